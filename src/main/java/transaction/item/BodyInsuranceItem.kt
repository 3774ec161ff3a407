/*
 * A transaction request for buying body insurance that carries the purchase detail, the chosen
 * insurance record and the price. Its title is read from resources on every call.
 */
package transaction.item

import app.client.core.data.model.api.insurance.purchase.PurchaseDetail
import insurance.model.MyInsuranceItem
import ir.mimelin.android.Base
import ir.mimelin.android.R

class BodyInsuranceItem : TransactionRequest() {

    var mobileInfo: PurchaseDetail? = null
    var bodyInfo: MyInsuranceItem? = null
    var bodyPrice: Int = 0


    override fun getTitle() = Base.get().applicationContext.getString(R.string.buy_body_insurance)
}
