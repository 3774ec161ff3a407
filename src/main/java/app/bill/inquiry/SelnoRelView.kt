package app.bill.inquiry

import app.bill.request.PhoneBill
import app.glide.PaymentView
import app.recurrent.user.UserPhoneNumber

interface SelnoRelView : PaymentView {
    fun showBills(bills: ArrayList<PhoneBill>)
    /**
     * The presenter always passes an empty userPhone; recently holds the recently used numbers.
     */
    fun showPhoneNumbers(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String)
    fun onInquiryComplete()
    fun onInquiryReset()
}
