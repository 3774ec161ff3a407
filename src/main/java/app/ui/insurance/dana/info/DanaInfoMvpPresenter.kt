/*
 * Declares what the Dana info screen can ask its presenter to do: submit an insurance form and
 * load details for an id.
 */
package app.ui.insurance.dana.info

import app.base.presenter.MvpPresenter
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo

interface DanaInfoMvpPresenter<V : DanaInfoMvpView> : MvpPresenter<V> {

    fun submitInsurance(info: DanaInsuranceInfo)
    fun showInsuranceDetail(id: Int)
}
