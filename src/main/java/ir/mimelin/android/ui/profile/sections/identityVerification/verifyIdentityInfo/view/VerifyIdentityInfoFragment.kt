/*
 * Shows an identity-verification screen where the user types a five-digit code under a
 * three-minute countdown, and passes submitted codes and resend requests to the injected
 * presenter. The presenter gets this view in onViewCreated and is detached in onDestroyView, where
 * the countdown is also cancelled. initViews fills the explanation text, wires the buttons, starts
 * the countdown and calls the presenter's onAttach. The countdown runs in two rounds: when the
 * first ends, the resend button appears. onRetry then shows a notice and restarts the countdown
 * after three seconds, and the end of that second round hides the timer area. showMessage
 * navigates to the success screen, carrying the message it receives.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import app.glide.BaseFragment
import app.code.presenter.CodePresenter
import app.persian.utils.Logger
import ir.mimelin.android.widget.SpannableTextView
import ir.mimelin.android.widget.VerifyCodeEditText
import javax.inject.Inject
import app.credit.view.CreditView

/**
 * startTimer, hideTimer, showMessage and onRetry are overrides, so code outside this class can
 * drive the timer area and navigation.
 */
class VerifyIdentityInfoFragment : BaseFragment(), CreditView {

    @Inject
    lateinit var mPresenter: CodePresenter<CreditView>

    /**
     * Read from the navigation arguments; initViews takes the user's phone from it, and any link
     * in that chain may be null.
     */
    val viewModel: CreditViewModel by navArgs()

    /**
     * Gates the submit handler, the submit button label and the delayed timer restart in onRetry.
     */
    private var isFirstAttempt = true

    val tickInterval = 1000L

    /**
     * 1000 ms × 60 × 3 gives 180000 ms for each round.
     */
    val timerDuration = tickInterval * 60 * 3 // 3 minutes
    /**
     * Set when the first round ends, so the next onFinish takes the branch that ends the flow.
     */
    private var secondTime = false
    /**
     * Set true only when the second round expires.
     */
    private var finished = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * The last remaining time passed to onTick; it is set back to the full duration when the first
     * round ends.
     */
    private var remainingMillis = 0L
    /**
     * Set in onDestroy so that a tick arriving after the fragment is gone cancels the timer
     * instead of touching views.
     */
    private var destroyed = false

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun initViews(view: View) {
        // Null when data, userInfo or phone is missing; the generic explanation is shown in that
        // case.
        val phone = viewModel.identityVerificationData.data?.userInfo?.phone
        if (phone != null)
            view.findViewById<SpannableTextView>(R.id.tvExplains).setMainText(
                getString(R.string.verify_explain, phone))
        else
            view.findViewById<SpannableTextView>(R.id.tvExplains).setMainText(
                getString(R.string.verify_simple_explain))

        if (!isFirstAttempt)
            requireView().findViewById<MaterialButton>(R.id.btnSubmit)
                .setText(R.string.enter)

        setClickListeners()

        // TimerView
        startTimer()

        mPresenter.onAttach()
    }

    fun setClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            if (!isFirstAttempt)
                return@setOnClickListener

            val code = requireView().findViewById<VerifyCodeEditText>(R.id.etCode)
            // Only a code exactly five characters long reaches the presenter; for example, four
            // digits show the input error and stop there.
            if (code.text.length != 5) {
                showTopUpAmount(R.string.input_err_verify_code)
                return@setOnClickListener
            }

            mPresenter.verifyCode(code.text)
        }
        requireView().findViewById<MaterialButton>(R.id.btnResendSMS).setOnClickListener {
            mPresenter.fetchCodeStatus()
        }
    }

    /**
     * Puts the timer area into counting mode and starts a fresh round; any earlier timer is
     * cancelled first, so two countdowns never write to tvTimer at once.
     */
    override fun startTimer() {
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.llTimerContainer),
            Slide(Gravity.BOTTOM)
        )
        requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSMSSentAgain).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.btnResendSMS).visibility = View.GONE

        // A Handler built with no arguments uses the current thread's looper, so the timer is
        // created and started on a later message, not inside this call.
        Handler().post(object : Runnable {
            override fun run() {
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(timerDuration, tickInterval) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (destroyed) {
                            cancel()
                            return
                        }
                        // Stops quietly if the fragment's view is already gone.
                        val view = view?.findViewById<TextView>(R.id.tvTimer) ?: return
                        // Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, shown
                        // as "02" and "05".
                        var seconds = (millisUntilFinished / 1000).toInt()
                        val minutes = seconds / 60
                        seconds %= 60
                        view.text = getString(
                            R.string.remaining_time_timer,
                            if (minutes < 10) "0$minutes" else minutes.toString(),
                            if (seconds < 10) "0$seconds" else seconds.toString()
                        )
                        remainingMillis = millisUntilFinished
                    }

                    override fun onFinish() {
                        if (view == null) return
                        Logger.log("BaseFragment, onFinish. isSecondTime=$secondTime, isFinish=$finished")

                        // The first expiry shows the resend button; an expiry after that marks the
                        // flow finished and hides the timer.
                        if (secondTime) {
                            finished = true
                            hideTimer()
                        } else {
                            secondTime = true
                            remainingMillis = timerDuration //180000
                            TransitionManager.beginDelayedTransition(
                                requireView().findViewById(R.id.llTimerContainer),
                                Slide(Gravity.BOTTOM)
                            )
                            requireView().findViewById<MaterialButton>(R.id.btnResendSMS).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvSMSSentAgain).visibility =
                                View.GONE
                        }
                    }
                }.run { start() }
            }
        })
    }

    /**
     * Removes both the resend button and the timer text, leaving tvSMSSentAgain in whatever state
     * it already has.
     */
    override fun hideTimer() {
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.llTimerContainer),
            Slide(Gravity.BOTTOM)
        )
        requireView().findViewById<MaterialButton>(R.id.btnResendSMS).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_verify_identity_info, container, false)

    /**
     * The timer is cancelled before the presenter is detached, so no tick runs against a view that
     * is being torn down.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter receives this view before the base class's onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    // Callbacks

    override fun showMessage(info: String) {
        // go to verify successful
        findNavController().navigate(
            CreditViewDirections.actionToVerifySuccess(
                IdentityVerificationResponse(
                    true,
                    null,
                    info ?: ""
                )
            )
        )
    }

    /**
     * Shows the "sent again" notice in place of the resend button. On the first attempt, after
     * 3000 ms it hides the notice and starts a new round; the expiry of that round takes the
     * secondTime branch and hides the timer area.
     */
    override fun onRetry() {
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.llTimerContainer),
            Slide(Gravity.BOTTOM)
        )
        requireView().findViewById<TextView>(R.id.tvSMSSentAgain).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.btnResendSMS).visibility = View.GONE

        if (isFirstAttempt) {
            Handler().postDelayed({
                // the view may already be gone when the delay ends
                if (view == null) return@postDelayed
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(R.id.llTimerContainer),
                    Slide(Gravity.BOTTOM)
                )
                requireView().findViewById<TextView>(R.id.tvSMSSentAgain).visibility =
                    View.GONE

                startTimer()
            }, 3000)
        }
    }
}
