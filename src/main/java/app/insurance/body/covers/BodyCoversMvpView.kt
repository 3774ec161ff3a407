/*
 * Declares the view callback that receives an ordered insurance id.
 */
package app.insurance.body.covers

import app.glide.PaymentView

interface BodyCoversMvpView : PaymentView {
    fun onInsuranceIdReceived(id: Int)
}
