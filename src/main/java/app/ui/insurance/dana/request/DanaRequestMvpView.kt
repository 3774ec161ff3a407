/*
 * View contract that receives the items returned by a Dana request.
 */
package app.ui.insurance.dana.request

import app.glide.PaymentView
import app.insurance.model.InsuranceItem

interface DanaRequestMvpView : PaymentView {
    fun showRequestResult(items: ArrayList<InsuranceItem>)
}
