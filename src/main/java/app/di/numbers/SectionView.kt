/*
 * Numbers screen view: renders favorite and used number sections with a default phone, a count,
 * and tab selection.
 */
package app.di.numbers

import app.glide.PaymentView
import app.recurrent.user.UserPhoneNumber
import java.util.ArrayList

interface SectionView : PaymentView {

    fun showSections(userList: ArrayList<UserPhoneNumber>, usedList: ArrayList<UserPhoneNumber>, defaultPhone: String)

    fun showCount(number: Int)

    fun setSelectedTab(tab: Int)
}
