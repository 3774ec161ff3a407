/*
 * Fetches mobile internet plans for a top-up request and hands the returned categories to a top-up
 * result view. Results are observed on the UI scheduler, and the subscription is held in the
 * shared composite disposable.
 */
package app.ui.topup.sim

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.internetpackage.TopUpResultView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import product.response.ChargeResponse
import app.client.android.data.model.api.transaction.InternetPackageTransactionRequest

class SimChargePresenter<V : TopUpResultView>(dataManager: BillRepository,
                                              schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
  : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SimChargeMvpPresenter<V> {

  override fun requestTopUp(request: InternetPackageTransactionRequest) {
    view?.showRetry()
    // Throws at once if request.mobile or its number is null. A null operator becomes an empty
    // string.
    compositeDisposable.add(
      dataManager.getMobileInternetPlans(
        request.operator ?: "",
        request.simType,
        request.mobile!!.number!!
      )
        .observeOn(schedulerProvider.getUi())
        .subscribeWith(
          object : BaseObserver<ChargeResponse>(view) {
            override fun handleData(response: ChargeResponse?) {

              view?.showEmpty()

              response?.let {
                // Unlike the direct charge presenter, a response with null data never reaches
                // showTopUpResult, though showEmpty has already run.
                it.data?.let { data ->
                  view?.showTopUpResult(data.categories)
                }
              }
            }
          }
        )
    )
  }
}
