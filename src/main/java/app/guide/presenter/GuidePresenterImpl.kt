/*
 * Drives a screen that shows guide markups, direct and weekly invitee counts, deleted and recent
 * invitee lists and the user's refer ids. It does this by chaining network loads so each starts
 * only after the one before it ends. Attach and loadData both enter at loadGuides, and each step
 * calls the next from both its error and completion callbacks, so one failing request does not
 * stop the rest. loadTypes ends the chain with showEmpty. Guides and user info come from caches
 * when present, which skips their requests. All subscriptions go into the shared
 * compositeDisposable, and deleteGuide runs apart from the chain through GuideDeleteObserver.
 */
package app.guide.presenter

import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.data.model.AccountResponse
import app.network.model.ActionResponse
import app.bill.guide.GuideResponse
import app.recurrent.user.CountResponse
import app.recurrent.user.ReferInfo
import app.recurrent.user.ReportRequest
import app.recurrent.user.TransactionListRequest
import app.recurrent.user.LatestInviteesResponse
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.profile.invitees.InviteIdsView
import ir.mimelin.android.utils.Period
import app.persian.utils.ReferenceType
import app.persian.utils.SchedulerProvider

/**
 * The repository, scheduler provider and disposable container are handed to BasePresenter and used
 * below as its dataManager, schedulerProvider and compositeDisposable.
 */
class GuidePresenterImpl<V : InviteIdsView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), GuidePresenter<V> {


    // Loads run one after another: guides, score, refer count, transactions, history, ids.
    fun loadGuides() {
        // The application object holds the guide markups under the key "idGuide" between calls,
        // through getMarkup and putMarkup.
        val base = Base.getContext() as Base
        // Guides are cached in the application object once loaded.
        if (base.getMarkup("idGuide") != null) {

            // On a cache hit the view is filled at once and the chain moves on with no request.
            view?.setMarkups(base.getMarkup("idGuide")!!)
            loadScore()
        }
        else {


            // Unlike the later loads, this observer is built with its second flag and
            // showErrorMessage set to false rather than with BaseObserver's defaults.
            compositeDisposable.add(
                dataManager.getMarkup("idGuide")
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(object : BaseObserver<GuideResponse>(view, false, showErrorMessage = false) {

                        // Moving on from both terminal callbacks means a failed guide request
                        // still lets the counts and lists load.
                        override fun onError(t: Throwable) {
                            super.onError(t)
                            loadScore()
                        }

                        override fun onComplete() {
                            super.onComplete()
                            loadScore()
                        }

                        override fun handleData(response: GuideResponse?) {

                            // Only a successful response with data is shown and cached; otherwise
                            // nothing is stored, and the next loadGuides asks the network again.
                            if (response?.isSuccess() == true && response.data != null) {

                                view?.setMarkups(response.data?.markups!!)
                                base.putMarkup("idGuide", response.data?.markups!!)

                            }
                        }

                    })
            )
        }
    }

    fun loadTransactions() {
        // Asks for ten deleted-type entries, passed as the string "10", tagged with the DELETED
        // reference's refer code (which may be null).
        compositeDisposable.add(dataManager.getLatestInvitees(
            TransactionListRequest(
                0,
                10.toString(),
                ReferenceType.DELETED.type,
                ReferenceType.DELETED.myReferId?.code
            ).toMap()
        )
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<LatestInviteesResponse>(view) {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    loadHistory()
                }

                override fun onComplete() {
                    super.onComplete()
                    loadHistory()
                }

                override fun handleData(response: LatestInviteesResponse?) {
                    // A null response still reaches the view, as an empty list.
                    view?.updateDeletedVisibility(response?.transactions ?: listOf())
                }
            }))
    }


    fun loadScore() {

        // Saved user info short-circuits the account request; the direct count falls back to 0
        // when invitees is missing.
        if (dataManager.getSavedUserInfo() != null) {

            view?.setDirectInviteesCount(dataManager.getSavedUserInfo()?.invitees?.direct ?: 0)

            loadReferCount()
        } else {

            compositeDisposable.add(
                dataManager.getUserInfo()
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseObserver<AccountResponse>(view) {

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            loadReferCount()
                        }

                        override fun onComplete() {
                            super.onComplete()
                            loadReferCount()
                        }

                        override fun handleData(response: AccountResponse?) {
                            // Saving the account here means the next loadScore takes the saved
                            // path above.
                            dataManager.setUserInfo(response?.data)
                            view?.setDirectInviteesCount(response?.data?.invitees?.direct ?: 0)

                        }
                    })
            )
        }
    }

    fun loadHistory() {
        compositeDisposable.add(dataManager
            .getLatestInvitees()
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<LatestInviteesResponse>(view) {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    loadTypes()
                }

                override fun onComplete() {
                    super.onComplete()
                    loadTypes()
                }

                override fun handleData(response: LatestInviteesResponse?) {
                    // A null response or list is shown as an empty list.
                    view?.showReferredPersons(response?.transactions ?: arrayListOf())
                }
            }))
    }

    fun loadReferCount() {

        // Weekly count for the ACCOUNT reference type.
        val request = ReportRequest(0, Period.WEEKLY, ReferenceType.ACCOUNT)
        compositeDisposable.add(dataManager.getLatestInviteesCount(request.toMap())
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<CountResponse>(view) {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    loadTransactions()
                }

                override fun onComplete() {
                    super.onComplete()
                    loadTransactions()
                }

                override fun handleData(response: CountResponse?) {
                    // The count becomes text, for example 7 becomes "7", and a missing count or
                    // response shows "0".
                    view?.setLatestWeekCount(response?.data?.count?.toString() ?: "0")
                }
            }))
    }


    override fun loadTypes() {

        compositeDisposable.add(dataManager
            .getMyReferIds()
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<ReferInfo>(view) {
                // Last link of the chain: showEmpty runs whether the ids request failed or
                // finished.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    view?.showEmpty()
                }

                override fun onComplete() {
                    super.onComplete()
                    view?.showEmpty()
                }

                override fun handleData(response: ReferInfo?) {
                    view?.showMyIds(response?.referList ?: arrayListOf())
                }
            }))
    }

    override fun deleteGuide(id: String?) {
        // A null id does nothing; otherwise showRetry is called before the delete request starts.
        if (id != null) {
            view?.showRetry()
            compositeDisposable.add(
                dataManager.deleteReferId(id)
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(GuideDeleteObserver(view, true, this))
            )
        }

    }

    /**
     * The qualified super call runs BasePresenter's onAttach, and every attach then restarts the
     * whole load chain.
     */
    override fun onAttach() {
        super<BasePresenter>.onAttach()
        loadGuides()
    }

    /**
     * The screen's first load and its pull-to-refresh: the whole chain from the guides.
     */
    override fun loadData() {
        loadGuides()
    }

    /**
     * Nested rather than inner, so it reaches the view only through the presenter it is given; it
     * is built with showLoading true.
     */
    class GuideDeleteObserver(
        view: PaymentView?,
        showLoading: Boolean,
        private val presenter: GuidePresenterImpl<*>

    ) : BaseObserver<ActionResponse?>(view, showLoading) {


        /**
         * After a delete the view is cleared; when it succeeded, the view is told and asked to reload.
         */
        override fun handleData(response: ActionResponse?) {
            presenter.view?.showEmpty()
            if (response?.isSuccess == true) {
                presenter.view?.showMessageRes(R.string.data_deleted)
                presenter.view?.reloadData()
            }
        }


    }

}
