package ir.mimelin.android.ui.vitrin.bill

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter injected into BillActivity (field injector); the hub itself calls none of it, its tabs
 * have presenters of their own.
 */
interface BillPresenter<V : PaymentView> : MvpPresenter<V>
