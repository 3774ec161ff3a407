/*
 * Declares the five catalog lookups a presenter must offer, each filling one CatalogMvpView list.
 */
package app.insurance.catalog.presenter

import app.base.presenter.MvpPresenter

interface CatalogMvpPresenter<V : CatalogMvpView> : MvpPresenter<V> {

    fun loadCities()
    fun loadInsurancePlans()
    fun loadInsuranceTypes()
    fun loadInsuranceOptions()
    fun loadDistricts()
}
