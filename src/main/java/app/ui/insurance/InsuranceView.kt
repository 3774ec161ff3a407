/*
 * Presenter contract for the insurance screen: uploading pictures per slot, final submission, and
 * loading regions and the districts of a region id.
 */
package app.ui.insurance

import app.base.presenter.MvpPresenter
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

interface InsuranceView<V : InsuranceDataView> : MvpPresenter<V> {
    fun uploadPicture(type: Int, realPath: String, position: Int)
    fun submitInsurance(bodyInsuranceInfo: BodyInsuranceInfo)
    fun loadRegions()
    fun loadDistricts(regionId: Int)
}
