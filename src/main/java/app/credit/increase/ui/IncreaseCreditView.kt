/*
 * View contract adding display of credit-increase terms to PaymentView.
 */
package app.credit.increase.ui

import app.glide.PaymentView
import app.bill.guide.GuideResponse

interface IncreaseCreditView : PaymentView {
    fun showMarkups(markups: ArrayList<GuideResponse.Markup>)
}
