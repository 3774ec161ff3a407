/*
 * Screen contract the withdrawal presenter drives: credit balance, terms markup and the sheba
 * account list.
 */
package app.withdrawal.view

import app.bill.guide.GuideResponse
import app.recurrent.user.CreditRecord
import app.glide.PaymentView

interface WithdrawalView : PaymentView {

    fun showCredit(credit: Int)
    fun showMarkups(markups: ArrayList<GuideResponse.Markup>)
    fun showShebaList(shebaList: ArrayList<CreditRecord>)

}
