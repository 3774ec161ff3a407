/*
 * Collects the source card's CVV2, expiry and PIN and sends a transfer finalize request through
 * the presenter, which reports back through the CardTransferMvpView callbacks in this class. The
 * first confirm tap finalizes with the navigation identifier. After that, isSending sends taps to
 * resendDynamicPass, which re-initiates the transfer; showInitiateResult then stores the new
 * responseId and finalizes again. onTransferSuccess starts a countdown that locks the
 * dynamic-password button, and isDestroyed keeps timer callbacks off views that are gone. A
 * transfer result finishes the activity, and an error shows a dialog.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import app.data.model.ErrorResponse
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult
import app.shared.core.databinding.FragmentMoneyTransferFinalizeBinding
import app.glide.BaseFragment
import app.ui.dialog.TransactionResultDialog
import app.ui.cardtransfer.presenter.CardTransferMvpPresenter
import app.ui.cardtransfer.view.CardTransferMvpView
import app.shared.core.ui.vitrin.moneytransfer.finalize.view.TransferArgs
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import javax.inject.Inject

class MoneyTransferFinalizeFragment : BaseFragment(), CardTransferMvpView {

    private val args: TransferArgs by navArgs()

    @Inject
    lateinit var mPresenter: CardTransferMvpPresenter<CardTransferMvpView>
    /**
     * Created only in onTransferSuccess, so it stays uninitialized until that callback runs.
     */
    private lateinit var resendTimer: CountDownTimer
    /**
     * Null until showInitiateResult stores one. Finalize calls prefer it over args.identifier.
     */
    private var responseId: String? = null
    /**
     * Set after the first confirm tap and never cleared here, so every later tap re-initiates
     * instead of finalizing directly.
     */
    private var isSending: Boolean = false
    private var isDestroyed: Boolean = false
    /**
     * Passed as the timer's total duration in milliseconds: 120,000 ms is a two-minute countdown.
     */
    var timerSeconds: Long = 120_000L
    /**
     * Tick interval in milliseconds, so the button label refreshes once per second.
     */
    var timerMillis: Long = 1000L
    private var remainTime: Long = 0L

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, instead of letting the
        // keyboard cover the input fields.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    lateinit var binding: FragmentMoneyTransferFinalizeBinding

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoneyTransferFinalizeBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Override
    override fun onDestroyView() {
        // Set before cancelling, so any tick already queued skips touching the binding's views.
        isDestroyed = true
        // The isInitialized check is needed because reading an unassigned lateinit throws when no
        // countdown was ever started.
        if (::resendTimer.isInitialized) resendTimer.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before super.onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        binding.apply {
            tvSourceOwnerCardNumber.text = PersianTextUtils.formatCardNumberPadded(args.sourceCard.cardNumber)
            tvDestinationCardNumber.text = PersianTextUtils.formatCardNumberSpaces(args.destinationCard.cardNumber)
            tvDestinationCardOwnerName.text = args.destinationCard.ownerName
            val amountString = PersianTextUtils.formatNumberWithSeparators(args.amount.toLong())
            tvAmount.text = "$amountString \u0631\u06cc\u0627\u0644"
            // Year is passed before month to the format string. Any exception while building the
            // expiry text skips both the text and the focus move to CVV2.
            try {
                edtExpireDate.text = getString(
                    R.string.format_user_exp_date,
                    args.sourceCard.expYear?.toInt(),
                    args.sourceCard.expMonth?.toInt()
                )
                edtExpireDate.clearFocus()
                edtCVV2.requestFocus()
            } catch (e: Exception) {
            }
            tvDestinationBankName.setCompoundDrawablesWithIntrinsicBounds(
                DebitCard.getLogoFromNumber(args.destinationCard.cardNumber), 0, 0, 0
            )
            // Both bank names are resolved by comparing each known card's logo with the logo
            // derived from a card number. If several entries match, the last one wins.
            DebitCard.getAll().forEach {
                if (it.logo == DebitCard.getLogoFromNumber(args.destinationCard.cardNumber)) {
                    tvDestinationBankName.text = it.persianName
                }
                if (it.logo == DebitCard.getLogoFromNumber(args.sourceCard.cardNumber)) {
                    tvSourceBankName.text = it.persianName
                }

            }
            imgSourceBank.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    DebitCard.getLogoFromNumber(args.sourceCard.cardNumber)
                )
            )
            // On the first tap, the request is built from the current field contents and sent with
            // responseId, or args.identifier if there is none. isSending is set only after the
            // call.
            btnConfirm.setOnClickListener {
                if (!isSending) {
                    val ticketRequest = MoneyTransferFinalizeRequest(
                        card = args.sourceCard.cardNumber,
                        pinCode = edtPass.text.toString(),
                        cvv2 = edtCVV2.text.toString(),
                        expDate = edtExpireDate.text,
                        destination = args.destinationCard.cardNumber
                    )
                    showSuccess()
                    mPresenter.finalizeTransfer(responseId ?: args.identifier, ticketRequest)
                    isSending = true
                } else {
                    resendDynamicPass()
                }
            }

            edtCVV2.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Reads the field directly instead of s. When CVV2 reaches four characters,
                    // focus jumps to the expiry widget's second input.
                    if (edtCVV2.text?.length == 4) {
                        edtCVV2.clearFocus()
                        edtExpireDate.focusSecondEditText()
                    }
                }
            })

            edtExpireDate.onCompleteListener = { edtPass.requestFocus() }

            // Verifies the source card against the original navigation identifier, not any newer
            // responseId.
            btnDynamicPass.setOnClickListener {
                mPresenter.verifySourceCard(
                    identifier = args.identifier,
                    sourceCardNumber = args.sourceCard.cardNumber
                )
            }
        }
    }

    /**
     * Starts a fresh initiate request for the same cards and amount. showInitiateResult then
     * finalizes it with the new responseId.
     */
    fun resendDynamicPass() {
        showRetry()
        val phoneModel = android.os.Build.MODEL
        val osVersion = Build.VERSION.RELEASE
        val manufacturer = Build.MANUFACTURER

        val request = MoneyTransferInitiateRequest(
            sourceCard = args.sourceCard.cardNumber,
            destinationCard = args.destinationCard.cardNumber,
            amount = args.amount,
            deviceId = getDeviceId(),
            deviceModel = "Android - Android $osVersion  - $manufacturer - $phoneModel",
            description = if (args.description.isEmpty()) null else args.description
        )
        mPresenter.initiateTransfer(request)
    }

    /**
     * Stores the new responseId, then rebuilds the finalize request from whatever the fields hold
     * now and submits it. isSending is left unchanged.
     */
    override fun showInitiateResult(moneyTransferInitiateResponseData: MoneyTransferInitiateResponse.MoneyTransferInitiateData) {
        binding.apply {
            responseId = moneyTransferInitiateResponseData.responseId
            val ticketRequest = MoneyTransferFinalizeRequest(
                card = args.sourceCard.cardNumber,
                pinCode = edtPass.text.toString(),
                cvv2 = edtCVV2.text.toString(),
                expDate = edtExpireDate.text,
                destination = args.destinationCard.cardNumber
            )
            showSuccess()
            mPresenter.finalizeTransfer(responseId ?: args.identifier, ticketRequest)
        }
    }

    override fun onTransferSuccess() {
        // Cleared so ticks from the new timer are allowed to update the button.
        isDestroyed = false

        binding.apply {
            // The timer is created inside a main-looper post, so its callbacks run on the main
            // thread, where the views may be changed.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    resendTimer = object : CountDownTimer(timerSeconds, timerMillis) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (!isDestroyed) {
                                btnDynamicPass.isEnabled = false
                                // For example, 95,000 ms left gives 95 seconds, which shows as 1
                                // minute and 35 seconds. Minutes are formatted before seconds.
                                val seconds = (millisUntilFinished / 1000).toInt()
                                val displaySeconds = seconds % 60
                                val displayMinutes = seconds / 60
                                btnDynamicPass.text =
                                    getString(R.string.back_to_sendDP, displayMinutes, displaySeconds)
                                remainTime = millisUntilFinished
                            }
                        }

                        override fun onFinish() {
                            if (!isDestroyed) {
                                // Re-enables the dynamic-password button and restores its resend
                                // label once the countdown ends.
                                btnDynamicPass.isEnabled = true
                                btnDynamicPass.text = getString(R.string.again_sendDP)
                            }
                        }
                    }.start()
                }
            })
        }
    }

    /**
     * The transaction extra and RESULT_OK are set before finish, so the calling screen receives
     * them. The destination card is verified only when the transaction carries an identifier.
     */
    override fun showTransferResult(result: MoneyTransferResult) {
        val resultIntent = Intent()
        resultIntent.putExtra("EXTRA_TRANSACTION", result.transaction)
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        result.transaction?.identifier?.let { me ->
            mPresenter.verifyDestinationCard(
                me,
                destinationCardNumber = args.destinationCard.cardNumber
            )
        }
        requireActivity().finish()
    }

    override fun showTransferError(errorResponse: ErrorResponse?) {
        binding.apply {
            // The server message is shown if one exists; otherwise a fixed fallback string is
            // shown. The hosting activity is cast to MoneyTransferActivity to serve as the
            // dialog's button listener.
            TransactionResultDialog(requireContext()).apply {
                setTransaction(null)
                setButtonListener(requireActivity() as MoneyTransferActivity)
                setErrorMessage(errorResponse?.message ?: "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f")
                setShowSaveBill(false)
                setShowAuthorize(false)
                setShowRepeat(false)
                setShowActions(false)
                setShowOverlay(true)
                setShowActions(false)
                show()
            }
            // Code "005" clears all three credential fields so the user can re-enter them.
            if (errorResponse?.code == "005") {
                edtCVV2.setText("")
                edtExpireDate.setText("")
                edtPass.setText("")
            }
            // For codes "005" and "051" the screen stays open. Any other code, including a null
            // response, finishes the activity after 1500 ms; activity?. skips this if the fragment
            // has already detached.
            if (errorResponse?.code == "005" || errorResponse?.code == "051") {
            } else {
                edtCVV2.postDelayed({
                    activity?.finish()
                }, 1500)
            }
        }
    }
}
