/*
 * Card list presenter that reads and deletes cards straight from the repository and reports each
 * result synchronously to the attached view, if there is one.
 */
package app.debitcard.list.presenter

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.debitcard.list.view.CardListView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class CardListPresenterImpl<V : CardListView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardListPresenter<V> {
    override fun loadCards(ownsTheCard: Boolean) {
        // The fragment's showEmpty only stops the refresh spinner. That is why it follows every
        // load, including a pull-to-refresh, while showCards itself decides whether the empty
        // state appears.
        view?.showCards(dataManager.getCards(ownsTheCard))
        view?.showEmpty()
    }

    override fun removeCard(debitCard: DebitCard, position: Int) {
        // The card is deleted, then the row at position is removed from the view.
        dataManager.delete(debitCard)
        // The position is passed through unchanged, so it must still match the adapter row the
        // user picked when the sheet was opened.
        view?.hideProgress()
        view?.onCardRemoved(position)
    }
}
