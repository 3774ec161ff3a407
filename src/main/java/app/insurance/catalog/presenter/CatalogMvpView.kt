/*
 * Receives catalog lists: cities and districts as ThirdPartyDiscount lists, and insurance types,
 * options and plans as InsuranceItem lists.
 */
package app.insurance.catalog.presenter

import app.glide.PaymentView
import app.insurance.model.InsuranceItem
import insurance.model.ThirdPartyDiscount

interface CatalogMvpView : PaymentView {

    fun showCities(list: ArrayList<ThirdPartyDiscount>)
    fun showDistricts(list: ArrayList<ThirdPartyDiscount>)
    fun showInsuranceTypes(list: ArrayList<InsuranceItem>)
    fun showInsuranceOptions(list: ArrayList<InsuranceItem>)
    fun showInsurancePlans(list: ArrayList<InsuranceItem>)
}
