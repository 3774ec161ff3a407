/*
 * Presenter that, when a PaymentView attaches, reads the saved user profile and the stored setting
 * from the repository, then shows the credit and user name as an alert and the setting as a
 * receipt.
 */
package app.account.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.persian.utils.SchedulerProvider
import app.ui.payment.PaymentView
import io.reactivex.disposables.CompositeDisposable

class AccountPresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable
), AccountContract<V> {

    override fun onAttach() {
        super.onAttach()

        val userProfile = dataManager.getSavedUserInfo()

        // Any null link in the profile chain passes null instead of failing.
        view?.showAlert(
            userProfile?.credit?.currentTenth?.toString(),
            userProfile?.userName
        )

        val setting = dataManager.setting

        view?.showReceipt(setting)
    }
}
