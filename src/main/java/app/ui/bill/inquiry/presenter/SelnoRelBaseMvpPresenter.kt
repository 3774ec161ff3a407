package app.ui.bill.inquiry.presenter

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Contract of SelnoRelBasePresenter; everything it offers is MvpPresenter's.
 */
interface SelnoRelBaseMvpPresenter<V : PaymentView> : MvpPresenter<V>
