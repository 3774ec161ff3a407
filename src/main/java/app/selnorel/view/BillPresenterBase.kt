package app.selnorel.view

import io.reactivex.disposables.CompositeDisposable
import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider

/**
 * Joins BasePresenter to SelnoRelPresenter and adds no members of its own.
 */
class BillPresenterBase<V : PaymentView>(dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SelnoRelPresenter<V>
