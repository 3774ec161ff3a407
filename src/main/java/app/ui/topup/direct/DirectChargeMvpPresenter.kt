/*
 * Presenter contract that ties a phone-entry view to one charge call taking an internet package
 * transaction request.
 */
package app.ui.topup.direct

import app.base.presenter.MvpPresenter
import i.a.a.g.n.h.b.simtype.PhoneEntryView
import app.client.android.data.model.api.transaction.InternetPackageTransactionRequest

interface DirectChargeMvpPresenter<V : PhoneEntryView> : MvpPresenter<V> {
    fun requestCharge(request: InternetPackageTransactionRequest)
}
