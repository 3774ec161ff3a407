package app.client.core.data.model.api.insurance.model.response

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import insurance.model.ThirdPartyDiscount

/**
 * The third-party insurance discounts that a body insurance takes over, as the report presenter
 * reads them.
 */
class ThirdPartyDiscountResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var data: Data? = null

    class Data {

        var items: ArrayList<ThirdPartyDiscount>? = null
    }
}
