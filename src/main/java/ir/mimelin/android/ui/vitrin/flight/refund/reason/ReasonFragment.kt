/*
 * Asks the user for the refund reason and forwards it to the pay-way screen. Three items in a
 * GuidedListBinding behave like one radio group. Their click listeners and check listeners keep at
 * most one checked. The action button then maps the checked item to a RefundReason and navigates
 * on with the identifier and tripType from this screen's arguments plus the reason string.
 * RefundReason is also used by PayWayFragment: its reasonStr travels as a navigation argument, and
 * parseReason turns it back into the enum.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.reason

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.glide.BaseFragment
import app.glide.PaymentView
import app.payment.impl.ReasonArgs
import app.payment.impl.ReasonPresenter
import app.payment.impl.ReasonToPayWayDirections
import app.ui.binding.GuidedListBinding
import java.io.Serializable
import javax.inject.Inject

class ReasonFragment : BaseFragment(), PaymentView {
    /**
     * Each reasonStr is the same as its constant's name. parseReason matches only FlightCancel and
     * ChangesOnScheduleMorethanTwoH; "FlightCancel" gives FlightCancel, while "PersonalReason" or
     * any unknown text gives PersonalReason.
     */
    @Keep
    enum class RefundReason constructor(val reasonStr: String) :
        Serializable {
        PersonalReason("PersonalReason"),
        FlightCancel("FlightCancel"),
        ChangesOnScheduleMorethanTwoH("ChangesOnScheduleMorethanTwoH");

        companion object {
            fun parseReason(reasonStr: String): RefundReason {
                return when (reasonStr) {
                    FlightCancel.reasonStr -> FlightCancel
                    ChangesOnScheduleMorethanTwoH.reasonStr -> ChangesOnScheduleMorethanTwoH
                    else -> PersonalReason
                }
            }
        }
    }

    @Inject
    lateinit var mPresenter: ReasonPresenter<PaymentView>
    /**
     * Assigned in onCreateView. Reading it before that throws, because it is lateinit.
     */
    lateinit var binding: GuidedListBinding
    /**
     * The navArgs delegate reads the fragment's arguments lazily, on first access. Here that
     * happens inside the action button's click handler.
     */
    private val argsLazy: ReasonArgs by navArgs()
    override fun initViews(view: View) {
        // Item-to-reason mapping used below: thirdItem gives PersonalReason, firstItem gives
        // FlightCancel, secondItem gives ChangesOnScheduleMorethanTwoH. Each tap toggles the
        // tapped item, and if it is now checked, the other two are cleared.
        binding.thirdItem.setOnClickListener {
            binding.thirdItem.toggleRightRadio()


            if (binding.thirdItem.isRightChecked()) {
                binding.secondItem.setRightChecked(false)
                binding.firstItem.setRightChecked(false)
            }
        }



        binding.secondItem.setOnClickListener {
            binding.secondItem.toggleRightRadio()

            if (binding.secondItem.isRightChecked()) {
                binding.thirdItem.setRightChecked(false)
                binding.firstItem.setRightChecked(false)
            }
        }


        binding.firstItem.setOnClickListener {
            binding.firstItem.toggleRightRadio()

            if (binding.firstItem.isRightChecked()) {
                binding.secondItem.setRightChecked(false)
                binding.thirdItem.setRightChecked(false)
            }
        }


        // These check listeners repeat the same exclusivity when a radio button changes state
        // directly rather than through an item tap.
        binding.thirdItem.setOnRightRadioButtonOnCheckListener {
            if (it){
                binding.secondItem.setRightChecked(false)
                binding.firstItem.setRightChecked(false)
            }
        }

        binding.secondItem.setOnRightRadioButtonOnCheckListener {
            if (it){
                binding.thirdItem.setRightChecked(false)
                binding.firstItem.setRightChecked(false)
            }
        }

        binding.firstItem.setOnRightRadioButtonOnCheckListener {
            if (it){
                binding.secondItem.setRightChecked(false)
                binding.thirdItem.setRightChecked(false)
            }
        }


        // In switch mode a tap on the other items only turns their switches off
        if (binding.thirdItem.isSwitchChecked()) {
            // This is evaluated only once, in initViews. When it applies, these listeners replace
            // the toggle listeners on firstItem and secondItem, because each view keeps one click
            // listener.
            binding.firstItem.setOnClickListener {
                binding.firstItem.setSwitchCheck(false)
            }

            binding.secondItem.setOnClickListener {
                binding.secondItem.setSwitchCheck(false)
            }
        }




        binding.actionButton.setOnClickListener {
            // If no item is checked, only an info message is shown and navigation does not happen.
            if (!binding.thirdItem.isRightChecked()
                && !binding.firstItem.isRightChecked()
                && !binding.secondItem.isRightChecked()
            )
                showInfoMessage("لطفا یکی گزینه\u200c\u200cها را انتخاب کنید")
            else {
                // The items are tested in order: thirdItem, then firstItem. The final else covers
                // secondItem, which must be the checked one once the guard above has passed.
                val refundReason =
                    if (binding.thirdItem.isRightChecked())
                        RefundReason.PersonalReason
                    else if (binding.firstItem.isRightChecked())
                        RefundReason.FlightCancel
                    else RefundReason.ChangesOnScheduleMorethanTwoH

                // Only identifier, tripType and the reason string are passed on. PayWayFragment
                // turns the string back into the enum with parseReason.
                findNavController().navigate(
                    ReasonToPayWayDirections.actionReasonToPayWay(
                        argsLazy.identifier,
                        argsLazy.tripType,
                        refundReason.reasonStr
                    )
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before initViews reads its items.
        binding = GuidedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
