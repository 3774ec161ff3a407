/*
 * Runs fingerprint unlock with a PIN fallback for a FingerprintView screen. setupFingerprint
 * builds a FingerprintHelper and, on supported devices where the stored setting allows it, starts
 * a FingerprintResultsHandler that reports back through onAuthentication or onFingerprintCanceled.
 * validatePin checks a typed PIN through the repository. Both a correct PIN and a failed scan end
 * listening through cancelFingerprintListening, which onDetach also calls, so the helper and
 * handler fields live only between setup and that cancel.
 */
package ir.talrolor.android.ui.fingerprint.presenter

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.fingerprint.di.FingerprintView
import app.persian.utils.SchedulerProvider
import com.cyvodor.fingerprintassistant.FingerprintAuthListener
import com.cyvodor.fingerprintassistant.FingerprintHelper
import com.cyvodor.fingerprintassistant.FingerprintResultsHandler
import io.reactivex.disposables.CompositeDisposable

class FingerprintPresenter<V : FingerprintView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, disposable), FingerprintMvpPresenter<V>,
    FingerprintAuthListener {
    /**
     * Only forwards to BasePresenter and adds no fingerprint setup. The view has to call
     * setupFingerprint itself.
     */
    override fun attachView(view: V) {
        super.attachView(view)
    }

    /**
     * Both fields are nullable because cancelFingerprintListening clears them. They stay null
     * until setupFingerprint runs.
     */
    var fingerprintHelper: FingerprintHelper? = null
    var fingerprintCancellation: FingerprintResultsHandler? = null

    override fun setupFingerprint(ctx: Context) {
        val settings = getDataManager().setting
        fingerprintHelper = FingerprintHelper(ctx, "")
        // Setup goes on only when the helper's check returns 600 and the device runs API 23 or
        // later. Otherwise no handler is made, and the view gets no fingerprint callback.
        if (fingerprintHelper!!.checkAndEnableFingerPrintService() == 600 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCancellation = FingerprintResultsHandler(
                ctx
            )
            if (settings.isFingerprintEnabled()) {
                fingerprintCancellation!!.setFingerprintAuthListener(this)
                fingerprintCancellation!!.startListening(
                    fingerprintHelper!!.getFingerprintManager(),
                    fingerprintHelper!!.getCryptoObject()
                )
            } else {
                // With the setting off, the dialog is shown and then hidden at once, so the screen
                // ends with it hidden.
                getView()?.apply {
                    showFingerprintDialog()
                    hideFingerprintDialog()
                }
            }
        }
    }

    override fun onFingerprintCanceled() {
        getView()?.showLoginPrompt()
    }


    override fun onDetach() {
        super.onDetach()
        cancelFingerprintListening()
    }

    /**
     * Below API 23 this does nothing, so the fields keep their values. Removing the listener keeps
     * a late result from reaching this presenter or its view.
     */
    fun cancelFingerprintListening() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCancellation?.stopListening()
            fingerprintCancellation?.setFingerprintAuthListener(null)
            fingerprintHelper = null
            fingerprintCancellation = null
        }
    }


    /**
     * A correct PIN stops fingerprint listening and closes the PIN dialog. A wrong PIN only
     * reports an error, so the user can try again.
     */
    override fun validatePin(pin: String) {
        if (getDataManager().isPassMode(pin)) {
            getView()?.apply {
                cancelFingerprintListening()
                dismissPinDialog()
            }
        } else getView()?.showPinError()
    }

    override fun onAuthentication(
        action: Int,
        errorMessage: CharSequence?,
        result: FingerprintManager.AuthenticationResult?,
        code: Int
    ) {
        // Only codes 2000 and 4000 are handled. Any other code, including the action and message
        // arguments, is ignored.
        when (code) {
            2000 -> getView()?.apply {
                onFingerprintSuccess()
            }
            // A failure stops listening first, so a second failure callback cannot arrive while
            // the error is shown and the PIN dialog is closed.
            4000 -> {
                cancelFingerprintListening()
                isEnabled(true)
                getView()?.apply {
                    showFingerprintError()
                    dismissPinDialog()
                }
            }
        }
    }
}
