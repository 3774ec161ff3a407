/*
 * View contract that receives the loaded insurance items for display.
 */
package app.ui.insurance.dana.list

import app.glide.PaymentView
import app.insurance.model.InsuranceItem

interface InsuranceListMvpView : PaymentView {

    fun showInsuranceList(insuranceList: ArrayList<InsuranceItem>)
}
