package app.gasbill.inquiry.view

import app.bill.guide.GuideResponse
import app.bill.request.InquiryBill
import app.bill.saved.SavedBill
import app.glide.PaymentView

internal interface SelnoRelView : PaymentView {

    fun showInquiryBills(bills: ArrayList<InquiryBill>)

    /**
     * First list holds user bills of type "gas"; the second holds recently saved bills.
     */
    fun showGasBills(bills: ArrayList<SavedBill>, savedbills: ArrayList<SavedBill>)

    fun showInquirySuccess()

    fun showGasGuide(bills: ArrayList<GuideResponse.Markup>)

}
