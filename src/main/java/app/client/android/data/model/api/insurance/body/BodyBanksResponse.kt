package app.client.android.data.model.api.insurance.body

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.network.model.insurance.car.BankItem

/**
 * Answer of products/insurance/body/banks: the banks whose long-term accounts give a body-insurance
 * discount.
 */
class BodyBanksResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var data: Data? = null

    class Data {

        var items: ArrayList<BankItem>? = null
    }
}
