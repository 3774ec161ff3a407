package transaction.item

import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

class InsuranceSelectionItem : TransactionRequest() {

    private var bodyInfo: BodyInsuranceInfo? = null
    private var thirdPartyInfo: ThirdPartyInsuranceInfo? = null
    private var price: Int = 0



    fun getBodyInfo() = bodyInfo

    fun getPrice() = price

    fun getThirdPartyInfo() = thirdPartyInfo

    fun setBodyInfo(bodyInfo: BodyInsuranceInfo?) {
        this.bodyInfo = bodyInfo
    }

    fun setPrice(price: Int) {
        this.price = price
    }

    fun setThirdPartyInfo(thirdPartyInfo: ThirdPartyInsuranceInfo?) {
        this.thirdPartyInfo = thirdPartyInfo
    }

    /**
     * The title depends only on whether thirdPartyInfo is set. If both infos are set, the
     * third-party title wins. If neither is set, the body title is shown.
     */
    override fun getTitle() = if (thirdPartyInfo != null) {
        Base.get().applicationContext.getString(R.string.buy_thirdparty_insurance)
    } else {
        Base.get().applicationContext.getString(R.string.buy_body_insurance)
    }
}
