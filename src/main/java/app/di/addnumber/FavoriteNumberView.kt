/*
 * Extends PaymentView with a callback fired once a favorite number is saved.
 */
package app.di.addnumber

import app.glide.PaymentView
import app.recurrent.user.UserPhoneNumber

interface FavoriteNumberView : PaymentView {
    fun onFavoriteNumberSaved(userPhoneNumber: UserPhoneNumber)
}
