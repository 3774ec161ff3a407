package transaction.item

import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

class InsuranceSelectionItem : TransactionRequest() {

    private var bodyInfo: BodyInsuranceInfo? = null
    var thirdPartyInfo: ThirdPartyInsuranceInfo? = null
    var price: Int = 0

    /** The receipt id the payment is for, which price holds. */
    val receiptNumber: Int
        get() = price

    /** The body insurance picked, as the invoice reads it. */
    val bodyInsuranceInfo: BodyInsuranceInfo?
        get() = bodyInfo

    fun getBodyInfo() = bodyInfo

    fun setBodyInfo(bodyInfo: BodyInsuranceInfo?) {
        this.bodyInfo = bodyInfo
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
