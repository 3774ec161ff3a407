package app.payment.impl

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the flight refund screens; everything it offers comes from MvpPresenter.
 */
interface RefundBasePresenter<V : PaymentView> : MvpPresenter<V>
