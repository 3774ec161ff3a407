package app.bill.inquiry.electricity

import app.base.presenter.MvpPresenter

/**
 * Presenter of the electricity bill inquiry screen.
 */
interface SelnoRelMvpPresenter<V : SelnoRelView> : MvpPresenter<V> {

    /**
     * Loads the user's saved electricity bills as suggestions.
     */
    fun fetchSavedBills()

    /**
     * Inquires the bills of the bill id and shows them.
     */
    fun inquireBill(billId: String)

    fun inquire(billId: String) {
        inquireBill(billId)
    }

    /**
     * The screen came back to the front: its suggestion list was emptied, so the saved bills
     * are loaded again.
     */
    fun onResume() {
        fetchSavedBills()
    }
}
