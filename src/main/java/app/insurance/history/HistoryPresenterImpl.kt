/*
 * Fetches third-party car models and insurance companies from the repository, passes them to the
 * attached view, and supplies a fixed list of construction years. Each network load switches the
 * observable to the UI scheduler and subscribes a BaseObserver built with the current view. The
 * observer is then added to the shared CompositeDisposable. List data reaches the view only when
 * the response reports success and carries non-null data.
 */
package app.insurance.history

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import insurance.CarConstructionYear
import insurance.model.response.HistoryResponse
import insurance.model.response.SummaryResponse
import io.reactivex.disposables.CompositeDisposable

class HistoryPresenterImpl<V : HistoryView>(
    dataManager: BillRepository, schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), HistoryPresenter<V> {

    override fun loadHistory() {
        // showRetry is called before subscribing; a successful response later calls showHistory
        // and then showEmpty.
        view?.showRetry()

        val observable = dataManager.getThirdPartyCars()
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<HistoryResponse>(view) {
            override fun handleData(response: HistoryResponse?) {
                if (response != null && response.isSuccess && response.data != null) {
                    // The not-null assertion throws if data is present but its models list is
                    // null.
                    view?.showHistory(response.data?.models!!)
                    // Runs only on the success path, after the list is shown, unlike
                    // loadSummaries, which calls showEmpty for every response that reaches
                    // handleData.
                    view?.showEmpty()
                }
            }
        }
        observable.subscribe(observer)

        // Adding the observer lets the shared CompositeDisposable cancel this request along with
        // the others when it is cleared or disposed.
        compositeDisposable.add(observer)
    }

    override fun loadSummaries() {
        val observable = dataManager.getThirdPartyCompanies()
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<SummaryResponse>(view) {
            override fun handleData(response: SummaryResponse?) {
                view?.showEmpty()
                if (response != null && response.isSuccess && response.data != null) {
                    view?.showSummaries(response.data?.summaries!!)
                }
            }
        }
        observable.subscribe(observer)

        compositeDisposable.add(observer)
    }

    /**
     * Builds the list locally with no network call. It has 24 entries, newest first, from 1398
     * down to 1375, and each label pairs the number with a second year, for example 1398 with
     * "2019 - 1398".
     */
    override fun loadYears() {
        view?.showYears(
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
