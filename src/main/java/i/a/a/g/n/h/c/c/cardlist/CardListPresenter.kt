/*
 * Sends the stored favorite numbers, used numbers and phone string to the attached view when it
 * attaches, and does nothing while bills are disabled.
 */
package i.a.a.g.n.h.c.c.cardlist

import io.reactivex.disposables.CompositeDisposable
import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.topup.direct.TransactionListView
import app.persian.utils.SchedulerProvider

class CardListPresenter<V : TransactionListView>(dataManager: BillRepository,
                                                 schedulerProvider: SchedulerProvider,
                                                 compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardListMvpPresenter<V> {

    override fun onAttach() {
        if(!dataManager.isBillEnabled){
            return
        }

        val userProfile = dataManager.getSavedUserInfo()
        // A null saved profile gives an empty favorites list, so the view still gets the call.
        view?.showTransactions(userProfile?.favoriteNumbers ?: arrayListOf(),
                dataManager.usedNumbers.phoneNumbers,
                dataManager.phone)
    }

}
