/*
 * Runs the screen where the user enters the five-digit code texted to the phone number passed in
 * the navigation arguments. It attaches itself to the presenter, starts a three-minute countdown
 * and submits the code to the presenter. The countdown has two phases, tracked by isSecondTime.
 * Its first expiry reveals the resend button, and any later expiry offers sending an SMS manually.
 * The isDestroyed flag and the view null checks stop timer and delayed callbacks from touching
 * views after teardown.
 */
package ir.mimelin.android.ui.auth.verify.view

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.transition.Slide
import androidx.transition.TransitionManager
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import app.verify.presenter.PhoneVerifyPresenter
import app.verify.view.PhoneVerifyView
import app.glide.BaseFragment
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.utils.log
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_verify.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.sendSMS

class VerifyFragment : BaseFragment(), PhoneVerifyView {

    @Inject
    lateinit var presenter: PhoneVerifyPresenter<PhoneVerifyView>

    private val args by navArgs<VerifyArgs>()
    
    /**
     * Holds only the latest timer, so each startTimer run can cancel the previous one before
     * creating another.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Nothing in this class reassigns it. When false, the submit button gets the verify label and
     * showSmsSentAgain does not restart the countdown.
     */
    private var autoStartTimer = true

    /**
     * Set in onDestroy. onTick checks it to cancel a timer that would otherwise keep ticking past
     * the fragment's life.
     */
    private var isDestroyed = false

    val timeoutMillis = 3 * 60 * 1000L// 3 minute
    /**
     * Mirrors the last millisUntilFinished from onTick, and is reset to the full timeout on the
     * first expiry.
     */
    private var timeLeft = 0L
    val intervalMillis: Long = 1000L// 1 second

    private var isFinish = false
    /**
     * Becomes true on the first expiry and is never reset here, so every later expiry takes the
     * send-SMS branch.
     */
    private var isSecondTime = false

    override fun onDestroy() {
        isDestroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches before the views are destroyed, so the presenter is unbound while views still
        // exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_verify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        if (!autoStartTimer) {
            btnSubmit.text = getString(R.string.my_profile_verify_verify)
        }

        setupListeners()
        startTimer()

        presenter.loadData()

        tvExplains.setMainText(getString(R.string.verify_explain, args.phoneNumber))
    }

    override fun startTimer() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        btnTimer.visibility = View.VISIBLE
        tvSMSSentAgain.visibility = View.GONE
        btnResendSMS.visibility = View.GONE
        tvDontReceiveSMS.visibility = View.GONE
        btnSendSMS.visibility = View.GONE

        // Defers timer creation to a later pass of the current thread's looper. Cancelling inside
        // the posted block stops any timer an earlier call created.
        Handler().post {
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(timeoutMillis, intervalMillis) {
                override fun onFinish() {

                    // The timer can finish after the view is gone, and the synthetic view lookups
                    // would then fail.
                    view ?: return

                    log("BaseFragment, onFinish. isSecondTime=${isSecondTime}, isFinish=${isFinish}")

                    if (isSecondTime) {
                        // Second expiry: offer sending the SMS manually
                        isFinish = true
                        showSendSmsOptions()
                    } else {
                        // First expiry: allow resending the code
                        isSecondTime = true
                        timeLeft = timeoutMillis
                        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
                        btnResendSMS.visibility = View.VISIBLE
                        btnTimer.visibility = View.GONE
                        tvSMSSentAgain.visibility = View.GONE
                        tvDontReceiveSMS.visibility = View.GONE
                        btnSendSMS.visibility = View.GONE
                    }

                }

                override fun onTick(millisUntilFinished: Long) {
                    if (isDestroyed) {
                        cancel()
                        return
                    }
                    btnTimer ?: return
                    // Example: 125400 ms left gives 125 seconds, so 2 minutes and 5 seconds, shown
                    // padded as "02" and "05".
                    val totalSecond = (millisUntilFinished / 1000L).toInt()
                    val seconds = totalSecond % 60
                    val minutes = totalSecond / 60
                    btnTimer.text = getString(
                        R.string.timer,
                        if (minutes < 10) "0$minutes" else minutes.toString(),
                        if (seconds < 10) "0$seconds" else seconds.toString()
                    )

                    timeLeft = millisUntilFinished
                }
            }.start()
        }
    }

    override fun showSmsSentAgain() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvSMSSentAgain.visibility = View.VISIBLE
        btnResendSMS.visibility = View.GONE
        if (autoStartTimer) {
            // After three seconds, this hides the notice and restarts the countdown. Because
            // isSecondTime is now true, this run's expiry shows the send-SMS options.
            Handler().postDelayed({
                view ?: return@postDelayed
                TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
                tvSMSSentAgain.visibility = View.GONE
                startTimer()
            }, 3000)
        }
    }

    override fun showHome() {
        // The host must be an AuthActivity. When isEnabled is true, MainActivity opens in a fresh
        // task that clears the auth screens. Otherwise the host just finishes.
        if ((getBaseActivity() as AuthActivity).isEnabled()) {
            val intent = requireActivity().intentFor<MainActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
        } else {
            getBaseActivity()?.finish()
        }
    }

    private fun setupListeners() {
        // Completing code entry submits automatically by clicking the submit button, which runs
        // the length check below.
        etCode.setOnCompleteListener {
            showSuccess()
            btnSubmit.isEnabled = true
            btnSubmit.requestFocus()
            btnSubmit.performClick()
        }

        btnSubmit.setOnClickListener {
            // Only a code of exactly five characters reaches the presenter; any other length shows
            // an error instead.
            if (etCode.text.length != 5) {
                showError(R.string.my_profile_invalid_code)
            } else {
                presenter.verifyCode(args.phoneNumber, etCode.text)
            }
        }

        btnResendSMS.setOnClickListener {
            btnSubmit.isEnabled = true
            presenter.requestVerifyCode(args.phoneNumber)
        }

        btnSendSMS.setOnClickListener {
            // Anko's sendSMS hands a fixed recipient and the body "START" to the system SMS app,
            // so the user sends the message themselves.
            sendSMS("1000009990000", "START")
        }
    }

    override fun showSendSmsOptions() {
        // Hides both the countdown and the resend button, leaving the manual SMS route as the only
        // option.
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        btnResendSMS.visibility = View.GONE
        btnTimer.visibility = View.GONE
        tvDontReceiveSMS.visibility = View.VISIBLE
        btnSendSMS.visibility = View.VISIBLE
    }
}
