/*
 * Presenter for bill service screens over any PaymentView; it gets all behaviour from
 * BasePresenter, built from the bill repository, a scheduler provider and a composite disposable.
 */
package app.di.cards

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class BillServicePresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillServiceContract<V>
