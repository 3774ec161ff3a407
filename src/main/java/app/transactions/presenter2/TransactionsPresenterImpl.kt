package app.transactions.presenter2

import android.os.Handler
import app.bill.BillRepository
import app.data.model.api.ActionResponse
import app.recurrent.user.TransactionListRequest
import app.recurrent.user.TransactionListResponse2
import app.network.api.BaseObserver
import app.ui.base.presenter.BasePresenter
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

  /**
   * The page size is fixed at "10". type supplies both the type value and the optional refer id.
   */
  override fun loadTransactions(page: Int, type: ReferenceType) {
    compositeDisposable.c(
        dataManager.getLatestInvitees(
            TransactionListRequest(page, "10", type.type, type.myReferId?.id).toParams())
            .h(schedulerProvider.applySchedulers())
            .s(object : BaseObserver<TransactionListResponse2>(view) {
              override fun handleData(response: TransactionListResponse2?) {
                // A null response or null items shows an empty list, so the view is always
                // updated.
                view?.showTransactions(response?.items ?: emptyList())
              }
            }))
  }

  override fun deleteTransaction(identifier: String?) {
    // With a null identifier, no progress is shown and no request is sent.
    if (identifier != null) {
      view?.showRetry()
      compositeDisposable.c(
          dataManager.deleteReferId(identifier)
              .h(schedulerProvider.applySchedulers())
              .s(DeleteCallback(view)))
    }

  }

  inner class DeleteCallback(view: TransactionListView?) : BaseObserver<ActionResponse>(view) {
    override fun handleData(response: ActionResponse?) {
      view?.showEmpty()
      view?.showMessage(R.string.deletedSuccessfuly)
      // showEmptyState runs 1500 ms after the message is shown.
      Handler().postDelayed({
        view?.showEmptyState()
      }, 1500)
    }
  }
}
