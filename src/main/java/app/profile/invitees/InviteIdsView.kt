package app.profile.invitees

import app.bill.guide.GuideResponse
import app.glide.PaymentView
import app.recurrent.user.ReferInfo
import app.recurrent.user.TransactionListResponse2

/**
 * Callbacks the presenter uses to fill the invite ids screen.
 */
interface InviteIdsView : PaymentView {
    fun showMyIds(ids: List<ReferInfo.ReferCode>)

    fun setDirectInviteesCount(directInviteesCount: Int)

    fun setMarkups(markups: java.util.ArrayList<GuideResponse.Markup>)

    fun reloadData()

    fun showReferredPersons(referredPersons: ArrayList<TransactionListResponse2.ReferredPerson>)

    /**
     * An empty list hides the deleted ids row.
     */
    fun updateDeletedVisibility(data: List<TransactionListResponse2.ReferredPerson>)

    /**
     * Passed as text; it must parse as a whole number.
     */
    fun setLatestWeekCount(count: String)
}
