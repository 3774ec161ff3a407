package app.ui.bill.saved

import app.bill.saved.SavedBill
import app.glide.PaymentView

/**
 * Indicate interaction contract between SavedBillsPresenter and its view.
 */
interface SavedBillsView : PaymentView {

    /**
     * Show list of saved bill for current user in list.
     *
     * @param bills Bill object list that is ready to display.
     * */
    fun showSavedBillList(
        bills: ArrayList<SavedBill>
    )

    /**
     * Show bill list layout for current user.
     * */
    fun showListLayout()

    /**
     * Show user login required layout.
     * */
    fun showLoginRequired()
}
