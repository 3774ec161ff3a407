/*
 * Declares the gas, by-id, by-number and saved-bill calls that a UtilitySelnoRelMvpView screen
 * makes on its presenter.
 */
package app.bill.inquiry.utility

import app.base.presenter.MvpPresenter

interface UtilitySelnoRelMvpPresenter<V : UtilitySelnoRelMvpView> : MvpPresenter<V> {

    fun fetchGasBill(billId: String, byBillId: Boolean)

    fun fetchBillById(billId: String)

    fun fetchBillByNumber(billId: String)

    fun fetchSavedBills()
}
