package ir.mimelin.android.ui.vitrin.bill.add_bill

import app.bill.saved.BillListResponse
import app.glide.PaymentView

/**
 * The add-bill screen, as its presenter sees it.
 */
interface BillsView : PaymentView {

    /**
     * The server's answer to saving a bill: the user's saved bills, or null when the request
     * gave no body.
     */
    fun showBillResult(resultModal: BillListResponse?)
}
