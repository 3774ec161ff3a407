package app.payment.view

import app.bill.remote.model.charity.CharityRows
import app.recurrent.user.UserProfile

interface PaymentView : app.glide.MvpView {

    /**
     * The charity centres of the showcase, to pick the charity from.
     */
    fun showItems(list: List<CharityRows.CenterGroup>)

    fun showSuccess2()

    /**
     * Receives the profile that loadBalance reads.
     */
    fun showBalance(userInfo1: UserProfile?)
}
