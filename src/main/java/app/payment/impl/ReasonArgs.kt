package app.payment.impl

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the refund reason screen: the ticket's identifier and the trip (departure or
 * return).
 */
class ReasonArgs(
    val identifier: String,
    val tripType: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReasonArgs {
            bundle.classLoader = ReasonArgs::class.java.classLoader
            val identifier = bundle.getString("identifier")
                ?: throw IllegalArgumentException("Argument \"identifier\" is missing or null.")
            val tripType = bundle.getString("tripType")
                ?: throw IllegalArgumentException("Argument \"tripType\" is missing or null.")
            return ReasonArgs(identifier, tripType)
        }
    }
}
