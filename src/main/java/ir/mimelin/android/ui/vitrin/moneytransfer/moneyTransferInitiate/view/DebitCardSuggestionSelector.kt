/*
 * Keeps the fragment's destinationCard in step with the destination card field, and passes focus
 * on to the amount field once sixteen characters are entered.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import app.databinding.FragmentMoneyTransferInitiateBinding
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.widget.CustomEditText

class DebitCardSuggestionSelector(private val binding: FragmentMoneyTransferInitiateBinding, private val fragment: MoneyTransferInitiateFragment) :
    CustomEditText.TextChangeListener {
    override fun onTextChanged(text: String?) {
        binding.edtDestinationCard.clearError()
        // Above five characters, a saved card is looked up by number and stamped with the typed
        // text, giving null when none matches. Shorter text becomes a blank card holding only the
        // number, and null text clears the selection.
        val card = if (text != null && text.length > 5) {
            DebitCard.findByCardNumber(text)?.apply { cardNumber = text }
        } else {
            if (text != null) {
                DebitCard(
                    "", "", text, "", "", false
                )
            } else null
        }
        fragment.destinationCard = card
        if (text != null && text.length == 16) {
            binding.edtDestinationCard.clearFocus()
            binding.edtAmount.requestFocus()
        }
    }

    override fun onTextCleared() {

    }

}
