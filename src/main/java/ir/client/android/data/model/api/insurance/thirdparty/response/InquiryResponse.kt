package ir.client.android.data.model.api.insurance.thirdparty.response

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import insurance.model.PartyInsuranceInvoice

/**
 * Answer of products/insurance/thirdparty/inquiry: the insurers' invoices for the asked car.
 */
class InquiryResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var info: Info? = null

    class Info {

        var list: ArrayList<PartyInsuranceInvoice>? = null
    }
}
