package app.withdrawal.info

import app.base.presenter.MvpPresenter
import app.glide.PaymentView
import app.recurrent.user.UserProfile

/**
 * Presenter of the wallet screen: gives the user's profile (credit, ibans) as the repository
 * holds it.
 */
interface WithdrawalInfoContract<V : PaymentView> : MvpPresenter<V> {

    fun getWithdrawalInfo(): UserProfile?

    fun getUserProfile(): UserProfile? = getWithdrawalInfo()

    /**
     * Attaches the view and starts the presenter.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
