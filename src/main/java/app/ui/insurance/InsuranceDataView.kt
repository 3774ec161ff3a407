/*
 * Screen callbacks that InsurancePresenter drives: per-slot upload results, region and district
 * lists, and confirmation that a submission succeeded.
 */
package app.ui.insurance

import insurance.model.InsuranceDistrict
import insurance.model.InsuranceZone
import app.glide.PaymentView

interface InsuranceDataView : PaymentView {
    fun showUploadResult(success: Boolean, position: Int)
    fun showRegions(items: ArrayList<InsuranceDistrict>)
    fun showDistricts(items: ArrayList<InsuranceZone>)
    fun showSubmitSuccess()
}
