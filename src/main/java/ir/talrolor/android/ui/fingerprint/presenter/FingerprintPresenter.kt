package ir.talrolor.android.ui.fingerprint.presenter

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.fingerprint.di.FingerprintView
import app.persian.utils.SchedulerProvider

class FingerprintPresenter<V : FingerprintView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: h.a.o.a
) :
    BasePresenter<V>(dataManager, schedulerProvider, disposable), FingerprintMvpPresenter<V>,
    e.h.a.a {
    override fun attachView(view: V) {
        super.attachView(view)
    }

    var fingerprintHelper: e.h.a.b? = null
    var fingerprintCancellation: e.h.a.c_2? = null

    override fun setupFingerprint(ctx: Context) {
        val settings = getDataManager().getSetting()
        fingerprintHelper = e.h.a.b(ctx, "")
        if (fingerprintHelper!!.a() == 600 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCancellation = e.h.a.c_2(
                ctx
            )
            if (settings.isFingerprintEnabled()) {
                fingerprintCancellation!!.c(this)
                fingerprintCancellation!!.d(
                    fingerprintHelper!!.e(),
                    fingerprintHelper!!.d()
                )
            } else {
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

    fun cancelFingerprintListening() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCancellation?.e()
            fingerprintCancellation?.c(null)
            fingerprintHelper = null
            fingerprintCancellation = null
        }
    }


    override fun validatePin(pin: String) {
        if (getDataManager().isPassMode(pin)) {
            getView()?.apply {
                cancelFingerprintListening()
                dismissPinDialog()
            }
        } else getView()?.showPinError()
    }

    override fun r0(
        action: Int,
        errorMessage: CharSequence?,
        result: FingerprintManager.AuthenticationResult?,
        code: Int
    ) {
        when (code) {
            2000 -> getView()?.apply {
                onFingerprintSuccess()
            }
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
