package app.insurance.intro

import app.base.presenter.MvpPresenter

/**
 * Contract of the vehicle insurance introduction's presenter: attaching it (onAttach(view)) loads
 * the introduction's plans.
 */
interface IntroContract<V : IntroView> : MvpPresenter<V>
