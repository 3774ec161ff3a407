/*
 * Screen contract for sheba editing that is shown the submitted record.
 */
package app.di.addsheba

import app.glide.PaymentView
import app.recurrent.user.CreditRecord

interface ShebaEditView : PaymentView {

    fun showSheba(sheba : CreditRecord)

}
