/*
 * View contract the presenter drives, on top of PaymentView: showBills renders inquiry results,
 * and showPhoneNumbers fills the saved and recent suggestions plus the user's own number.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.presenter

import ir.mimelin.android.data.model.api.bill.Bill
import app.recurrent.user.UserPhoneNumber
import app.glide.PaymentView

interface SelnoRelView : PaymentView {
    fun showBills(bills: ArrayList<Bill>)
    fun showPhoneNumbers(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    )
}
