package ir.mimelin.android.ui.vitrin.bill

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the bill hub (BillActivity). The hub's tabs have presenters of their own, so all
 * behaviour comes from BasePresenter.
 */
class BillPresenterImpl<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillPresenter<V>
