/*
 * PaymentView that shows guide markup items and a guide text built from a phone value.
 */
package app.picture.guide.view

import app.glide.PaymentView
import app.bill.guide.GuideResponse

interface PictureGuideView : PaymentView {
    fun showGuideItems(guideItems: ArrayList<GuideResponse.Markup>?)
    fun showGuideText(phone: String?)
}
