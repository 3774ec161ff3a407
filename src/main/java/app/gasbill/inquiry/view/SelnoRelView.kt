/*
 * Lists what the gas bill screen must display: inquiry results, gas bills beside saved bills,
 * inquiry success and guide markups, on top of what PaymentView already declares.
 */
package app.gasbill.inquiry.view

import app.bill.guide.GuideResponse
import app.main.core.data.remote.model.bill.BillItem
import app.bill.saved.SavedBill
import app.glide.PaymentView

interface SelnoRelView : PaymentView {

    fun showInquiryBills(bills: ArrayList<BillItem>)

    fun showGasBills(bills: ArrayList<SavedBill>, savedbills: ArrayList<SavedBill>)

    fun showInquirySuccess()

    fun showGasGuide(bills: ArrayList<GuideResponse.Markup>)

}
