/*
 * Presenter that sends a code for verification, or asks for the verification SMS again, through
 * the repository and reports to a CreditView on the UI scheduler. Both calls set the retry state
 * first and clear it with showEmpty when a response arrives. Each subscription is added to the
 * shared CompositeDisposable.
 */
package app.code.presenter

import app.network.model.ActionResponse
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.credit.view.CreditView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CodePresenterImpl<V : CreditView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable
),
    CodePresenter<V> {

    // Refusals show as the error dialog: the view's showMessage is the step on to the result.
    override fun verifyCode(code: String) {

        this.view?.showRetry()
        this.view?.hideKeyboard()

        compositeDisposable.add(dataManager.verifyIdentity(code)
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<ActionResponse>(view, false, true) {

                override fun handleData(actionResponse: ActionResponse?) {
                    view?.showEmpty()

                    // Only a successful response reaches showMessage, and a null info becomes an
                    // empty string. A null or unsuccessful response leaves the view only emptied.
                    if (actionResponse != null) {

                        if (actionResponse.isSuccess) {
                            view?.showMessage(actionResponse.info ?: "")
                        }
                    }
                }
            })
        )
    }

    /**
     * This asks the repository to resend the verification SMS and reads no status.
     */
    override fun fetchCodeStatus() {
        this.view?.showRetry()

        compositeDisposable.add(dataManager.resendVerificationSms()
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<ActionResponse>(view, false, true) {

                override fun handleData(actionResponse: ActionResponse?) {
                    // The response is ignored; any delivered response, even null, calls onRetry,
                    // after showEmpty clears the loading state.
                    this@CodePresenterImpl.view?.showEmpty()
                    this@CodePresenterImpl.view?.onRetry()
                }

            })
        )
    }
}
