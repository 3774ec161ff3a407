/*
 * Drives the guide screen: on attach it fetches the "idGuide" markup and passes its items to the
 * view, and submitUserId sends a referId update. Both requests run through schedulerProvider's
 * schedulers and are added to compositeDisposable. submitUserId first checks
 * dataManager.isBillEnabled. On success it shows a message and navigates to the user after
 * NAVIGATE_PAGE milliseconds.
 */
package app.guide.presenter2

import android.os.Handler
import app.bill.BillRepository
import app.network.model.ActionResponse
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.di.adduserid.GuideView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R

class GuidePresenterImpl<V : GuideView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), GuidePresenter<V> {

  override fun onAttach() {
    // The qualified super selects BasePresenter's onAttach among the supertypes, and it runs
    // before the markup request.
    super<BasePresenter>.onAttach()
    showLoginPrompt()
  }

  override fun showLoginPrompt() {
    compositeDisposable.add(
        dataManager.getMarkup("idGuide")
            .compose(schedulerProvider.applySchedulers())
            .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {
              override fun handleData(response: GuideResponse?) {
                // showEmpty runs for every delivered response. Items are passed on only when
                // isSuccess is true and data is not null.
                view?.showEmpty()
                when {
                  response?.isSuccess == true -> when {
                    response.data != null -> view?.showGuideItems(response.data?.items!!)
                  }
                }
              }
            })
    )
  }

  override fun submitUserId(id: String) {
    if (!dataManager.isBillEnabled) {
      view?.showEmpty()
      view?.showMustLoginDialog(true)
      return
    }

    view?.showRetry()
    compositeDisposable.add(
        dataManager.updateReferId(id)
            .compose(schedulerProvider.applySchedulers())
            .subscribeWith(object : BaseObserver<ActionResponse>(view) {
              override fun handleData(response: ActionResponse?) {
                view?.showEmpty()
                when {
                  response?.isSuccess == true -> {
                    // Uses the user_id_added string when the response has no info.
                    view?.showMessage(response.info
                        ?: Base.get().getString(R.string.user_id_added))

                    // Navigation is posted 1500 ms after the message and uses the submitted id,
                    // not anything from the response.
                    Handler()
                        .postDelayed({ view?.navigateToUser(id) }, NAVIGATE_PAGE.toLong())
                  }
                }
              }
            }))
  }

  companion object {
    const val NAVIGATE_PAGE = 1500
  }
}
