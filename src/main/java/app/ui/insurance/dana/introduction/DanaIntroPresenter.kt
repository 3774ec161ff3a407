/*
 * Loads the Dana introduction content as soon as a view attaches. It asks the repository for the
 * markup keyed "danaIntroduction" and observes the result on the UI scheduler. The markup items go
 * to showIntroduction, and the subscription is kept in the shared compositeDisposable.
 */
package app.ui.insurance.dana.introduction

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class DanaIntroPresenter<V : DanaIntroMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    DanaIntroMvpPresenter<V> {

    /**
     * This path has no isBillEnabled check, unlike the other request methods, so the introduction
     * loads whatever that setting is.
     */
    override fun loadIntroduction() {
        compositeDisposable.add(
            dataManager
                .getMarkup("danaIntroduction")
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {
                    override fun handleData(response: GuideResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {
                            view?.showIntroduction(response.data?.items!!)
                        }
                    }
                })
        )
    }

    override fun onAttach() {
        super.onAttach()
        loadIntroduction()
    }
}
