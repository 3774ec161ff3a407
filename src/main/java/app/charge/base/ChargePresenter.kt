package app.charge.base

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the top-up screen; the top-up itself is MvpPresenter.performTopUpTransaction.
 */
interface ChargePresenter<V : PaymentView> : MvpPresenter<V>
