/*
 * Presenter contract for the number-bill screen, adding requestInquiry for an operator and number
 * to MvpPresenter.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.presenter

import app.ui.common.Operator
import app.base.presenter.MvpPresenter

interface SelnoRelPresenter<V : SelnoRelView> : MvpPresenter<V> {
    fun requestInquiry(operator: Operator, number: String)
}
