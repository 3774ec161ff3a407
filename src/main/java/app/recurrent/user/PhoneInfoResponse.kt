package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/favoriteNumbers (PATCH, PUT, DELETE): the user's favorite numbers after the call.
 */
class PhoneInfoResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("info")
	val info: String? = null

	@SerializedName("data")
	val data: Data? = null

	class Data {
		@SerializedName("favoriteNumbers")
		val favoriteNumbers: ArrayList<UserPhoneNumber>? = null

		/** The same list under the name some screens read it by. */
		val ids: ArrayList<UserPhoneNumber>?
			get() = favoriteNumbers
	}
}
