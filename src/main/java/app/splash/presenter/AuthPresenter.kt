package app.splash.presenter

import app.auth.di.SplashView
import app.base.presenter.MvpPresenter

/**
 * Presenter of the auth/splash screen; attaching the view opens home when the user may skip
 * logging in.
 */
interface AuthPresenter<V : SplashView> : MvpPresenter<V> {

    /**
     * Attaches the view, then runs onAttach.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
