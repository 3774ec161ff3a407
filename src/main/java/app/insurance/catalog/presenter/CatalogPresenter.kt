/*
 * Fetches catalog lookup lists from BillRepository and hands each one to the matching
 * CatalogMvpView method. All five load methods follow one pattern. Each builds a BaseObserver
 * bound to the current view, subscribes it to one repository stream through the scheduler
 * provider's ioToMain transformer, and registers it in the shared CompositeDisposable. Each
 * handler calls showEmpty first, then passes data.list on only when the response is non-null,
 * reports isSuccess and carries data. The methods share only the view and the composite, so they
 * do not depend on being called in any particular order.
 */
package app.insurance.catalog.presenter

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.insurance.model.response.DiscountsResponse
import app.insurance.model.response.InsuranceItemsResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CatalogPresenter<V : CatalogMvpView>(dataManager: BillRepository,
                                           schedulerProvider: SchedulerProvider,
                                           compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        CatalogMvpPresenter<V> {

    override fun loadCities() {
        val observer = object : BaseObserver<DiscountsResponse>(view) {
            override fun handleData(mRes: DiscountsResponse?) {
                // showEmpty runs before any check, so it is called even for a failed, null or
                // data-less response.
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    if (mRes.data != null) {
                        // A null list inside non-null data is not checked here: the !! throws
                        // NullPointerException inside the handler.
                        view?.showCities(mRes.data!!.list!!)
                    }
                }
            }
        }
        // The request starts at subscribeWith, which returns the same observer so it can be
        // registered below.
        dataManager.getCarDiscounts()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        // Registering the observer lets clearing or disposing the shared composite cancel this
        // request.
        compositeDisposable.add(observer)
    }

    /**
     * Plans come from driver life damages, types from financial damages and options from life
     * damages: the lists the history step shows under the driver, financial and life headings.
     */
    override fun loadInsurancePlans() {
        val observer = object : BaseObserver<InsuranceItemsResponse>(view) {
            override fun handleData(mRes: InsuranceItemsResponse?) {
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    if (mRes.data != null) {
                        view?.showInsurancePlans(mRes.data!!.list!!)
                    }
                }
            }
        }
        dataManager.getThirdPartyDriverLifeDamages()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    /**
     * Same observer flow as the other loaders; a successful response goes only to
     * showInsuranceTypes.
     */
    override fun loadInsuranceTypes() {
        val observer = object : BaseObserver<InsuranceItemsResponse>(view) {
            override fun handleData(mRes: InsuranceItemsResponse?) {
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    if (mRes.data != null) {
                        view?.showInsuranceTypes(mRes.data!!.list!!)
                    }
                }
            }
        }
        dataManager.getThirdPartyFinancialDamages()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    /**
     * Same observer flow again; a successful response goes only to showInsuranceOptions.
     */
    override fun loadInsuranceOptions() {
        val observer = object : BaseObserver<InsuranceItemsResponse>(view) {
            override fun handleData(mRes: InsuranceItemsResponse?) {
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    if (mRes.data != null) {
                        view?.showInsuranceOptions(mRes.data!!.list!!)
                    }
                }
            }
        }
        dataManager.getThirdPartyLifeDamages()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    /**
     * Delivers a DiscountsResponse like loadCities, but reads getDriverDiscounts where loadCities
     * reads getCarDiscounts.
     */
    override fun loadDistricts() {
        val observer = object : BaseObserver<DiscountsResponse>(view) {
            override fun handleData(mRes: DiscountsResponse?) {
                view?.showEmpty()
                if (mRes != null && mRes.isSuccess) {
                    if (mRes.data != null) {
                        view?.showDistricts(mRes.data!!.list!!)
                    }
                }
            }
        }
        dataManager.getDriverDiscounts()
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }
}
