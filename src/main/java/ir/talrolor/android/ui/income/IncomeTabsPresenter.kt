/*
 * Presenter for the income tab screen that only relies on what BasePresenter provides.
 */
package ir.talrolor.android.ui.income

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider
import app.glide.PaymentView

class IncomeTabsPresenter<V : PaymentView> internal constructor(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider, compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    IncomeTabsMvpView<V> {


    /**
     * Names BasePresenter explicitly because the class gets onAttach from both BasePresenter and
     * IncomeTabsMvpView.
     */
    override fun onAttach() {
        super<BasePresenter>.onAttach()
    }

}
