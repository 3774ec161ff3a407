package app.transactions.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.client.android.data.model.api.user.WalletOverviewResponse
import app.data.model.AccountResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.ProviderResponse
import app.recurrent.user.TransactionsQuery
import app.transactions.view.TransactionsView
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the earn-income screen. loadData reloads every section: today's income
 * (user/wallet/overalldaily), the latest wallet transactions (user/wallet/latest) and the user's
 * credit (user/info).
 */
class EarnIncomePresenter<V : TransactionsView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PresenterBase<V> {

    override fun loadData() {
        loadDailyIncome()
        loadLatestIncomes()
        loadUserCredit()
    }

    /**
     * Only today's entry (offset 0) is shown, so one day is asked for. A null list shows as no
     * income.
     */
    private fun loadDailyIncome() {
        compositeDisposable.add(
            dataManager.getDailyWalletOverview(TransactionsQuery(0, 1).toMap())
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<WalletOverviewResponse>(view) {
                    override fun handleData(response: WalletOverviewResponse?) {
                        view?.showTransactions(response?.data ?: arrayListOf())
                    }
                })
        )
    }

    /**
     * The first page of the latest wallet transactions.
     */
    private fun loadLatestIncomes() {
        compositeDisposable.add(
            dataManager.getLatestWalletTransactions(mapOf("page" to "0"))
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<ProviderResponse>(view) {
                    override fun handleData(response: ProviderResponse?) {
                        view?.showTransactionsPage(response?.data ?: arrayListOf())
                    }
                })
        )
    }

    /**
     * The profile is stored again, as handleResponse does, and its credit is shown.
     */
    private fun loadUserCredit() {
        compositeDisposable.add(
            dataManager.getUserInfo()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(object : BaseObserver<AccountResponse>(view) {
                    override fun handleData(response: AccountResponse?) {
                        response?.data?.also {
                            dataManager.setUserInfo(it)
                            view?.showUserInfo(it.credit)
                        }
                    }
                })
        )
    }
}
