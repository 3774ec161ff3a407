package app.selnorel.view

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the fines inquiry by bill id and payment id: the inquiry and the payment it uses
 * are MvpPresenter's own (performPaymentVerification, performMapTransaction).
 */
interface SelnoRelPresenter<V : PaymentView> : MvpPresenter<V>
