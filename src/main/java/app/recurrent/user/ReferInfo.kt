package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Answer of user/myReferIds: the invite ids (refer codes) the user made.
 */
class ReferInfo : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val referList: ArrayList<ReferCode>? = null

	/**
	 * One invite id: the id the user chose, its code and the link that shares it.
	 */
	class ReferCode(
		@SerializedName("id") val id: String = "",
		@SerializedName("code") val code: String? = null,
		@SerializedName("referralLink") val referralLink: String = ""
	) : Serializable
}
