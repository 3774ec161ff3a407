package app.ui.report

import app.base.presenter.MvpPresenter

/**
 * Presenter contract; each load method delivers its result through a ReportDataView show method.
 */
interface ReportView<V : ReportDataView> : MvpPresenter<V> {
    fun loadCities()
    fun loadVisitTimes()
    fun loadDistricts()
    fun loadDayTimes()
    fun loadHospitals()
    fun loadYears()
}
