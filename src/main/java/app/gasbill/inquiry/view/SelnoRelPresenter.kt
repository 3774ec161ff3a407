/*
 * Declares the gas bill screen's presenter actions: loading bills and inquiring one.
 */
package app.gasbill.inquiry.view

import app.base.presenter.MvpPresenter

interface SelnoRelPresenter<V : SelnoRelView> : MvpPresenter<V> {
    fun loadGasBills()

    fun onInquiryClick(billId: String, id: String = "customerId")
}
