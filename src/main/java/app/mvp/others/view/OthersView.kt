/*
 * Calls the others presenter makes on its screen: setting the three switches, showing update and
 * user info, and opening either password screen.
 */
package app.mvp.others.view

import app.glide.PaymentView
import app.prefs.PurchaseSetting
import app.recurrent.user.UserProfile

interface OthersView : PaymentView {
    fun setPayWithOneClick(setPayWithCredit: Boolean)
    fun setLoginPassSwitch(logInPass: Boolean)
    fun setInAppBrowserSwitch(inAppBrowser: Boolean)
    fun showUpdateInfo(setting: PurchaseSetting)
    fun showUserInfo(user: UserProfile?)
    fun openUserPass()
    fun openUserPassSetting()
}
