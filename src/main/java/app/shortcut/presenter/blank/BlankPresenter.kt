/*
 * Presenter that adds no members of its own: it takes all behaviour from BasePresenter and
 * implements BlankPresenterContract for any PaymentView.
 */
package app.shortcut.presenter.blank

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class BlankPresenter<V : PaymentView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), BlankPresenterContract<V>
