/*
 * Generic presenter for PaymentView screens that adds nothing of its own: it passes the
 * repository, schedulers and disposable container straight to BasePresenter.
 */
package app.di.addcredit

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class BaseCreditPresenterImpl<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), BaseCreditPresenter<V>
