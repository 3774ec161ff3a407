/*
 * View contract that displays a possibly null profile with a phone.
 */
package app.di.edituser

import app.glide.PaymentView
import app.recurrent.user.UserProfile

interface ReferView : PaymentView {
    fun showReferResult(contact: UserProfile?, phone: String)
}
