/*
 * PaymentView that can show an identity verification result, which may be null.
 */
package app.identity.verification.view

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

interface IdentityVerificationView : PaymentView {
    fun showVerificationResult(response: IdentityVerificationResponse?)
}
