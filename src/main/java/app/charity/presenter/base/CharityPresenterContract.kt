package app.charity.presenter.base

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the charity list screen.
 */
interface CharityPresenterContract<V : PaymentView> : MvpPresenter<V>
