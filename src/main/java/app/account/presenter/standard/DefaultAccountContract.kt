package app.account.presenter.standard

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * The contract of an account screen without steps of its own: only what every presenter offers
 * (MvpPresenter).
 */
interface DefaultAccountContract<V : PaymentView> : MvpPresenter<V>
