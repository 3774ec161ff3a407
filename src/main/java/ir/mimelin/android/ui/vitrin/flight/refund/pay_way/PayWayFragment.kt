/*
 * Lets the user choose how a flight refund is paid out, then builds a RefundRequest from the
 * navigation arguments and that choice and passes it to the injected presenter. The two payout
 * items, charge7030 and bankAccount, are kept mutually exclusive through both their click
 * listeners and their radio check listeners. The refund type is derived from the reason string:
 * PersonalReason maps to NORMAL_REFUND, and the other two reasons map to FULL_REFUND. The
 * presenter is attached in onViewCreated and detached in onDestroyView, and it reports back
 * through onRefundSuccess, which moves to the result screen.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.pay_way

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.flight.model.RefundRequest
import app.glide.BaseFragment
import app.payment.presenter2.PayWayArgs
import app.payment.presenter2.RefundPresenter
import app.payment.presenter2.RefundResultDirections
import app.payment.presenter2.RefundView
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.flight.refund.reason.ReasonFragment.RefundReason
import ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund.RefundType
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_pay_way_refund.*

class PayWayFragment : BaseFragment(), RefundView {
    // These strings are sent as payType. Credit's string is the same as its name, but Bank sends
    // "BankPayment".
    @Keep
    enum class PayWayString constructor(val payWayStr: String) {
        Credit("Credit"),
        Bank("BankPayment")
    }

    private val args: PayWayArgs by navArgs()

    @Inject
    lateinit var mPresenter: RefundPresenter<RefundView>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Called through RefundView after mPresenter.requestRefund. Its only job is to navigate to the
    // result screen.
    override fun onRefundSuccess() {
        findNavController().navigate(RefundResultDirections.actionPayWayToResult())
    }

    override fun initViews(view: View) {
        // A tap toggles this item's radio. If the radio ends up checked, the other item is
        // cleared, so at most one payout option is selected.
        charge7030.setOnClickListener {
            charge7030.toggleRightRadio()
            if (charge7030.isRightChecked()) {
                bankAccount.setRightChecked(false)
            }
        }


        bankAccount.setOnClickListener {
            bankAccount.toggleRightRadio()
            if (bankAccount.isRightChecked()) {
                charge7030.setRightChecked(false)
            }
        }



        // Enforces the same exclusivity when the radio button itself changes state, not only when
        // the whole item is tapped.
        charge7030.setOnRightRadioButtonOnCheckListener {
            if (it)
                bankAccount.setRightChecked(false)
        }

        bankAccount.setOnRightRadioButtonOnCheckListener {
            if (it)
                charge7030.setRightChecked(false)
        }


        // In switch mode a tap on the bank item only turns its switch off
        if (charge7030.isSwitchChecked()) {
            // The condition is checked once, when initViews runs. When it holds, this listener
            // replaces the toggle listener set above, because a view keeps a single click
            // listener.
            bankAccount.setOnClickListener {
                bankAccount.setSwitchCheck(false)
            }
        }

        onlineRefund.setOnClickListener {


            // If neither item is checked, the result falls back to "Credit". If only bankAccount
            // is checked, it is "BankPayment".
            val payWay =
                if (charge7030.isRightChecked())
                    PayWayString.Credit.payWayStr
                else if (bankAccount.isRightChecked())
                    PayWayString.Bank.payWayStr
                else PayWayString.Credit.payWayStr

            val refundRequest = RefundRequest(
                identifier = args.identifier,
                tripType = args.tripType,

                refundType =
                when (RefundReason.parseReason(args.reason)) {
                    RefundReason.PersonalReason -> {
                        RefundType.NORMAL_REFUND.type
                    }
                    RefundReason.FlightCancel, RefundReason.ChangesOnScheduleMorethanTwoH -> {
                        RefundType.FULL_REFUND.type
                    }
                },


                refundReason = args.reason,
                payType = payWay,
                personId = args.passenger.personId!!,

            )

            // The outcome comes back asynchronously through onRefundSuccess.
            mPresenter.requestRefund(refundRequest)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay_way_refund, container, false)
    }

    override fun onDestroyView() {
        mPresenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pairs with detach in onDestroyView, so the presenter holds this view only while its view
        // hierarchy exists.
        mPresenter.attachView(this as RefundView)
        super.onViewCreated(view, savedInstanceState)
    }
}
