/*
 * Declares what the presenter can call on the electricity inquiry screen on top of PaymentView:
 * showing bill results, saved and recent suggestions, guide markups, and an empty state.
 */
package app.bill.inquiry.electricity

import app.bill.request.Bill
import app.bill.saved.SavedBill
import app.glide.PaymentView
import app.bill.guide.GuideResponse

interface SelnoRelView : PaymentView {
    fun showBills(bills: ArrayList<Bill>)
    fun showEmpty2()
    fun showSuggestions(saved: ArrayList<SavedBill>, recently: ArrayList<SavedBill>)
    fun setMarkups(markups: ArrayList<GuideResponse.Markup>)
}
