/*
 * Presenter contract for the favorites screen, adding one fetch call.
 */
package app.charity.presenter.favorites

import app.base.presenter.MvpPresenter
import app.charity.view.favorites.FavoritesView

interface CharitiesPresenter<V : FavoritesView> : MvpPresenter<V> {
    fun fetchCharities()
}
