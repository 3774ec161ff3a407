package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/wallet/latest and user/wallet/details: one page of wallet transactions.
 */
class ProviderResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val data: ArrayList<WalletItem>? = null
}
