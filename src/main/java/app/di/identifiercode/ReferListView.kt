/*
 * Referral screen view: receives the invite markups list and the user profile to display.
 */
package app.di.identifiercode

import app.glide.PaymentView
import app.bill.guide.GuideResponse
import app.recurrent.user.UserProfile
import java.util.ArrayList

interface ReferListView : PaymentView {

    fun showInviteList(inviteList: ArrayList<GuideResponse.Markup>)

    fun showReferInfo(data: UserProfile?)

}
