/*
 * Drives the slider screen. On attach it loads the showcase banners and shows a title, and when a
 * banner is picked it loads that banner's markup items. Both lists are cached on the app-wide Base
 * instance, under the "showcase" section and under each banner's key, so a repeat request is
 * answered from the cache with no network call. Requests run on IO and deliver on main through the
 * scheduler provider, and each observer joins the composite disposable so it is disposed with the
 * presenter.
 */
package app.slider.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.model.charity.CharityModels
import app.model.charity.CharityModels.BankInfo
import app.model.charity.ServiceRequest
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.persian.utils.ShowcaseType
import app.slider.view.SliderView
import ir.mimelin.android.Base
import io.reactivex.disposables.CompositeDisposable

class SliderPresenter<V : SliderView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SliderContract<V> {

    override fun isSliderEnabled() = dataManager.isBillEnabled

    fun loadSliders(showcaseType: ShowcaseType) {
        val app = Base.getInstance()

        // Use the cached sliders if they were loaded before
        app.getSection("showcase")?.let {
            view?.showSliders(app.getSection("showcase")!!)
            return
        }
        val request = ServiceRequest(type = ShowcaseType.SLIDER, key = "showcase")
        val single = dataManager
            .getServiceElements(request.key!!, request.params)
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<CharityModels>(view) {

            override fun handleData(data: CharityModels?) {

                // A null response, result or banks list stops here with nothing cached or shown,
                // so the next call fetches again.
                val banks = data?.result?.banks ?: return
                // Cache the sliders, then show them
                app.putSection("showcase", ArrayList(banks))

                view?.showSliders(banks)
            }
        }
        single.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun onSliderSelected(element: BankInfo) {
        // showRetry runs before the lookup, and showEmpty follows later: on the cached path at
        // once, on the network path from handleData and onComplete.
        view?.showRetry()
        val app = Base.getInstance()
        if (app.getMarkup(element.key) != null) {
            view?.showEmpty()

            // call for show markup item
            view?.showSliderItems(element, app.getMarkup(element.key)!!)
        } else {
            val single = dataManager.getMarkup(element.key)
                .compose(schedulerProvider.ioToMain())
            val observer = object : BaseObserver<GuideResponse>(view, false) {

                override fun onComplete() {
                    super.onComplete()
                    view?.showEmpty()
                }

                override fun handleData(data: GuideResponse?) {
                    view?.showEmpty()
                    data?.let {
                        // Items are cached and shown only for a successful response that has data;
                        // otherwise showEmpty is the only visible change.
                        if (data.isSuccess && data.data != null) {
                            app.putMarkup(element.key, ArrayList(data.data?.items!!))

                            // call for show markup item
                            view?.showSliderItems(element, app.getMarkup(element.key)!!)
                        }
                    }
                }

            }
            single.subscribeWith(observer)
            compositeDisposable.add(observer)
        }
    }

    /** The avatar binding's hero image; the showcase sends none, so reading it fails. */
    val heroImageUrl: String
        get() = TODO("no hero image in the showcase")

    override fun onAttach() {

        loadSliders(ShowcaseType.SLIDER)

        // set main title
        val appTitle = dataManager.phone
        view?.showTitle(appTitle)
    }
}
