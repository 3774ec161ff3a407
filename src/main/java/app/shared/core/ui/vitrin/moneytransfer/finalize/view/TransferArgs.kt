/*
 * Rebuilds the finalize screen's arguments from a navigation Bundle. Each of the five values is
 * required: a missing or null one throws IllegalArgumentException naming its key.
 */
package app.shared.core.ui.vitrin.moneytransfer.finalize.view

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/**
 * Arguments of moneyTransferFinalizeFragment, read under the keys MoneyTransferDirections writes:
 * the source card ("debitCard"), the amount, the destination card ("destinationDebitCard"), the
 * identifier of the initiated transfer and its description.
 */
class TransferArgs(
    val sourceCard: DebitCard,
    val amount: String,
    val destinationCard: DebitCard,
    val identifier: String,
    val description: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransferArgs {
            // Sets the class loader so the DebitCard values are unparcelled with a loader that
            // knows the app's classes.
            bundle.classLoader = TransferArgs::class.java.classLoader
            // The cast is nullable, so an absent key reaches the throw. A value of another type
            // fails the cast with ClassCastException instead.
            val sourceCard = bundle.getSerializable("debitCard") as DebitCard?
                ?: throw IllegalArgumentException("Argument \"debitCard\" is missing or null.")
            // getString gives null both for a missing key and for a non-String value, so either
            // case throws. An empty string passes.
            val amount = bundle.getString("amount")
                ?: throw IllegalArgumentException("Argument \"amount\" is missing or null.")
            val destinationCard = bundle.getSerializable("destinationDebitCard") as DebitCard?
                ?: throw IllegalArgumentException("Argument \"destinationDebitCard\" is missing or null.")
            val identifier = bundle.getString("identifier")
                ?: throw IllegalArgumentException("Argument \"identifier\" is missing or null.")
            val description = bundle.getString("description")
                ?: throw IllegalArgumentException("Argument \"description\" is missing or null.")
            // Positional, so the order must follow the constructor: source card, amount,
            // destination card, identifier, description.
            return TransferArgs(sourceCard, amount, destinationCard, identifier, description)
        }
    }
}
