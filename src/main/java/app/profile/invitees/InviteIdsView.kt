/*
 * Defines the callbacks a presenter uses to fill the invite ids screen with ids, counts, invitees
 * and guide markups, on top of what PaymentView requires.
 */
package app.profile.invitees

import app.bill.guide.GuideResponse
import app.glide.PaymentView
import app.recurrent.user.ReferInfo
import app.recurrent.user.LatestInviteesResponse

interface InviteIdsView : PaymentView {
    fun showMyIds(ids: List<ReferInfo.ReferCode>)

    fun setDirectInviteesCount(directInviteesCount: Int)

    fun setMarkups(markups: java.util.ArrayList<GuideResponse.Markup>)

    fun reloadData()

    fun showReferredPersons(referredPersons: ArrayList<LatestInviteesResponse.ReferredPerson>)

    fun updateDeletedVisibility(data: List<LatestInviteesResponse.ReferredPerson>)

    /**
     * Takes the count as text, which the fragment parses to Long.
     */
    fun setLatestWeekCount(count: String)
}
