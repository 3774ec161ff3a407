/*
 * Contract the sign-up presenter uses to drive this screen, adding the step-two switch and guide
 * markups to PaymentView.
 */
package app.registration.phone

import app.bill.guide.GuideResponse
import app.glide.PaymentView
import java.util.ArrayList

interface PhoneRegistrationView : PaymentView {
    fun setReferIdEnabled(canUserEnterReferId: Boolean)
    fun showMarkups(markups: ArrayList<GuideResponse.Markup>)
}
