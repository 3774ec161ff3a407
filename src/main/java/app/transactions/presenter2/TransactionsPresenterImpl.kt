/*
 * Loads pages of latest invitees for a ReferenceType and deletes a refer id. Loaded pages go
 * straight to showTransactions, with an empty list used when the response or its transactions are
 * null. Deletions go through DeleteCallback, which shows a message and later the empty state.
 */
package app.transactions.presenter2

import android.os.Handler
import app.bill.BillRepository
import app.network.model.ActionResponse
import app.recurrent.user.TransactionListRequest
import app.recurrent.user.LatestInviteesResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.di.subcategories.TransactionListView
import app.persian.utils.ReferenceType
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R

class TransactionsPresenterImpl<V : TransactionListView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), TransactionsPresenter<V> {

  override fun loadTransactions(page: Int, type: ReferenceType) {
    compositeDisposable.add(
        dataManager.getLatestInvitees(
            TransactionListRequest(page, "10", type.type, type.myReferId?.id).toParams())
            .compose(schedulerProvider.applySchedulers())
            .subscribeWith(object : BaseObserver<LatestInviteesResponse>(view) {
              override fun handleData(response: LatestInviteesResponse?) {
                view?.showTransactions(response?.transactions ?: emptyList())
              }
            }))
  }

  override fun deleteTransaction(identifier: String?) {
    // A null identifier does nothing: there is no showRetry and no request.
    if (identifier != null) {
      view?.showRetry()
      compositeDisposable.add(
          dataManager.deleteReferId(identifier)
              .compose(schedulerProvider.applySchedulers())
              .subscribeWith(DeleteCallback(view)))
    }

  }

  inner class DeleteCallback(view: TransactionListView?) : BaseObserver<ActionResponse>(view) {
    override fun handleData(response: ActionResponse?) {
      // The response body is not read. Every delivered response triggers showEmpty and
      // showMessageRes, then showEmptyState 1500 ms later.
      view?.showEmpty()
      view?.showMessageRes(R.string.deletedSuccessfuly)
      Handler().postDelayed({
        view?.showEmptyState()
      }, 1500)
    }
  }
}
