package app.core.main.ui.vitrin.flight.refund.persons

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the refund passengers screen: the ticket's identifier, the trip (departure or
 * return) and the refund reason picked on the reason screen.
 */
class PersonListArgs(
    val identifier: String,
    val tripType: String,
    val reason: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonListArgs {
            bundle.classLoader = PersonListArgs::class.java.classLoader
            val identifier = bundle.getString("identifier")
                ?: throw IllegalArgumentException("Argument \"identifier\" is missing or null.")
            val tripType = bundle.getString("tripType")
                ?: throw IllegalArgumentException("Argument \"tripType\" is missing or null.")
            val reason = bundle.getString("reason")
                ?: throw IllegalArgumentException("Argument \"reason\" is missing or null.")
            return PersonListArgs(identifier, tripType, reason)
        }
    }
}
