/*
 * Joins BasePresenter to RefundBasePresenter for any PaymentView, passing repository, scheduler
 * provider and disposable container to the base, and adds nothing itself.
 */
package app.payment.impl

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RefundPresenterBase<V : PaymentView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
  dataManager, schedulerProvider,
  compositeDisposable
), RefundBasePresenter<V>
