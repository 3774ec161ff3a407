package bill.service.fragment

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * V is any PaymentView. All behaviour comes from BasePresenter and the contract.
 */
class SelnoRelPresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelContract<V>
