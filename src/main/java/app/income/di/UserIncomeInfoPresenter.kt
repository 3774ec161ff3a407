package app.income.di

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.client.android.data.model.api.user.WalletOverviewResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.ProviderResponse
import app.recurrent.user.TransactionListResponse.DailyProfit
import app.recurrent.user.TransactionsQuery
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the user-income screen: daily income from user/wallet/overalldaily, the latest
 * wallet transactions from user/wallet/latest and all of them from user/wallet/details, each page
 * by page. The loading state is shown before each request and hidden when it ends.
 */
class UserIncomeInfoPresenter<V : TransactionsMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionsMvpPresenter<V> {

    /**
     * Each day of the answer becomes a row: dayIndex counts back from today, so its row offset is
     * the negative of it (0 today, -1 yesterday), and count is one more than the day's running
     * number in the listing (query.offset + its position + 2): the screen asks the next page from
     * the last count minus one, which is then the first day not yet listed.
     */
    override fun loadTransactions(query: TransactionsQuery) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getDailyWalletOverview(query.toMap())
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<WalletOverviewResponse>(view) {
                    override fun handleData(response: WalletOverviewResponse?) {
                        view?.hideLoading()
                        val days = (response?.data ?: arrayListOf()).mapIndexed { position, profit ->
                            DailyProfit(
                                amount = profit.amount ?: 0,
                                dayOffset = profit.dayIndex?.let { -it },
                                count = query.offset + position + 2
                            )
                        }
                        view?.showTransactions(days.toMutableList())
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view?.hideLoading()
                    }
                })
        )
    }

    override fun loadMoreTransactions(page: Int) {
        loadPage(dataManager.getLatestWalletTransactions(mapOf("page" to page.toString())))
    }

    override fun loadGuide(page: Int) {
        loadPage(dataManager.getWalletDetails(page))
    }

    /**
     * A null list is handed on as an empty page, which ends the paging.
     */
    private fun loadPage(request: Observable<ProviderResponse>) {
        view?.showLoading()
        compositeDisposable.add(
            request
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<ProviderResponse>(view) {
                    override fun handleData(response: ProviderResponse?) {
                        view?.hideLoading()
                        view?.showPagedTransactions(response?.data ?: arrayListOf())
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view?.hideLoading()
                    }
                })
        )
    }
}
