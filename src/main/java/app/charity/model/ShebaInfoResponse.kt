package app.charity.model

import app.client.core.data.model.api.BaseModel
import app.model.charity.CharityModels
import com.google.gson.annotations.SerializedName

/**
 * Answer of services/elements/one/{id} for a charity's sheba: the bank element (name, logo, its
 * markup key) that receives the donations.
 */
class ShebaInfoResponse : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val bankInfo: CharityModels.BankInfo? = null
}
