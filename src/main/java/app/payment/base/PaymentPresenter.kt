package app.payment.base

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the payment screens; everything it offers comes from MvpPresenter.
 */
interface PaymentPresenter<V : PaymentView> : MvpPresenter<V> {

    /**
     * Attaches the screen; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }
}
