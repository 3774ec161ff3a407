package app.ui.transfer.guide

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Supplies a GuideMvpPresenter for any PaymentView by reusing BasePresenter's data manager,
 * scheduler and disposables; it adds no behavior of its own, and onAttach only calls the base
 * version.
 */
class GuidePresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), GuideMvpPresenter<V> {

    override fun onAttach() {
        super.onAttach()
    }
}
