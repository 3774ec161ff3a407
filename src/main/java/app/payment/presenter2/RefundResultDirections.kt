package app.payment.presenter2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the refund payment-way screen: on to the refund result.
 */
class RefundResultDirections private constructor() {

    companion object {
        @JvmStatic
        fun actionPayWayToResult(): NavDirections =
            ActionOnlyNavDirections(R.id.action_payWayFragment_to_resultRefunfFragment)
    }
}
