/*
 * Drives the password screen. It shows the stored phone number, sets a password from an OTP
 * request, changes it using the current one, or asks the server for a reset code. Each network
 * call first puts the view into its retry state and subscribes on the UI scheduler through the
 * shared disposable. On reply it calls showEmpty before checking for success. requestPasswordReset
 * ends in onResetCodeSent and setPassword in onPasswordSet, leaving the next step to the view;
 * changePassword closes the screen itself.
 */
package app.password.presenter

import android.os.Handler
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.model.ActionResponse
import app.data.model.api.auth.ApiResponse
import app.data.model.api.auth.PhoneRequest
import app.di.changepassword.ChangePasswordView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

class ChangePasswordPresenterImpl<V : ChangePasswordView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ChangePasswordPresenter<V> {

    override fun checkSession() {
        // When billing is disabled, only showEmpty is called and the phone number is never shown.
        if (!dataManager.isBillEnabled) {
            view?.apply {
                showEmpty()
            }
            return
        }

        view?.showPhoneNumber(dataManager.phone)

    }

    override fun setPassword(setPasswordRequest: SetPasswordRequest) {
        view?.showRetry()

        compositeDisposable.add(dataManager.submitOtpPassword(setPasswordRequest)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ApiResponse>(view) {
                    override fun handleData(response: ApiResponse?) {
                        view?.showEmpty()
                        // Only success == true counts, so a null response or a null flag is
                        // treated as failure. The info text is shown only when present.
                        if (response?.success == true) {
                            response.info?.let { view?.showMessage(it) }
                            view?.onPasswordSet()
                        }
                    }
                }))
    }

    override fun changePassword(currentPass: String, newPass: String) {
        // With billing disabled this also calls hideLoading, whereas checkSession and
        // requestPasswordReset only call showEmpty.
        if (!dataManager.isBillEnabled) {
            view?.apply {
                showEmpty()
                hideLoading()
            }
            return
        }

        view?.showRetry()

        compositeDisposable.add(dataManager.changePassword(currentPass, newPass)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(response: ActionResponse?) {
                        view?.showEmpty()

                        if (response != null && response.isSuccess) {
                            // The success message falls back to the bundled string. The screen
                            // closes 2000 ms later, and the delayed call reads the view again, so
                            // a detached view is skipped.
                            view?.showMessage(response.info ?: Base.get().getString(R.string.password_chaged))

                            Handler().postDelayed({
                                view?.finish()
                            }, 2000)
                        }
                    }
                }))
    }

    override fun requestPasswordReset(phoneNumber: String) {
        if (!dataManager.isBillEnabled) {
            view?.apply {
                showEmpty()
            }
            return
        }

        view?.showRetry()

        // The phone number is wrapped in a PhoneRequest and sent in its map form to request the
        // OTP.
        compositeDisposable.add(dataManager.requestOtp(PhoneRequest(phoneNumber).toMap())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ApiResponse>(view) {
                    override fun handleData(response: ApiResponse?) {
                        view?.showEmpty()

                        if (response?.success == true) {
                            response.info?.let { view?.showMessage(it) }
                            view?.onResetCodeSent()
                        }
                    }
                }))
    }
}
