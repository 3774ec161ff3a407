/*
 * Loads shortcut transactions when attached and deletes one on request. Each request calls
 * showRetry, runs through schedulerProvider's schedulers and is tracked in compositeDisposable.
 * Results reach the view only on success. Other outcomes go to Logger, with the whole response
 * serialized by Gson.
 */
package app.shortcut.presenter

import app.bill.BillRepository
import app.recurrent.user.TransactionsResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.di.shortcuts.ShortcutView
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.transaction.Transaction

class ShortcutPresenterImpl<V : ShortcutView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ShortcutPresenter<V> {

  override fun onAttach() {
    loadShortcuts()
  }

  fun loadShortcuts() {
    view?.showRetry()
    compositeDisposable.add(
        dataManager.getShortcuts().compose(schedulerProvider.applySchedulers()).subscribeWith(
        object : BaseObserver<TransactionsResponse>(view) {
          override fun handleData(response: TransactionsResponse?) {
            when {
              response?.success == true && response.data != null -> {
                // An empty items list is only logged, so showShortcuts is never called with an
                // empty list.
                if (response.data!!.items.size > 0)
                  view?.showShortcuts(response.data!!.items)
                else Logger.log("CallbackWrapper shortcuts is empty.")
              }
              else -> Logger.log("CallbackWrapper result = ${Gson().toJson(response)}")
            }
          }
        })
    )
  }

  override fun removeShortcut(transaction: Transaction, position: Int) {
    view?.showRetry()
    compositeDisposable.add(
        dataManager.deleteShortcut(transaction.identifier).compose(schedulerProvider.applySchedulers()).subscribeWith(
        object : BaseObserver<TransactionsResponse>(view) {
          override fun handleData(response: TransactionsResponse?) {
            when {
              response?.success == true -> {
                // onShortcutRemoved comes before hideProgress. When success is not true, neither
                // is called and only the log line is written.
                view?.onShortcutRemoved(position)
                view?.hideProgress()
              }
              else -> Logger.log("CallbackWrapper result = ${Gson().toJson(response)}")
            }
          }
        })
    )
  }
}
