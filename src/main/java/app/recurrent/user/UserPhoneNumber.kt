package app.recurrent.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A phone number of the user's lists (favorite numbers of user/favoriteNumbers, recently used
 * numbers): the number, its operator and type (mobile, phone, ...) and the name the user gave it.
 * The name may be passed as name, title or nickName; the first one given is kept.
 */
class UserPhoneNumber(
	phoneNumber: String = "",
	@SerializedName("operator") @get:JvmName("operator") var operator: String? = null,
	@SerializedName("type") var type: String? = null,
	name: String? = null,
	title: String? = null,
	nickName: String? = null
) : Serializable {

	@SerializedName("number")
	@get:JvmName("number")
	var number: String = phoneNumber

	@SerializedName("name")
	var name: String? = name ?: title ?: nickName

	/** Local list state, not sent to the server. */
	@Transient
	var isRecent: Boolean = false

	@Transient
	var selected: Boolean = false

	/** Local list state: false for the user's own number, which is not a saved entry to delete. */
	@Transient
	var isDeletable: Boolean = true

	/** The number and name under the names some screens read them by. */
	var phoneNumber: String
		get() = number
		set(value) {
			number = value
		}

	@get:JvmName("phone")
	val phone: String
		get() = number

	val title: String?
		get() = name

	fun getNumber(): String = number

	fun getOperator(): String? = operator

	fun getPhone(): String = number

	fun getNick(): String = name ?: ""
}
