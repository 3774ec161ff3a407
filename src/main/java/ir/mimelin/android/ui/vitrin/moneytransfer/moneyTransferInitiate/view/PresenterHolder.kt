/*
 * Tracks the source card field, setting the fragment's sourceCard on each text change and passing
 * focus to the destination field once the number is complete.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import app.databinding.FragmentMoneyTransferInitiateBinding
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.widget.CustomEditText

class PresenterHolder(private val binding: FragmentMoneyTransferInitiateBinding, private val fragment: MoneyTransferInitiateFragment) :
    CustomEditText.TextChangeListener {
    override fun onTextChanged(text: String?) {

        binding.edtSourceCard.clearError()
        // Above five characters, a saved card is looked up by number and stamped with the typed
        // text, giving null when none matches. Shorter text makes a blank card carrying only the
        // number.
        val card = if (text != null && text.length > 5) {
            DebitCard.findByCardNumber(text)?.apply { cardNumber = text }
        } else {
            if (text != null) {
                DebitCard(
                    "", "", text, "", "", false
                )
            } else null
        }
        fragment.sourceCard = card
        // a complete card number has 16 digits
        if (text != null && text.length == 16) {
            binding.edtSourceCard.clearFocus()
            binding.edtDestinationCard.requestFocus()
        }
    }

    override fun onTextCleared() {

    }

}
