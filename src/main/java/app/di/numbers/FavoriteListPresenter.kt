/*
 * Presenter contract for the favorites list, reacting to a tapped favorite number.
 */
package app.di.numbers

import app.base.presenter.MvpPresenter
import app.recurrent.user.UserPhoneNumber

interface FavoriteListPresenter<V : SectionView> : MvpPresenter<V> {
    fun onFavoriteSelected(userPhoneNumber: UserPhoneNumber, position: Int)
}
