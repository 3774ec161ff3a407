/*
 * Callbacks the presenter uses to give this screen its package categories and its saved, recent
 * and own phone numbers.
 */
package i.a.a.g.n.h.b.simtype

import product.response.ChargeResponse
import transaction.item.NetPackageTransactionRequest
import app.recurrent.user.UserPhoneNumber
import app.glide.PaymentView

interface PhoneEntryView : PaymentView {

    fun showPackages(
        request: NetPackageTransactionRequest,
        categories: ArrayList<ChargeResponse.Category>?
    )

    fun showNumbers(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    )
}
