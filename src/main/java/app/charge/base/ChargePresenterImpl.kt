/*
 * Supplies ChargePresenter for PaymentView screens by handing the repository, scheduler provider
 * and disposable container to BasePresenter, adding nothing of its own.
 */
package app.charge.base

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ChargePresenterImpl<V : PaymentView>(dataManager: BillRepository,schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager,schedulerProvider,compositeDisposable),
    ChargePresenter<V>
