package app.payment.view

import app.bill.remote.model.charity.CharityRows
import app.recurrent.user.UserProfile

interface PaymentView : app.glide.MvpView {

    /**
     * Both the list and its elements may be null.
     */
    fun showItems(list: List<CharityRows.CenterGroup?>?)

    fun showSuccess2()

    /**
     * Receives the profile that loadBalance reads.
     */
    fun showBalance(userInfo1: UserProfile)
}
