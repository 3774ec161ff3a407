/*
 * Loads markup entries under the key vehicleInsuranceIntroduction as soon as a view attaches, then
 * hands them to the view. onAttach runs the base attach first and then loadPlans. loadPlans calls
 * showRetry, observes the repository result on the UI scheduler and adds its observer to the
 * shared disposable.
 */
package app.insurance.intro

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.bill.guide.GuideResponse
import io.reactivex.disposables.CompositeDisposable

class IntroPresenter<V : IntroView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IntroContract<V> {

    override fun onAttach() {
        super.onAttach()
        loadPlans()
    }

    fun loadPlans() {
        view?.showRetry()

        val observable = dataManager.getMarkup("vehicleInsuranceIntroduction")
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<GuideResponse>(view) {
            override fun handleData(response: GuideResponse?) {
                // showEmpty runs for every response that reaches handleData, before any items are
                // shown.
                view?.showEmpty()
                if (response != null && response.isSuccess && response.data != null) {
                    view?.showItems(response.data?.markups!!)
                }
            }
        }
        observable.subscribe(observer)

        compositeDisposable.add(observer)
    }

}
