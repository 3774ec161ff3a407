package app.ui.bill.saved

import app.base.presenter.MvpPresenter
import app.bill.saved.SavedBill

/**
 * Present functionality to show list of saved bills to user.
 * Also contain methods to manipulate saved bill data.
 */
interface SavedBillsPresenter<V : SavedBillsView> : MvpPresenter<V> {

    /**
     * Fetch list of current user saved bills.
     * */
    fun loadSavedBills()

    /**
     * Delete one of saved bill from bills list.
     * Update user bills and show update list.
     *
     * @param position Position of the bill in the list.
     * @param savedBill Bill object that should be deleted from list.
     * */
    fun deleteSavedBill(
        position: Int,
        savedBill: SavedBill
    )
}
