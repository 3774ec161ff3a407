/*
 * Declares the presenter contract that turns gathered body-insurance choices into a priced order
 * request.
 */
package app.insurance.body.covers

import app.base.presenter.MvpPresenter
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

interface BodyCoversPresenter<V : BodyCoversMvpView> : MvpPresenter<V> {
    fun calculateBodyInsurancePrice(bodyInsuranceInfo: BodyInsuranceInfo)
}
