package app.ui.auth.fingerprint

import android.content.Context
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.userpasssetting.FingerprintView
import app.persian.utils.SchedulerProvider
import app.prefs.PurchaseSetting
import com.cyvodor.fingerprintassistant.FingerprintHelper
import com.cyvodor.fingerprintassistant.ResponseCode
import io.reactivex.disposables.CompositeDisposable

/**
 * The settings of the lock at launch (UserPassSettingActivity): login with the PIN (the setting's
 * flag that LandingActivity checks) and unlock with a fingerprint. Local only.
 */
class FingerprintPresenter<V : FingerprintView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable) {

    /** The stored settings; changes are kept by saveSettings. */
    val settings: PurchaseSetting
        get() = dataManager.setting

    fun saveSettings(settings: PurchaseSetting) {
        dataManager.setting = settings
    }

    /** Whether this device can unlock with a fingerprint. */
    fun isFingerprintEnabled(): Boolean {
        return settings.fingerprintAllowed
    }

    fun enableFingerprint() {
        val setting = settings
        setting.fingerprintEnabled = true
        saveSettings(setting)
    }

    fun disableFingerprint() {
        val setting = settings
        setting.fingerprintEnabled = false
        saveSettings(setting)
    }

    /** Turns the lock at launch on or off. */
    fun setLoginWithPass(enabled: Boolean) {
        setFlagEnabled(enabled)
    }

    /** Shows the stored state on the switches. */
    fun onResume() {
        view?.setAuthMode(isFlagEnabled())
        view?.setFingerprintEnabled(settings.isFingerprintEnabled())
    }

    /**
     * Checks the sensor, the enrolled fingers and the lock screen again; without them fingerprint
     * unlock is turned off.
     */
    fun checkFingerprintAvailability(context: Context) {
        val ready = FingerprintHelper(context, "").checkAndEnableFingerPrintService() ==
                ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_SUCCESS
        val setting = settings
        setting.fingerprintAllowed = ready
        if (!ready) {
            setting.fingerprintEnabled = false
        }
        saveSettings(setting)
        if (!ready) {
            view?.setFingerprintEnabled(false)
        }
    }
}
