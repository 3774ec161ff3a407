/*
 * Drives a DebitCardView2 for debit cards and the user's sheba records. The sheba list always
 * comes from user info saved in dataManager: refreshShebaList fetches fresh user info, saves it,
 * then calls loadShebaList to read it back. deleteSheba sends a delete request by iban, while
 * onDebitCardSaved and loadLimits use dataManager with no Rx request.
 */
package app.debitcard.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.debitcard.view.DebitCardView2
import app.data.model.AccountResponse
import app.network.model.ActionResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.CreditRecord
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class DebitCardPresenterImpl<V : DebitCardView2>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DebitCardPresenter<V> {
    override fun onDebitCardSaved(card: DebitCard?) {
        // A null card is ignored: nothing is deleted and the view is not called.
        if (card == null) return
        dataManager.delete(card)
        view?.showDebitCard(card)
    }

    override fun deleteSheba(sheba: CreditRecord?) {
        if (sheba == null) return
        view?.showRetry()
        compositeDisposable.add(
            dataManager.deleteBankIban(sheba.iban)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(t: ActionResponse?) {
                        view?.showEmpty()
                        // On success the view gets the sheba_deleted message and the record; this
                        // method leaves the saved user info unchanged.
                        if (t != null && t.isSuccess) {
                            view?.showTopUpAmount(R.string.sheba_deleted)
                            view?.showDeletedSheba(sheba)
                        }
                    }
                })
        )
    }

    override fun loadShebaList() {
        val userData = dataManager.getSavedUserInfo()
        // The return inside let ends the method once saved ibans are shown; with no saved user
        // info or null ibans the view gets an empty list instead, so it receives exactly one list.
        if (userData != null) {
            userData.ibans?.let {
                view?.showShebaList(it)
                return
            }
        }
        view?.showShebaList(ArrayList<CreditRecord>())
    }

    override fun refreshShebaList() {
        // Without bill access no request is made and the view is given an empty list.
        if (!dataManager.isBillEnabled) {
            view?.showEmpty()
            view?.showShebaList(ArrayList<CreditRecord>())
            return
        }
        view?.showRetry()
        compositeDisposable.add(dataManager.getUserInfo()
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<AccountResponse?>(view) {
                override fun handleData(response: AccountResponse?) {
                    // A failed or data-less response saves nothing and shows no list.
                    if (response != null && response.success && response.data != null) {
                        dataManager.setUserInfo(response.data)
                        // refresh sheba list after update user info
                        loadShebaList()
                    }
                }
            }))
    }

    override fun loadLimits() {
        view?.showDebitCards(dataManager.getAllCards())
    }
}
