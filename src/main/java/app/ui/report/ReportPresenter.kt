/*
 * Loads the lookup lists for the report screen. Five methods each fetch one list from
 * BillRepository and hand it to one show method on ReportDataView; loadYears builds its list
 * locally. The five fetching methods share pendingRequests, so when several overlap, showRetry
 * fires only for the first and showEmpty only when the count returns to zero. Each observer is
 * added to compositeDisposable. A response reaches the view only when it is non-null, successful
 * and has data.
 */
package app.ui.report

import app.bill.BillRepository
import insurance.CarConstructionYear
import app.client.core.data.model.api.insurance.body.BankResponse
import app.client.core.data.model.api.insurance.body.CarBodyDiscountResponse
import insurance.model.response.HistoryResponse
import insurance.model.response.SummaryResponse
import app.client.core.data.model.api.insurance.model.response.ThirdPartyDiscountResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ReportPresenter<V : ReportDataView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ReportView<V> {

    // Requests still running: shown on the first one, hidden after the last one finishes
    private var pendingRequests: Int = 0

    override fun loadCities() {
        // For example, loadCities then loadVisitTimes raise the count to 1, which calls showRetry,
        // and then to 2, which calls nothing; the first response drops it to 1, and the second
        // drops it to 0, which calls showEmpty.
        pendingRequests++
        if (pendingRequests == 1) view?.showRetry()
        val observer = object :
            BaseObserver<HistoryResponse>(view, false, false, false) {
            override fun handleData(r: HistoryResponse?) {
                // The count drops before the success check, so an unsuccessful response still
                // counts as finished.
                pendingRequests--
                if (pendingRequests == 0) view?.showEmpty()
                val data = r?.data
                if (r != null && r.isSuccess && data != null) {
                    // Once data is present, items must also be non-null, or this throws
                    // NullPointerException.
                    view?.showCities(data.items!!)
                }
            }
        }
        // The car list from getBodyCars goes to showCities; doOnError lowers the count when the
        // stream fails instead of delivering a response.
        dataManager.getBodyCars().compose(schedulerProvider.ioToMain()).doOnError { pendingRequests-- }.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadVisitTimes() {
        pendingRequests++
        if (pendingRequests == 1) view?.showRetry()
        val observer = object :
            BaseObserver<SummaryResponse>(view) {
            override fun handleData(r: SummaryResponse?) {
                pendingRequests--
                if (pendingRequests == 0) view?.showEmpty()
                val data = r?.data
                if (r != null && r.isSuccess && data != null) {
                    // The company list from getBodyCompanies goes to showVisitTimes.
                    view?.showVisitTimes(data.items!!)
                }
            }
        }
        dataManager.getBodyCompanies().compose(schedulerProvider.ioToMain()).doOnError { pendingRequests-- }.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadDistricts() {
        pendingRequests++
        if (pendingRequests == 1) view?.showRetry()
        val observer = object :
            BaseObserver<BankResponse>(view, false, false, false) {
            override fun handleData(r: BankResponse?) {
                pendingRequests--
                if (pendingRequests == 0) view?.showEmpty()
                val data = r?.data
                if (r != null && r.isSuccess && data != null) {
                    // The bank list from getBodyBanks goes to showDistricts.
                    view?.showDistricts(data.items!!)
                }
            }
        }
        dataManager.getBodyBanks().compose(schedulerProvider.ioToMain()).doOnError { pendingRequests-- }.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadDayTimes() {
        pendingRequests++
        if (pendingRequests == 1) view?.showRetry()
        val observer = object :
            BaseObserver<ThirdPartyDiscountResponse>(view, false, false, false) {
            override fun handleData(r: ThirdPartyDiscountResponse?) {
                pendingRequests--
                if (pendingRequests == 0) view?.showEmpty()
                val data = r?.data
                if (r != null && r.isSuccess && data != null) {
                    // This response exposes its entries as list rather than items; the third-party
                    // discounts go to showRegions.
                    view?.showRegions(data.list!!)
                }
            }
        }
        dataManager.getBodyThirdPartyDiscounts().compose(schedulerProvider.ioToMain()).doOnError { pendingRequests-- }.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadHospitals() {
        pendingRequests++
        if (pendingRequests == 1) view?.showRetry()
        val observer = object :
            BaseObserver<CarBodyDiscountResponse>(view, false, false, false) {
            override fun handleData(r: CarBodyDiscountResponse?) {
                pendingRequests--
                if (pendingRequests == 0) view?.showEmpty()
                val data = r?.data
                if (r != null && r.isSuccess && data != null) {
                    // The discounts from getBodyDiscounts go to showHospitals.
                    view?.showHospitals(data.items!!)
                }
            }
        }
        dataManager.getBodyDiscounts().compose(schedulerProvider.ioToMain()).doOnError { pendingRequests-- }.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun loadYears() {
        // With no view attached, apply is skipped and nothing is built. This method never touches
        // pendingRequests, so it calls neither showRetry nor showEmpty.
        view?.apply {
            // The list holds 24 entries with ids falling from 1398 to 1375; each label puts a
            // second year before the id, as in 1398 giving "2019 - 1398".
            showYears(
                arrayListOf(
                    CarConstructionYear(1398, "2019 - 1398"),
                    CarConstructionYear(1397, "2018 - 1397"),
                    CarConstructionYear(1396, "2017 - 1396"),
                    CarConstructionYear(1395, "2016 - 1395"),
                    CarConstructionYear(1394, "2015 - 1394"),
                    CarConstructionYear(1393, "2014 - 1393"),
                    CarConstructionYear(1392, "2013 - 1392"),
                    CarConstructionYear(1391, "2012 - 1391"),
                    CarConstructionYear(1390, "2011 - 1390"),
                    CarConstructionYear(1389, "2010 - 1389"),
                    CarConstructionYear(1388, "2009 - 1388"),
                    CarConstructionYear(1387, "2008 - 1387"),
                    CarConstructionYear(1386, "2007 - 1386"),
                    CarConstructionYear(1385, "2006 - 1385"),
                    CarConstructionYear(1384, "2005 - 1384"),
                    CarConstructionYear(1383, "2004 - 1383"),
                    CarConstructionYear(1382, "2003 - 1382"),
                    CarConstructionYear(1381, "2002 - 1381"),
                    CarConstructionYear(1380, "2001 - 1380"),
                    CarConstructionYear(1379, "2000 - 1379"),
                    CarConstructionYear(1378, "1999 - 1378"),
                    CarConstructionYear(1377, "1998 - 1377"),
                    CarConstructionYear(1376, "1997 - 1376"),
                    CarConstructionYear(1375, "1996 - 1375")
                )
            )
        }
    }
}
