/*
 * Callbacks through which a presenter hands a view its inquiry results, guide markups, saved and
 * recent bill suggestions, and saved bills, on top of what PaymentView already receives.
 */
package app.selnorel.presenter

import app.bill.request.BillTicketsInfo
import app.bill.saved.SavedBill
import app.glide.PaymentView
import app.bill.guide.GuideResponse.Markup

interface InquiryView : PaymentView {
    fun getBillTicketsInfo(billTicketsInfo: BillTicketsInfo)
    fun getMarkups(markups: ArrayList<Markup>)
    fun getSuggestions(
        saved: ArrayList<SavedBill>,
        recently: ArrayList<SavedBill>
    )
    fun getSavedBills(savedBills: List<SavedBill>)
}
