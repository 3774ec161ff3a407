/*
 * Settings screen that toggles password login and fingerprint login and opens the change-password
 * screen. On creation it wires the switches, runs a one-off fingerprint status check on API 23 and
 * above, and then attaches itself to the presenter. On each resume it asks the presenter to
 * refresh, re-registers the fingerprint switch handler and rechecks fingerprint availability. The
 * switches stay linked: turning password login off also turns fingerprint off, and turning
 * fingerprint on forces password login on.
 */
package ir.mimelin.android.ui.userpass.userpasssetting.view

import android.os.Build
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.auth.fingerprint.FingerprintPresenter
import app.di.userpasssetting.FingerprintView

import com.fingerprint.auth.FingerprintChecker
import com.fingerprint.auth.FingerprintDialog

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.widget.ListItemView

import javax.inject.Inject
import org.jetbrains.anko.intentFor

class UserPassSettingActivity : BaseActivity(), FingerprintView {

    @Inject
    lateinit var mPresenter: FingerprintPresenter<FingerprintView>

    private fun setupClickListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handleFingerprintStatus()
        }

        findViewById<ListItemView>(R.id.loginWithPass).setOnClickListener {
            // Passes the inverse of the switch's current state, so each tap flips it.
            setAuthMode(!findViewById<ListItemView>(R.id.loginWithPass).isSwitchChecked())
        }
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<ConstraintLayout>(R.id.cnt_middle).setOnClickListener {
            // These extras set up UserPassActivity for changing the password instead of creating
            // one.
            startActivity(intentFor<UserPassActivity>()
                .putExtra("toolbar_title", getString(R.string.change_user_pass_label))
                .putExtra("title", getString(R.string.change_credit_password_label))
                .putExtra("hint", getString(R.string.change_new_pass))
                .putExtra("btn_title", getString(R.string.change_password_label))
                .putExtra("hide_description", true)
                .putExtra("change_pass", true))
        }
    }

    /**
     * The first group of status codes clears fingerprintEnabled, and 600 shows the checker's
     * dialog and sets fingerprintAllowed; both save the settings. Any other status, or an
     * exception from the presenter or checker, leaves the settings untouched.
     */
    private fun handleFingerprintStatus() {

        try {
            val settings = mPresenter.settings
            val checker = FingerprintChecker(this, "")
            when (checker.status) {
                100, 200, 300, 400, 500, 700 -> {
                    settings.fingerprintEnabled = false
                    mPresenter.saveSettings(settings)

                }

                600 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val fingerprintDialog = FingerprintDialog(this)
                        fingerprintDialog.show(checker.title, checker.message)
                    }
                    settings.fingerprintAllowed = true
                    mPresenter.saveSettings(settings)
                }
                else -> {
                }
            }

        } catch (e: Exception) {
            // Settings stay unchanged when the check fails
        }
    }

    override fun setFingerprintEnabled(active: Boolean) {
        findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(active)
    }

    /**
     * Turning password login off also unchecks the fingerprint switch and disables it in the
     * presenter before the new mode is saved.
     */
    override fun setAuthMode(f: Boolean) {
        findViewById<ListItemView>(R.id.loginWithPass).setSwitchCheck(f)
        if (!f) {
            findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(false)
            mPresenter.disableFingerprint()
        }
        mPresenter.setLoginWithPass(f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_pass_setting)
        setupClickListeners()
        // Attached after the listeners are wired; setFingerprintEnabled and setAuthMode may be
        // called back from here on.
        mPresenter.attachView(this)
    }


    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
        // Set again on every resume, which replaces the earlier listener. Turning fingerprint on
        // first calls setAuthMode(true), because fingerprint needs password login. If the
        // presenter reports fingerprint as not enabled, the tap only shows an error message.
        findViewById<ListItemView>(R.id.fingerprint).setOnClickListener {
            if (mPresenter.isFingerprintEnabled()) {
                if (findViewById<ListItemView>(R.id.fingerprint).isSwitchChecked()) {
                    findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(false)
                    mPresenter.disableFingerprint()
                } else {
                    setAuthMode(true)
                    findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(true)
                    mPresenter.enableFingerprint()
                }
            } else {
                showMessageRes(R.string.error_open_fingerprint)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPresenter.checkFingerprintAvailability(this)
        }
    }

}
