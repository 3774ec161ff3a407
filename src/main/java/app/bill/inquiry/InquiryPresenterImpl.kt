/*
 * Loads a user's landline numbers and runs landline bill inquiries for a SelnoRelView screen. When
 * the bill feature is enabled, onAttach reads the favorite and recently used numbers from
 * BillRepository and then calls fetchPhoneNumbers. That method turns the server's saved landline
 * bills into UserPhoneNumber entries and hands them to the view together with the recent numbers.
 * inquireBill sends one number to the repository and shows either its bills or a no-bill message.
 * Each request is observed on the UI scheduler and added to the shared CompositeDisposable.
 */
package app.bill.inquiry

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.UserPhoneNumber
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R

/**
 * Presenter for landline bill inquiry operations.
 * 
 * Handles:
 * - Saved landline numbers
 * - Recently used numbers
 * - Bill fetching for inquiry screen
 */
internal class InquiryPresenterImpl<V : SelnoRelView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    InquiryPresenter<V> {

    /**
     * Filled by onAttach from the repository's used numbers; fetchPhoneNumbers passes only copies
     * of it to the view.
     */
    private var recentlyUsedNumbers = ArrayList<UserPhoneNumber>()
    private var userNumbers = ArrayList<UserPhoneNumber>()


    /**
     * Fetch saved landline numbers from the server
     */
    fun fetchPhoneNumbers() {
        view?.showRetry()


        compositeDisposable.add(
            dataManager.getUserBills()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<BillListResponse>(view) {
                    override fun handleData(data: BillListResponse?) {
                        // Keeps only saved bills whose billType is exactly "landline" and that
                        // carry a person name, and builds each entry from that name and the bill's
                        // billTitle; a landline bill without a name is dropped, and a missing
                        // response or data yields null.
                        val numbers: ArrayList<UserPhoneNumber>? =
                            data?.data?.savedBills?.filter { it.billType == "landline" }
                                ?.mapNotNull { bill -> bill.info?.personName?.name?.let { UserPhoneNumber(it, null, null, bill.billTitle) } }
                                ?.let { ArrayList(it) }

                        // Fresh lists are passed because the view appends the recent numbers to
                        // the saved list it receives; a null result is shown as an empty saved
                        // list.
                        if (numbers != null)
                            view?.showPhoneNumbers(
                                ArrayList(numbers),
                                ArrayList(recentlyUsedNumbers),
                                ""
                            )
                        else
                            view?.showPhoneNumbers(
                                ArrayList<UserPhoneNumber>(),
                                ArrayList(recentlyUsedNumbers),
                                ""
                            )
                        view?.showEmpty()
                    }
                })
        )

    }

    /**
     * Inquire bill for a landline number
     */
    override fun inquireBill(phoneNumber: String) {
        view?.showRetry()

        compositeDisposable.add(
            dataManager.inquirePhoneBill(phoneNumber)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<BillResponse>(view) {
                    override fun handleData(data: BillResponse?) {
                        view?.showEmpty()

                        // isNullOrEmpty also covers a null response, null data and a null bill
                        // list, so the !! chain in the else branch cannot meet null.
                        if (data?.data?.bills.isNullOrEmpty()) {
                            view?.showSuccessById(R.string.no_bill_to_nshon)
                        } else {
                            view?.showBills(data!!.data!!.bills!!)
                            view?.onInquiryReset()
                            view?.onInquiryComplete()

                        }
                    }
                })
        )
    }

    /**
     * Loads the saved numbers when the bill feature is enabled.
     */
    override fun onAttach() {
        // With the feature off, nothing is loaded and no request is sent.
        if (!dataManager.isBillEnabled) return

        userNumbers =
            dataManager.getSavedUserInfo()?.favoriteNumbers ?: ArrayList<UserPhoneNumber>()

        // The list is copied, so later changes to the repository's list do not reach this field.
        recentlyUsedNumbers = ArrayList(dataManager.usedNumbers
            .numbers)
        fetchPhoneNumbers()
    }
}
