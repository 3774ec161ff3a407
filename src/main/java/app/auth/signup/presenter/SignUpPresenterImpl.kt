/*
 * Runs the sign-up screen. On attach it fetches markups for the referral list. It also checks a
 * phone number before sign-up, submits the sign-up request and opens the terms page. In checkPhone
 * and signUp, the phone number passes through DigitConverter.toEnglishDigits before it is sent.
 * Every request is observed on the UI scheduler, and each observer is added to the shared
 * CompositeDisposable, so disposing the composite stops them.
 */
package app.auth.signup.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.network.model.ActionResponse
import app.data.model.api.auth.SignUpRequest
import app.bill.guide.GuideResponse
import app.persian.utils.DigitConverter
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import app.registration.phone.PhoneRegistrationView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse

class SignUpPresenterImpl<V : PhoneRegistrationView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SignUpPresenter<V> {


    /**
     * Each call to start() or onAttach() subscribes a new observer, so repeated calls send
     * repeated markup requests.
     */
    override public fun onAttach() {
        loadReferralList()
    }

    fun loadReferralList() {
        val dataApiObserver = object : BaseObserver<GuideResponse>(getView(), false) {
            override fun handleData(responseModel: GuideResponse?) {
                getView()?.showEmpty()
                // Markups reach the view only when the reply is non-null, successful and carries
                // data; otherwise showEmpty is the only view call.
                if (responseModel != null && responseModel.isSuccess && responseModel.data != null) {
                    getView()?.showMarkups(responseModel.data?.markups!!)
                }
            }
        }

        dataManager.getMarkup("dontHaveId")
            .observeOn(schedulerProvider.ui())
            .subscribe(dataApiObserver)
        compositeDisposable.add(dataApiObserver)
    }

    override fun signUp(phone: String, password: String, referrerId: String) {
        getView()?.showRetry()
        // Only the phone number is converted; the password and referrer id are sent as given, with
        // the password in the signUpCode field.
        val signUpRequest = SignUpRequest(
            mobileNumberEn = DigitConverter.toEnglishDigits(phone),
            signUpCode = password,
            referrerId = referrerId
        )
        Logger.log("BasePresenter, sign up request sent")

        val dataApiObserver = object : BaseObserver<ActionResponse>(getView()) {
            override fun handleData(responseModel: ActionResponse?) {
                // Only a successful reply reaches the view here, and its info text is shown
                // through showError; a null or unsuccessful reply causes no call from handleData.
                if (responseModel != null && responseModel.isSuccess)
                    getView()?.showError(responseModel.info!!)
            }
        }

        dataManager.register(signUpRequest.toMap())
            .observeOn(schedulerProvider.ui())
            .subscribe(dataApiObserver)
        compositeDisposable.add(dataApiObserver)
    }

    override fun checkPhone(phone: String) {
        getView()?.showRetry()
        val dataApiObserver = object : BaseObserver<PreRegisterResponse>(getView()) {
            override fun handleData(responseModel: PreRegisterResponse?) {
                // A null, unsuccessful or data-less reply ends here with no view update.
                if (responseModel == null || !responseModel.isSuccess || responseModel.data == null) return
                val data = responseModel.data!!
                // Blocked is checked before registered (a blocked number is a registered one).
                if (data.isBlocked) {
                    getView()?.showMessageRes(R.string.error_mobile_number_in_blocked_numbers)
                    return
                }

                if (data.isRegistered) {
                    getView()?.showMessageRes(R.string.error_mobile_number_in_registered_numbers)
                    return
                }
                // This line is reached only when the number is neither blocked nor registered; the
                // server's flag decides whether the referral id input is enabled.
                getView()?.setReferIdEnabled(data.isReferIdEnabled)
            }
        }

        dataManager.checkPreRegistrationNumber(DigitConverter.toEnglishDigits(phone))
            .observeOn(schedulerProvider.ui())
            .subscribe(dataApiObserver)
        compositeDisposable.add(dataApiObserver)
    }

    override fun openTerms() {
        getView()?.openUrl("https://www.app.example/terms", true)
    }
}
