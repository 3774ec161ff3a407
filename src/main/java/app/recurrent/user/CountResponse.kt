package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/latestInviteesCount: how many people joined in the asked period.
 */
class CountResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val data: Count? = null

	class Count {
		@SerializedName("count")
		val count: Int = 0
	}
}
