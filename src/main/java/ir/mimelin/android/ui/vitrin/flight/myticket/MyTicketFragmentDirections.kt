package ir.mimelin.android.ui.vitrin.flight.myticket

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R

/**
 * Actions that leave the ticket list of the refund flow.
 */
class MyTicketFragmentDirections private constructor() {

    /**
     * To the refund reason screen with the ticket's identifier and the trip, under the argument
     * names that screen reads (ReasonArgs).
     */
    private class ActionToTicketDetail(val identifier: String, val tripType: String) : NavDirections {

        override fun getActionId(): Int = R.id.action_myTicketFragment_to_reasonFragment

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            bundle.putString("identifier", identifier)
            bundle.putString("tripType", tripType)
            return bundle
        }
    }

    companion object {
        @JvmStatic
        fun actionToTicketDetail(identifier: String, tripType: String): NavDirections =
            ActionToTicketDetail(identifier, tripType)
    }
}
