/*
 * Screen contract for a fingerprint-or-PIN unlock step, adding dialog and result callbacks to
 * PaymentView.
 */
package app.fingerprint.di

import app.glide.PaymentView

interface FingerprintView : PaymentView {
    fun showFingerprintDialog()
    fun dismissPinDialog()
    fun showPinError()
    fun hideFingerprintDialog()
    fun showFingerprintError()
    fun onFingerprintSuccess()
}
