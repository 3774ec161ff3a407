/*
 * Declares the main screen's presenter actions, and gives onAttach a default that attaches the
 * view before running the no-argument onAttach.
 */
package app.ui.main.presenter

import app.base.presenter.MvpPresenter
import app.di.splash.MainView

interface MainPresenter<V : MainView> : MvpPresenter<V> {

    fun onLoginClicked()

    fun onRegisterClicked()

    fun continueAsGuest()

    /**
     * Attaches the view, then runs onAttach.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
