/*
 * Callbacks that RecurringPresenterImpl uses to fill, shrink and detail the recurrent-payments
 * card list.
 */
package app.recurring.view

import app.bill.remote.model.charities.CharitiesResponse
import app.bill.guide.GuideResponse
import app.glide.MvpView

interface  RecurringView : MvpView {
    fun showCards(list: List<CharitiesResponse.CharitiesResponseItem>)
    fun removeCard(id: String)
    fun showRecurrentDetails(list: ArrayList<GuideResponse.Markup>?)
}
