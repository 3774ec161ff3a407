/*
 * View contract for screens that can switch to the guest home.
 */
package app.auth.guest

import app.glide.PaymentView

interface GuestHomeView : PaymentView {
    fun openGuestHome()
}
