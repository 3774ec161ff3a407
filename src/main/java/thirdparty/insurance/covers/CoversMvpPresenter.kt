/*
 * Presenter contract for the covers screen: start the cover and price inquiry, and supply
 * validity-duration choices.
 */
package thirdparty.insurance.covers

import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import app.base.presenter.MvpPresenter

interface CoversMvpPresenter<V : CoversMvpView> : MvpPresenter<V> {
    fun requestCovers(thirdPartyInsuranceInfo: ThirdPartyInsuranceInfo)
    fun loadMonths()
}
