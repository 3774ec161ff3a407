package bill.service.fragment

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * V has no bound here. All behaviour comes from BasePresenter and the contract.
 */
class SelnoRelPresenter<V>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelContract<V>
