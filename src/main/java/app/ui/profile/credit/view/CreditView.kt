/*
 * Callbacks a credit presenter uses to show verification status and credit; both accept null.
 */
package app.ui.profile.credit.view

import app.glide.PaymentView
import app.recurrent.user.UserProfile
import app.ui.common.AuthenticationStatus

interface CreditView : PaymentView {
    fun showAuthStatus(status  : AuthenticationStatus?)
    fun showCredit(credit : UserProfile.UserCredit?)
}
