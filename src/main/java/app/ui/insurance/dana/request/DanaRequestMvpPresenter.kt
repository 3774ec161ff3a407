/*
 * Presenter contract that sends a Dana insurance request built from form fields.
 */
package app.ui.insurance.dana.request

import app.base.presenter.MvpPresenter

interface DanaRequestMvpPresenter<V : DanaRequestMvpView> : MvpPresenter<V> {
    fun requestDanaInsurance(data: HashMap<String, String>)
}
