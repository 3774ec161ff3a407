/*
 * View contract for a wallet screen: transaction markups, credit records and an unread count.
 */
package app.di.withdrawal

import app.bill.guide.GuideResponse
import app.glide.PaymentView
import app.recurrent.user.CreditRecord

interface WalletView : PaymentView {

    fun showTransactions(transactionResults: ArrayList<GuideResponse.Markup>)

    fun showWallets(wallets: ArrayList<CreditRecord>)

    fun showUnreadCount(count: Int)

}
