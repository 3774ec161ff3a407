/*
 * Sends an attached splash view to home when there are saved bills or bills are enabled.
 */
package app.splash.presenter

import app.auth.di.SplashView
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SplashPresenterImpl<V : SplashView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AuthPresenter<V> {

    fun openHomeIfNeeded() {
        if (dataManager.hasSavedBills() || dataManager.isBillEnabled) {
            getView()?.showHome()
        }
    }

    /**
     * The check runs after super.attachView, because openHomeIfNeeded reaches the view through
     * getView(). When neither condition holds, no view method is called.
     */
    override fun attachView(view: V) {
        super.attachView(view)
        openHomeIfNeeded()
    }
}
