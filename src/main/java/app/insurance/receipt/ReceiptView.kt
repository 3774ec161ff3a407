/*
 * Callbacks for the receipt screen: a receipt list, two detail views that also receive the
 * selected item, and two loading toggles driven by a Boolean flag.
 */
package app.insurance.receipt

import app.glide.PaymentView
import insurance.model.MyInsuranceItem
import insurance.model.ReceiptDetail
import app.client.core.data.model.api.insurance.purchase.PurchaseDetail

interface ReceiptView : PaymentView {
    fun showReceipts(receipts: ArrayList<MyInsuranceItem>)
    fun showPurchaseDetails(receipt: MyInsuranceItem, detail: PurchaseDetail)
    fun showReceiptInfo(receipt: MyInsuranceItem, detail: ReceiptDetail)
    fun setFullScreenLoading(listActive: Boolean)
    fun setListLoading(listActive: Boolean)
}
