/*
 * Loads the user's bills, keeps those whose billType is "mobile", and sends them to the view as
 * phone numbers along with the recently used numbers. It also runs an operator phone-bill inquiry
 * and passes the returned bills to the view. Both requests subscribe on the io scheduler, deliver
 * on ui, and are added to the shared compositeDisposable. onAttach returns early when bills are
 * disabled; otherwise it reads the recent numbers before loadMobileBills, so the result handler
 * can send them along.
 */
package ir.mimelin.android.ui.vitrin.bill.inquiry.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.bill.saved.SavedBill
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.UserPhoneNumber
import app.ui.common.Operator
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R

class SelnoRelPresenter2<V : SelnoRelView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelPresenter<V> {

    private val bills: ArrayList<BillListResponse.UserBill> = arrayListOf()
    private val savedBills: ArrayList<SavedBill> = arrayListOf()
    /**
     * Filled in onAttach and copied again when passed to the view, so the view never holds this
     * list itself.
     */
    private var recentlyUsedNumbers = ArrayList<UserPhoneNumber>()

    fun loadMobileBills() {
        // Both requests call showRetry before subscribing and showEmpty once data arrives.
        view?.showRetry()
        compositeDisposable.add(
            dataManager.getUserBills()
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<BillListResponse>(this.view) {
                    override fun handleData(response: BillListResponse?) {
                        view?.showPhoneNumbers(
                            ArrayList(
                                response?.data?.contacts?.filter { c ->
                                    c.billType== "mobile"
                                }?.map { b ->
                                    UserPhoneNumber(b.info?.subscriber?.id ?: "", title = b.billTitle)
                                } ?: emptyList()
                            ),
                            ArrayList(recentlyUsedNumbers), ""
                        )
                        view?.showEmpty()
                    }
                })
        )
    }

    override fun onAttach() {
        if (!dataManager.isBillEnabled)
            return
        val userProf = dataManager.getSavedUserInfo()
        userProf?.favoriteNumbers ?: ArrayList<UserPhoneNumber>()
        recentlyUsedNumbers = ArrayList(dataManager.usedNumbers.numbers)
        loadMobileBills()
    }

    override fun requestInquiry(operator: Operator, phoneNumber: String) {
        view?.showRetry()
        compositeDisposable.add(dataManager
            .inquireOperatorPhoneBill(operator.value, phoneNumber)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<BillResponse>(view) {
                override fun handleData(response: BillResponse?) {
                    view?.showEmpty()
                    // A null response, null data, or an empty bills list all lead to the
                    // no-records message. Otherwise the check above ensures the list exists before
                    // it is passed to showBills.
                    if (response?.data?.bills.isNullOrEmpty()) {
                        view?.showMessageRes(R.string.result_no_records)
                    } else {
                        view?.showBills(response?.data?.bills!!)
                    }
                }
            })
        )
    }
}
