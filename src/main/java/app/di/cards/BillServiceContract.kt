/*
 * Declares the presenter contract for bill service screens over PaymentView.
 */
package app.di.cards

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

interface BillServiceContract<V : PaymentView> : MvpPresenter<V>
