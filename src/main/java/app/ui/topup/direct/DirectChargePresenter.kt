/*
 * Drives a phone-entry view in two steps. On attach it shows favorite, recently used and stored
 * phone numbers. requestCharge fetches mobile internet plans for the operator, SIM type and
 * number, and passes the categories to the view on the UI scheduler.
 */
package app.ui.topup.direct

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import i.a.a.g.n.h.b.simtype.PhoneEntryView
import io.reactivex.disposables.CompositeDisposable
import product.response.ChargeResponse
import app.client.android.data.model.api.transaction.InternetPackageTransactionRequest

class DirectChargePresenter<V : PhoneEntryView>(dataManager: BillRepository,
                                                schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
  : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DirectChargeMvpPresenter<V> {

  override fun onAttach() {
    // When bills are disabled, the view is shown no numbers at all.
    if (!dataManager.isBillEnabled)
      return

    // read user favorite numbers from user profile
    val userInfo = dataManager.getSavedUserInfo()
    // Missing user info or missing favorites fall back to an empty list.
    val favs = userInfo?.favoriteNumbers ?: ArrayList()

    // read last used numbers
    val usedNumbers = dataManager.usedNumbers.value

    view?.showNumbers(
      favs,
      usedNumbers,
      dataManager.phone
    )
  }

  override fun requestCharge(request: InternetPackageTransactionRequest) {
    view?.showRetry()
    // request.mobile and its number must be non-null, or the !! throws before anything is
    // subscribed. A null operator is sent as an empty string.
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
                // A null response leaves only showEmpty. A response with no data still calls
                // showPackages, with null categories.
                view?.showPackages(request, it.data?.categories)
              }
            }
          }
        )
    )
  }
}
