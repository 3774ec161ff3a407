/*
 * Presenter for a PaymentView that adds nothing beyond BasePresenter: its onAttach only calls the
 * parent, so attaching behaves exactly as BasePresenter defines.
 */
package app.account.presenter.standard

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class DefaultAccountPresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), DefaultAccountContract<V> {

    override fun onAttach() {
        super.onAttach()
    }

}
