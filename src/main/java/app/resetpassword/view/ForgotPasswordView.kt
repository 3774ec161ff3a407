/*
 * Marker view for the forgot-password screen; it adds nothing to PaymentView.
 */
package app.resetpassword.view

import app.glide.PaymentView

interface ForgotPasswordView : PaymentView {

}
