package app.mvp.others.presenter

import app.base.presenter.MvpPresenter
import app.mvp.others.view.OthersView

/**
 * Switch handlers receive the state the view already shows after its toggle.
 */
interface OthersMvpPresenter<V : OthersView> : MvpPresenter<V> {

    fun updateInAppBrowser(isSwitchChecked: Boolean)

    fun updatePayWithOneClick(isSwitchChecked: Boolean)

    fun navigateToPassword()

    /**
     * Sets the login-pass flag of the settings from the pass mode and shows it on the switch.
     */
    fun updateLoginPass()
}
