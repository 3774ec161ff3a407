/*
 * Receives third-party form results: upload outcome per picture id, district and zone lists, and
 * confirmation of submitted details.
 */
package app.insurance.thirdparty.presenter

import app.glide.PaymentView
import insurance.model.InsuranceDistrict
import insurance.model.InsuranceZone

interface ThirdPartyInsuranceMvpView : PaymentView {

    fun onPictureUploaded(success: Boolean, id: Int)
    fun showRegions(districts: ArrayList<InsuranceDistrict>)
    fun showSubCategories(list: ArrayList<InsuranceZone>)
    fun onInfoSubmitted()
}
