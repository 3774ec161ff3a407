package transaction.item

import insurance.model.MyInsuranceItem
import insurance.model.ReceiptDetail
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * price stays 0 and both infos stay null until set. bodyInfo reuses MyInsuranceItem, as in
 * BodyInsuranceItem.
 */
class ThirdPartyInsuranceItem : TransactionRequest() {

    private var thirdPartyInfo: ReceiptDetail? = null

    private var bodyInfo: MyInsuranceItem? = null

    private var price: Int = 0


    fun getBodyInfo() = bodyInfo

    fun getThirdPartyInfo() = thirdPartyInfo

    fun getPrice() = price

    fun setBodyInfo(bodyInfo: MyInsuranceItem?) {
        this.bodyInfo = bodyInfo
    }

    fun setThirdPartyInfo(thirdPartyInfo: ReceiptDetail?) {
        this.thirdPartyInfo = thirdPartyInfo
    }

    fun setPrice(price: Int) {
        this.price = price
    }

    override fun getTitle(): String {
        return Base.get().applicationContext.getString(R.string.buy_thirdparty_insurance)
    }
}
