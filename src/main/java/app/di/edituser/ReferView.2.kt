package app.di.edituser

import app.glide.PaymentView
import app.recurrent.user.UserProfile

/**
 * Receives the updated profile together with the message to show for it.
 */
interface ReferView : PaymentView {
    fun showReferResult(userProfile: UserProfile, message: String)

}
