/*
 * View contract extending PaymentView with callbacks for guide markup items and an identity
 * verification result, either possibly null.
 */
package app.identity.navigation

import app.glide.PaymentView
import app.bill.guide.GuideResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

interface AuthenticationView : PaymentView {
    fun showGuideItems(guildItems: ArrayList<GuideResponse.Markup>?)
    fun showVerificationResult(response: IdentityVerificationResponse?)
}
