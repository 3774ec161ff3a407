/*
 * Sends one sheba record to dataManager and keeps the saved user info in step with the server.
 * submitSheba checks bill access, then picks a request by isNew. On a successful response the
 * record is appended to or replaced in the saved ibans list, the user info is saved again, and
 * showSheba runs 1.5 seconds later. The view shows its retry state during a request and its empty
 * state once a response is handled.
 */
package app.sheba.edit.presenter

import android.os.Handler
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.addsheba.ShebaEditView
import app.network.model.ActionResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.CreditRecord
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R

class ShebaEditPresenterImpl<V : ShebaEditView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ShebaEditPresenter<V> {

    override fun attachView(view: V) {
        super.attachView(view)
    }

    /**
     * Appends without checking for an entry with the same iban, so repeated calls can store
     * duplicates; with no saved user info nothing is appended.
     */
    fun addSheba(credit: CreditRecord) {
        view?.showRetry()
        compositeDisposable.add(dataManager.updateBankIban(credit.iban, credit.firstName, credit.lastName, credit.bankName)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {

                    override fun handleData(t: ActionResponse?) {
                        view?.showEmpty()
                        if (t != null && t.isSuccess) {
                            // The server's info text is preferred; the string resource is used
                            // only when info is null.
                            view?.showInfoMessage(t.info ?: Base.get().getString(R.string.sheba_added))

                            val userData = dataManager.getSavedUserInfo()
                            userData?.ibans?.add(credit)

                            dataManager.setUserInfo(userData)

                            // Handler() uses the calling thread's looper, here the UI thread; view
                            // is read when the 1500 ms delay ends, and the posted call is not held
                            // by compositeDisposable.
                            Handler().postDelayed({
                                view?.showSheba(credit)
                            }, 1500)

                        }
                    }
                }))
    }

    fun editSheba(credit: CreditRecord) {
        view?.showRetry()
        compositeDisposable.add(dataManager.addBankIban(credit.iban, credit.firstName, credit.lastName, credit.bankName)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {

                    override fun handleData(t: ActionResponse?) {
                        view?.showEmpty()
                        if (t != null && t.isSuccess) {
                            view?.showInfoMessage(t.info ?: Base.get().getString(R.string.sheba_edited))
                            val userData = dataManager.getSavedUserInfo()
                            // Every entry whose iban equals the submitted one is replaced in
                            // place; with no match the list is saved unchanged.
                            val ibans = userData?.ibans
                            // replace the stored entry that has the same iban
                            ibans?.forEachIndexed { index, creditRecord ->
                                if (creditRecord.iban == credit.iban)
                                    userData?.ibans?.set(index, credit)
                            }
                            dataManager.setUserInfo(userData)

                            Handler().postDelayed({
                                view?.showSheba(credit)
                            }, 1500)
                        }
                    }
                }))
    }


    override fun submitSheba(sheba: CreditRecord, isNew: Boolean) {
        // Without bill access no request is made; the view leaves its retry state and shows the
        // must-login dialog.
        if (!dataManager.isBillEnabled) {
            view?.showEmpty()
            view?.showMustLoginDialog(true)
            return
        }
        if (isNew)
            editSheba(sheba)
        else
            addSheba(sheba)
    }

}
