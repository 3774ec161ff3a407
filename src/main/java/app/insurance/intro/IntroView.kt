/*
 * View that receives markup entries for the insurance intro screen.
 */
package app.insurance.intro

import app.glide.PaymentView
import app.bill.guide.GuideResponse

interface IntroView : PaymentView {
    fun showItems(plans: ArrayList<GuideResponse.Markup>)
}
