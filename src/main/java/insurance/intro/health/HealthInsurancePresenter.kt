/*
 * Ties the health contract to BasePresenter, handing the repository, schedulers and disposable
 * container to the base constructor; it adds no members of its own.
 */
package insurance.intro.health

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class HealthInsurancePresenter<V : PaymentView>(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), HealthInsuranceContract<V>
