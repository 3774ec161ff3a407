/*
 * Screen contract that receives the markup items of the Dana introduction.
 */
package app.ui.insurance.dana.introduction

import app.glide.PaymentView
import app.bill.guide.GuideResponse

interface DanaIntroMvpView : PaymentView {

    fun showIntroduction(items: ArrayList<GuideResponse.Markup>)
}
