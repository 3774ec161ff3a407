/*
 * Presenter contract with a single call that requests the Dana insurance list.
 */
package app.ui.insurance.dana.list

import app.base.presenter.MvpPresenter

interface InsuranceListMvpPresenter<V : InsuranceListMvpView> : MvpPresenter<V> {

    fun requestInsuranceList()
}
