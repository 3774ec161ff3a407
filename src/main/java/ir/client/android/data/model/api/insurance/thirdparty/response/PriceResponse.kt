package ir.client.android.data.model.api.insurance.thirdparty.response

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of products/insurance/thirdparty/order: the id of the ordered price.
 */
class PriceResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var info: Info? = null

    class Info {

        var priceId: Int? = null
    }
}
