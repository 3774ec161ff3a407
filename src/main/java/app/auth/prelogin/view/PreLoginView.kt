/*
 * View contract for the pre-login screen; showInfo defaults to the inherited showInfoMessage, so
 * implementers need not override it.
 */
package app.auth.prelogin.view

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse

interface PreLoginView : PaymentView {
    fun openGuestHome()
    fun showRegisterPrompt(phone: String)
    fun showPreRegister(preRegisterResponse: PreRegisterResponse?, phone: String)

    /**
     * Shows the server's message text.
     */
    fun showInfo(message: String) {
        showInfoMessage(message)
    }
}
