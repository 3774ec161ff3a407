package app.payment.presenter2

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.flight.PersonId

/**
 * Arguments of the refund payment-way screen: the ticket, the trip, the refund reason and the
 * chosen passengers.
 */
class PayWayArgs(
    val identifier: String,
    val tripType: String,
    val reason: String,
    val passenger: PersonId
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PayWayArgs {
            bundle.classLoader = PayWayArgs::class.java.classLoader
            val identifier = bundle.getString("identifier")
                ?: throw IllegalArgumentException("Argument \"identifier\" is missing or null.")
            val tripType = bundle.getString("tripType")
                ?: throw IllegalArgumentException("Argument \"tripType\" is missing or null.")
            val reason = bundle.getString("reason")
                ?: throw IllegalArgumentException("Argument \"reason\" is missing or null.")
            val passenger = bundle.getSerializable("passenger") as PersonId?
                ?: throw IllegalArgumentException("Argument \"passenger\" is missing or null.")
            return PayWayArgs(identifier, tripType, reason, passenger)
        }
    }
}
