/*
 * Asks the repository to start a password reset for a phone number. showRetry is invoked on the
 * view first, and the subscription is tracked in the shared CompositeDisposable. The response is
 * observed on the UI scheduler.
 */
package app.resetpassword.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.network.model.ActionResponse
import app.persian.utils.SchedulerProvider
import app.persian.utils.toEnglishDigits
import app.resetpassword.view.ForgotPasswordView
import io.reactivex.disposables.CompositeDisposable

class ForgotPasswordPresenterImpl<V : ForgotPasswordView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    PasswordResetPresenter<V> {

    /**
     * The phone goes through toEnglishDigits before it reaches forgotPassword, the same call the
     * login screen uses to request a code.
     */
    override fun resetPassword(phone: String) {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.forgotPassword(phone.toEnglishDigits())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(data: ActionResponse?) {
                        data?.isSuccess
                    }
                })
        )
    }

    /**
     * No work is done when the view attaches.
     */
    public override fun onAttach() {

    }

}
