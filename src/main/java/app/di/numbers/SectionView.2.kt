package app.di.numbers

import app.glide.PaymentView
import app.recurrent.user.UserPhoneNumber

/**
 * Screen that shows favorite and other phone numbers split into tabs.
 */
interface SectionView : PaymentView {

    /**
     * Either list and the count may be null; the count arrives as text.
     */
    fun showSections(favoritesList: ArrayList<UserPhoneNumber>?, othersList: ArrayList<UserPhoneNumber>?, count: String?)

    fun setSelectedTab(index: Int)

    fun showCount(count: Int)
}
