/*
 * Presenter that hands back the saved user profile from the repository, with no network call or
 * state of its own.
 */
package app.withdrawal.info

import app.bill.BillRepository
import app.recurrent.user.UserProfile
import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class WithdrawalInfoPresenter<V : PaymentView> internal constructor(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WithdrawalInfoContract<V> {

    /**
     * Whatever getSavedUserInfo returns is passed through as is, including null.
     */
    override fun getWithdrawalInfo(): UserProfile? = dataManager.getSavedUserInfo()

}
