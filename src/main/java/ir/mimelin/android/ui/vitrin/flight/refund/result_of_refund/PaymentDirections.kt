package ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the refund result screen: back to the ticket list.
 */
class PaymentDirections private constructor() {

    companion object {
        @JvmStatic
        fun toResult(): NavDirections =
            ActionOnlyNavDirections(R.id.action_resultRefunfFragment_to_myTicketFragment)
    }
}
