package app.shortcut.presenter.blank

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * The contract of a screen without steps of its own: only what every presenter offers
 * (MvpPresenter).
 */
interface BlankPresenterContract<V : PaymentView> : MvpPresenter<V>
