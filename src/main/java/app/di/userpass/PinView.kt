package app.di.userpass

import app.glide.PaymentView

/**
 * The PIN screen (UserPassActivity): what PinPresenter answers after each step.
 */
interface PinView : PaymentView {
    /** The entered PIN does not match. */
    fun showPinError()

    /** The current PIN matched: go on to choose the new one. */
    fun showPinSuccess()

    /** The new PIN is confirmed: go on to the PIN settings. */
    fun navigateNext()
}
