package transaction.item

import app.client.core.data.model.api.insurance.purchase.PurchaseDetail
import insurance.model.MyInsuranceItem
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * bodyPrice stays 0 and both infos stay null until the setters run. The title is the same for
 * every instance.
 */
class BodyInsuranceItem : TransactionRequest() {

    private var mobileInfo: PurchaseDetail? = null
    private var bodyInfo: MyInsuranceItem? = null
    private var bodyPrice: Int = 0


    fun getMobileInfo() = mobileInfo

    fun getBodyInfo() = bodyInfo

    fun getBodyPrice() = bodyPrice

    fun setMobileInfo(mobileInfo: PurchaseDetail?) {
        this.mobileInfo = mobileInfo
    }

    fun setBodyInfo(bodyInfo: MyInsuranceItem?) {
        this.bodyInfo = bodyInfo
    }

    fun setBodyPrice(bodyPrice: Int) {
        this.bodyPrice = bodyPrice
    }


    override fun getTitle() = Base.get().applicationContext.getString(R.string.buy_body_insurance)
}
