package app.di.addcredit

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the add-credit screen; everything it offers (the add-credit transaction among
 * them) comes from MvpPresenter.
 */
interface BaseCreditPresenter<V : PaymentView> : MvpPresenter<V>
