package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/latestInvitees: the people who joined with the user's invite ids, newest first.
 */
class LatestInviteesResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val transactions: ArrayList<ReferredPerson>? = null

	/** The same list under the name some screens read it by. */
	val items: List<Item>?
		get() = transactions

	/**
	 * One joined person: the phone, when they joined and the income they brought.
	 */
	open class Item(
		@SerializedName("phone") val phone: String = "",
		@SerializedName("joinedAt") val joinedAt: String = "",
		@SerializedName("income") val income: String = ""
	) {
		val joinDate: String
			get() = joinedAt
	}

	class ReferredPerson : Item()
}
