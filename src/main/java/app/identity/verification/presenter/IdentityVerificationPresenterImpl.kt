/*
 * Uploads the body of an identity verification request through the repository and hands the
 * outcome to the view on the UI scheduler. Loading is shown first. A response clears it with
 * showEmpty and is passed on unchanged, while an error passes null, so the view receives a result
 * either way.
 */
package app.identity.verification.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.identity.verification.view.IdentityVerificationView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

class IdentityVerificationPresenterImpl<V : IdentityVerificationView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable
), IdentityVerificationPresenter<V> {
    override fun submitVerification(verificationRequest: IdentityVerificationRequest) {
        this.view?.showLoading()

        compositeDisposable.add(dataManager.uploadIdentityVerification(verificationRequest.requestBody)
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<IdentityVerificationResponse>(view) {

                override fun onError(t: Throwable) {
                    // super.onError runs first, so BaseObserver's own error handling happens
                    // before the view gets a null result.
                    super.onError(t)
                    view?.showVerificationResult(null)
                }

                override fun handleData(response: IdentityVerificationResponse?) {
                    view?.showEmpty()
                    view?.showVerificationResult(response)
                }
            })
        )
    }
}
