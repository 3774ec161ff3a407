package app.transactions.view

import app.bill.guide.GuideResponse.Markup
import app.client.core.data.remote.model.income.account.AccountInfo
import app.client.core.data.remote.model.income.daily.DailyProfit
import app.glide.PaymentView
import app.recurrent.user.UserProfile.UserCredit
import app.recurrent.user.WalletItem

/**
 * The earn-income screen: daily income, the latest wallet transactions, the balance, the user's
 * credit and the two guides.
 */
interface TransactionsView : PaymentView {

    fun showTransactions(dailyProfitList: List<DailyProfit>)

    fun showTransactionsPage(latestProfitList: ArrayList<WalletItem>)

    fun showWalletBalance(data: AccountInfo?)

    fun showUserInfo(userCredit: UserCredit)

    fun showMakeMoneyGuide(markups: ArrayList<Markup>)

    fun showUserRolesGuide(markups: ArrayList<Markup>)
}
