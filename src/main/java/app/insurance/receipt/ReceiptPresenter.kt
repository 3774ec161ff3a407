/*
 * Presenter contract to list receipts and fetch purchase or receipt details for one item.
 */
package app.insurance.receipt

import app.base.presenter.MvpPresenter
import insurance.model.MyInsuranceItem

interface ReceiptPresenter<V : ReceiptView> : MvpPresenter<V> {
    fun fetchReceipts()
    fun fetchPurchaseDetails(receipt: MyInsuranceItem)
    fun fetchReceiptInfo(receipt: MyInsuranceItem)
}
