package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/roles/my: the roles the user can reach, with their scores.
 */
class WalletBalanceResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val data: ArrayList<UserProfile.UserRole>? = null
}
