/*
 * Callbacks for the report screen: each show method receives one list from ReportPresenter.
 * showRetry, showEmpty and the other feedback calls that presenter makes are inherited through
 * PaymentView.
 */
package app.ui.report

import insurance.CarConstructionYear
import ir.mimelin.android.data.network.model.insurance.car.BankItem
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount
import insurance.model.CarModel
import insurance.model.InsuranceCompany
import insurance.model.ThirdPartyDiscount
import app.glide.PaymentView

interface ReportDataView : PaymentView {
    fun showYears(items: ArrayList<CarConstructionYear>)
    fun showCities(items: ArrayList<CarModel>)
    fun showRegions(items: ArrayList<ThirdPartyDiscount>)
    fun showHospitals(items: ArrayList<CarBodyDiscount>)
    fun showDistricts(items: ArrayList<BankItem>)
    fun showVisitTimes(items: ArrayList<InsuranceCompany>)
}
