/*
 * Lists what a utility inquiry presenter pushes to its screen beyond PaymentView: guide markup,
 * results wrapped as BillData, and saved plus recent bills, where only the saved list may be null.
 */
package app.bill.inquiry.utility

import app.bill.guide.GuideResponse
import app.bill.saved.SavedBill
import app.glide.PaymentView
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment

interface UtilitySelnoRelMvpView : PaymentView {
    fun showGuide(markups: ArrayList<GuideResponse.Markup>)

    fun showBills(bills: List<BillUtilityInquiryFragment.BillData>)

    fun showSavedBills(bills: ArrayList<SavedBill>?, recentBills: ArrayList<SavedBill>)
}
