/*
 * Presenter contract for ordering a third-party policy from the user's gathered choices.
 */
package thirdparty.insurance.price

import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import app.base.presenter.MvpPresenter

interface PriceMvpPresenter<V : PriceMvpView> : MvpPresenter<V> {

    fun requestPrice(mInfo: ThirdPartyInsuranceInfo)
}
