package app.di.userpasssetting

import app.glide.PaymentView

/**
 * The PIN and fingerprint settings screen (UserPassSettingActivity).
 */
interface FingerprintView : PaymentView {
    /** Shows the fingerprint switch on or off. */
    fun setFingerprintEnabled(active: Boolean)

    /** Shows the "login with PIN" switch and stores the choice. */
    fun setAuthMode(f: Boolean)
}
