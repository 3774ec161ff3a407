package app.mvp.actionbutton

import app.base.presenter.MvpPresenter
import app.landing.di.ActionButtonView

/**
 * Presenter of the landing screen's action button; attaching the view refreshes the button.
 */
interface ActionButtonMvpPresenter<V : ActionButtonView> : MvpPresenter<V> {

    /**
     * Attaches the view, then runs onAttach.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
