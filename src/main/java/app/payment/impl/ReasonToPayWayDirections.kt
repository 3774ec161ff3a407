package app.payment.impl

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the refund reason screen: on to the passengers of the ticket, with the
 * chosen reason.
 */
class ReasonToPayWayDirections private constructor() {

    private class ActionReasonToPayWay(
        val identifier: String,
        val tripType: String,
        val reason: String
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_reasonFragment_to_listOfPersonFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("identifier", identifier)
            bundle.putString("tripType", tripType)
            bundle.putString("reason", reason)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun actionReasonToPayWay(identifier: String, tripType: String, reason: String): NavDirections =
            ActionReasonToPayWay(identifier, tripType, reason)
    }
}
