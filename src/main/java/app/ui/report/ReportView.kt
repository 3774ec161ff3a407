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

    /**
     * Called each time the view has been set up, after the lists were requested; starts the
     * presenter again.
     */
    fun onViewPrepared() {
        onAttach()
    }
}
