/*
 * Produces the navigation action to the payment-way screen: the factory wraps identifier, trip
 * type, reason and passenger in a private NavDirections that packs them into a Bundle on request.
 */
package app.core.main.ui.vitrin.flight.refund.persons

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.flight.PersonId

/**
 * Actions that leave the refund passengers screen: on to the payment way, with the passengers
 * picked (read there as PayWayArgs).
 */
class ListOfPersonFragmentDirections private constructor() {

    /**
     * Private, so callers see it only as the NavDirections the factory returns.
     */
    private class ActionToRefundConfirm(
        val identifier: String,
        val tripType: String,
        val reason: String,
        val passenger: PersonId
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_listOfPersonFragment_to_payWayFragment

        /**
         * A fresh Bundle is built on each call; its keys must match the names the destination
         * reads.
         */
        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("identifier", identifier)
            bundle.putString("tripType", tripType)
            bundle.putString("reason", reason)
            bundle.putSerializable("passenger", passenger)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun actionToRefundConfirm(
            identifier: String,
            tripType: String,
            reason: String,
            passenger: PersonId
        ): NavDirections = ActionToRefundConfirm(identifier, tripType, reason, passenger)
    }
}
