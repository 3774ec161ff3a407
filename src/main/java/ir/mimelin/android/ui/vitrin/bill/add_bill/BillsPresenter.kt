package ir.mimelin.android.ui.vitrin.bill.add_bill

import app.base.presenter.MvpPresenter
import app.bill.request.BillRequest

/**
 * Saves a bill (POST user/bills) for the add-bill screen.
 */
interface BillsPresenter<V : BillsView> : MvpPresenter<V> {

    /**
     * Sends [request] and hands the answer to BillsView.showBillResult.
     */
    fun addBill(request: BillRequest)

    /**
     * Attaches the view, then runs onAttach().
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
