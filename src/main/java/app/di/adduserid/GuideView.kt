/*
 * Screen contract that receives guide markup items and a request to navigate by referId.
 */
package app.di.adduserid

import app.bill.guide.GuideResponse.Markup
import app.glide.PaymentView

interface GuideView : PaymentView {

  fun navigateToUser(referId: String)
  fun showGuideItems(guideItems: ArrayList<Markup>)
}
