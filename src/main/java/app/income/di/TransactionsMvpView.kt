package app.income.di

import app.glide.PaymentView
import app.recurrent.user.TransactionListResponse.DailyProfit
import app.recurrent.user.WalletItem

/**
 * The user-income screen: daily income, or the wallet transactions page by page.
 */
interface TransactionsMvpView : PaymentView {

    fun showTransactions(dailyProfitList: MutableList<DailyProfit>)

    fun showPagedTransactions(data: ArrayList<WalletItem>)

    fun showContent()

    override fun hideLoading()
}
