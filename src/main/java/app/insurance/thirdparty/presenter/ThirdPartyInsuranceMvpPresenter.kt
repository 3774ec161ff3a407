/*
 * Declares the third-party insurance actions: uploading a document picture, submitting recipient
 * details, and loading regions and a city's zones.
 */
package app.insurance.thirdparty.presenter

import app.base.presenter.MvpPresenter
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

interface ThirdPartyInsuranceMvpPresenter<V : ThirdPartyInsuranceMvpView> : MvpPresenter<V> {

    fun uploadPicture(type: Int, realPath: String, id: Int)
    fun submitInsuranceInfo(mInfo: ThirdPartyInsuranceInfo)
    fun loadRegions()
    fun loadSubCategories(cityId: Int)
}
