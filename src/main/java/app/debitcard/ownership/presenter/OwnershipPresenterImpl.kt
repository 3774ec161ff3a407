/*
 * Adds or removes a card in the repository as ownership is toggled, but only when bills are
 * enabled. Otherwise it asks the view to show a login dialog. Either path shows a message at once
 * and then, 1500 ms later, calls showCardAdded with the same card. onViewPrepared leads to
 * onAttach, which pushes the saved user's name, or null when none is saved, to the view.
 */
package app.debitcard.ownership.presenter

import android.os.Handler
import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.debitcard.ownership.view.OwnershipView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class OwnershipPresenterImpl<V : OwnershipView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), OwnershipPresenter<V> {

    override fun updateOwnership(debitCard: DebitCard, owns: Boolean) {
        // When bills are disabled, nothing is stored. The view gets showEmpty and the login dialog
        // instead.
        if (!dataManager.isBillEnabled) {
            view?.showEmpty()
            view?.showMustLoginDialog(true)
            return
        }
        // The owns flag is the current state, so true removes the card and false inserts it.
        if (owns) {
            removeCard(debitCard)
        } else {
            addCard(debitCard)
        }
    }

    private fun addCard(debitCard: DebitCard) {
        dataManager.insert(debitCard)
        view?.hideProgress()
        view?.showTopUpAmount(R.string.title_card_added_succsesfully)
        // The view is looked up again when the delayed callback runs
        Handler().postDelayed({
            view?.showCardAdded(debitCard)
        }, 1500)
    }

    private fun removeCard(debitCard: DebitCard) {
        dataManager.delete(debitCard)
        view?.hideProgress()
        view?.showWarningById(R.string.title_card_removed_succsesfully)
        Handler().postDelayed({
            // The remove path also reports through showCardAdded, after the same 1500 ms delay.
            view?.showCardAdded(debitCard)
        }, 1500)
    }

    override fun attachView(view: V) {
        super.attachView(view)
    }

    override fun onViewPrepared() {
        onAttach()
    }

    override fun onAttach() {
        super.onAttach()
        val userInfo = dataManager.getSavedUserInfo()
        view?.showCardInfo(userInfo?.userName)
    }
}
