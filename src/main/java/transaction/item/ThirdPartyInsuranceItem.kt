/*
 * A transaction request for third-party insurance, holding the receipt detail, the insurance
 * record and the price. Its title comes from resources.
 */
package transaction.item

import insurance.model.MyInsuranceItem
import insurance.model.ReceiptDetail
import ir.mimelin.android.Base
import ir.mimelin.android.R

class ThirdPartyInsuranceItem : TransactionRequest() {

    var thirdPartyInfo: ReceiptDetail? = null

    var bodyInfo: MyInsuranceItem? = null

    var price: Int = 0


    override fun getTitle(): String {
        return Base.get().applicationContext.getString(R.string.buy_thirdparty_insurance)
    }
}
