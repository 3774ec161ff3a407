/*
 * Declares the presenter contract that requests body-insurance quotes from the gathered car, cover
 * and discount choices.
 */
package app.insurance.body.discounts

import app.base.presenter.MvpPresenter
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

interface BodyDiscountsPresenter<V : BodyDiscountsMvpView> : MvpPresenter<V> {

    fun requestBodyInsuranceQuote(bodyInsuranceInfo: BodyInsuranceInfo)
}
