package app.payment.impl

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the refund reason screen. The screen picks the reason and moves on by itself, so
 * all behaviour comes from BasePresenter.
 */
class ReasonPresenterImpl<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ReasonPresenter<V>
