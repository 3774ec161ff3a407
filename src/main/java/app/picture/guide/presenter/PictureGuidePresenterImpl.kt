/*
 * Fills a PictureGuideView from the repository. The guide text comes at once from the stored phone
 * value. The picture guide comes from the identityVerificationPicGuide markup request, which is
 * observed on the UI scheduler and tracked in the shared CompositeDisposable.
 */
package app.picture.guide.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.picture.guide.view.PictureGuideView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base

class PictureGuidePresenterImpl<V : PictureGuideView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable
), PictureGuidePresenter<V> {

    override fun loadGuideText() {
        // The phone value goes straight to the view, null included.
        this.view?.showGuideText(dataManager.phone)
    }

    override fun loadPictureGuide() {

        this.view?.showRetry()

        // The cast fails when the application instance is not available
        val base = Base.getContext() as Base

        compositeDisposable.add(dataManager.getMarkup("identityVerificationPicGuide")
            .observeOn(schedulerProvider.uiScheduler())
            .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {

                override fun handleData(response: GuideResponse?) {

                    view?.showEmpty()

                    // A null, unsuccessful or data-less response stops after showEmpty, so no
                    // guide items are shown.
                    if (response != null) {
                        if (!response.isSuccess)
                            return

                        val markupData = response.data ?: return

                        view?.showGuideItems(markupData.markups)

                    }
                }
            })
        )

    }
}
