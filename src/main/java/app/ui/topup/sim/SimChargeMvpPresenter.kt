/*
 * Presenter contract for a top-up result view, with one call that requests top-up plans.
 */
package app.ui.topup.sim

import app.base.presenter.MvpPresenter
import app.di.internetpackage.TopUpResultView
import app.client.android.data.model.api.transaction.InternetPackageTransactionRequest

interface SimChargeMvpPresenter<V : TopUpResultView> : MvpPresenter<V> {
    fun requestTopUp(request: InternetPackageTransactionRequest)
}
