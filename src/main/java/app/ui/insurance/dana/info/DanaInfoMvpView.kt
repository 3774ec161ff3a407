/*
 * Declares the callbacks the Dana info presenter uses to send the screen a payment result, the
 * insurance types, and the city list for a given id.
 */
package app.ui.insurance.dana.info

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.location.region.City
import app.insurance.model.InsuranceType

interface DanaInfoMvpView : PaymentView {

    fun showPaymentResult(success: Boolean, message: String)
    fun showInsuranceTypes(items: ArrayList<InsuranceType>)
    fun showInsuranceItems(items: ArrayList<City>, id: Int)
}
