/*
 * Ties the generic payment presenter contract to the shared base presenter and adds no behaviour
 * of its own. The repository, scheduler provider and disposable container go straight to the base.
 */
package app.ui.payment2

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.payment.base.PaymentPresenter
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PaymentPresenterImpl<V : PaymentView>
(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable

) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        PaymentPresenter<V> {
}
