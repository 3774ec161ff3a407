/*
 * Unlock screen that takes either a fingerprint or a four-character PIN and passes both to an
 * injected FingerprintMvpPresenter. Results come back through the FingerprintView overrides at the
 * end. Those overrides recolor the PIN field, swap the fingerprint icon or open MainActivity.
 * onCreate attaches the view to the presenter before anything else uses it, and onDestroy detaches
 * it. onResume starts fingerprint listening through fingerprintAuthenticator and onStop stops it,
 * both only on API 23 and above. Any exception from these calls is swallowed.
 */
package ir.mimelin.android.ui.fingerprint.view

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import ir.talrolor.android.ui.fingerprint.presenter.FingerprintMvpPresenter
import app.fingerprint.di.FingerprintView

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.view.MainActivity

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_finger_print.*

import org.jetbrains.anko.textColor
import org.jetbrains.anko.internals.AnkoInternals

class FingerPrintActivity : BaseActivity(), FingerprintView {

    /**
     * lateinit, so it must be injected before onCreate runs, or the first access throws.
     */
    @Inject
    internal lateinit var mPresenter: FingerprintMvpPresenter<FingerprintView>


    /**
     * Both start as null. While fingerprintAuthenticator is null, onResume and onStop do nothing
     * with it.
     */
    private var fingerprintHelper: com.cyvodor.fingerprintassistant.FingerprintHelper? = null
    private var fingerprintAuthenticator: com.cyvodor.fingerprintassistant.FingerprintResultsHandler? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finger_print)

        // The view is attached before setupFingerprint and the listeners run, so the presenter has
        // a view for any callback those trigger.
        mPresenter.attachView(this)
        setPresenter(mPresenter)

        // Fingerprint APIs need API 23 (M). On older devices the screen offers the PIN path only.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mPresenter.setupFingerprint(this)
        }

        setupListeners()
    }


    fun setupListeners() {

        txt_forget_pass.setOnClickListener {
            mPresenter.onFingerprintCanceled()
        }

        etpass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs after every edit and validates only at exactly 4 characters. Typing the 4th
                // digit of 1234 validates it, and typing a 5th does not. Deleting back to 4
                // validates again. A null s fails the check.
                if (s?.length == 4) {
                    showSuccess()
                    // Reads the field itself rather than s. Both hold the same text at this point.
                    mPresenter.validatePin(etpass.getText().toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy, so the presenter stops holding this activity as the
        // view before it is destroyed.
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // A failure while starting is dropped here. Fingerprint input then stays inactive, but the
        // PIN field still works.
        try {
            // Start listening for fingerprint authentication events:
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Listening starts only when an authenticator exists and isAlreadyListening() is false, so repeated
                // resumes do not start it twice.
                if (fingerprintAuthenticator != null && !fingerprintAuthenticator!!.isAlreadyListening()) {
                    fingerprintAuthenticator!!.startListening(
                        fingerprintHelper?.getFingerprintManager(), fingerprintHelper?.getCryptoObject()
                    )
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun onStop() {
        super.onStop()

        // Stopping the fingerprint authenticator stops the app from handling fingerprint events:

        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Runs on every onStop, so listening ends whenever the screen is hidden, and the
                // next onResume can start it again.
                fingerprintAuthenticator?.stopListening()
            }
        } catch (e: Exception) {
        }

    }

    override fun showPinError() {
        // The label, the fail message and the field tint together mark the PIN as wrong. Nothing
        // here resets them when the user types again.
        label_pass.textColor = androidx.core.content.ContextCompat.getColor(this, R.color.red_light)
        fail_pass.visibility = View.VISIBLE
        etpass.setTintColor(androidx.core.content.ContextCompat.getColor(this, R.color.red_light))
    }

    override fun showFingerprintError() {
        img_finger.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_sad))
    }

    override fun hideFingerprintDialog() {
        label_choose_pass_hint.text = getText(R.string.select_mabna_test_account)
    }

    override fun showFingerprintDialog() {
        // GONE also frees the image's space in the layout, unlike INVISIBLE.
        img_finger.visibility = View.GONE
    }

    override fun onFingerprintSuccess() {
        img_finger.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_smile))
        fail_finger.visibility = View.GONE
    }

    override fun dismissPinDialog() {
        // This activity is not finished here, so it stays on the back stack under MainActivity.
        startActivity(AnkoInternals.createIntent(this@FingerPrintActivity, MainActivity::class.java))
    }

}
