package app.ui.payment2

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds no members of its own; all behaviour comes from BasePresenter.
 */
class PaymentPresenterImpl<V>
(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable

) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        PaymentPresenter<V> {
}
