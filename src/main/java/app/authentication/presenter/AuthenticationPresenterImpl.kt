/*
 * Presenter for an AuthenticationView that loads the authenticationGuide markup from the
 * repository and submits identity verification, observing both results on the UI scheduler. Each
 * subscription goes into the shared CompositeDisposable. Guide items reach the view only from a
 * successful response that carries data, while the verification response is passed through
 * unchanged.
 */
package app.authentication.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.identity.navigation.AuthenticationView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

class AuthenticationPresenterImpl<V : AuthenticationView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable
), VerificationPresenter<V> {

    override fun loadAuthenticationGuide() {

        // The view is put in its retry state before the request, and handleData clears it with
        // showEmpty whatever the response.
        this.view?.showRetry()

        // The cast fails when the application instance is not available
        val base = Base.getContext() as Base

        compositeDisposable.add(dataManager.getMarkup("authenticationGuide")
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {

                override fun handleData(response: GuideResponse?) {

                    view?.showEmpty()

                    // A null, unsuccessful or data-less response stops after showEmpty, so no
                    // guide items appear.
                    if (response != null) {
                        if (!response.isSuccess)
                            return

                        val markupData = response.data ?: return

                        view?.showGuideItems(markupData.markups)

                    }
                }
            })
        )

    }

    override fun submitAuthentication() {
        // No loading state is set here, yet showEmpty still runs before the result is shown, even
        // when it is null.
        compositeDisposable.add(dataManager.getIdentityVerification()
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<IdentityVerificationResponse>(view) {

                override fun handleData(response: IdentityVerificationResponse?) {
                    view?.showEmpty()
                    view?.showVerificationResult(response)
                }
            })
        )
    }
}
