/*
 * Declares the presenter contract for adding or editing one favorite phone number.
 */
package app.di.addnumber

import app.base.presenter.MvpPresenter
import app.recurrent.user.UserPhoneNumber

interface FavoriteNumberPresenter<V : FavoriteNumberView> : MvpPresenter<V> {
    fun updateFavoriteNumber(userPhoneNumber: UserPhoneNumber, isEdit: Boolean)
}
