/*
 * View contract for the favorites screen, adding a callback that receives fetched recurrent
 * payments.
 */
package app.charity.view.favorites

import app.bill.remote.model.charities.CharitiesResponse
import app.glide.PaymentView

interface FavoritesView : PaymentView {
    fun showFavorites(list: List<CharitiesResponse.CharitiesResponseItem>)
}
