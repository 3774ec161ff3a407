/*
 * Validates the transfer form on submit and then starts the transfer by one of two routes. Source
 * card, destination card and amount are checked in that order, and the first failure sets an
 * error, focuses the field, scrolls to it and stops. The source's first six digits must then match
 * a bin in availableBanks, and equal source and destination text is refused. An active source bank
 * opens MoneyTransferActivity directly; otherwise the presenter initiates the transfer.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.os.Build
import android.view.View

import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.databinding.FragmentMoneyTransferInitiateBinding
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import org.jetbrains.anko.intentFor

class SubmitClickListener(private val binding: FragmentMoneyTransferInitiateBinding, private val fragment: MoneyTransferInitiateFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.showSuccess()
        // Saved before validation, so initViews can restore the amount when the view is rebuilt,
        // even if a check below fails.
        fragment.amount = binding.edtAmount.text

        binding.edtSourceCard.clearError()
        binding.edtDestinationCard.clearError()
        // A card passes only with a number of sixteen or more characters, with a null card
        // counting as zero. A null card with typed text means the field's listener found no saved
        // match above five characters, which gets the wrong-number message; every other case asks
        // for the number.
        if ((fragment.sourceCard?.cardNumber?.length ?: 0) < 16) {
            if (fragment.sourceCard == null && binding.edtSourceCard.text.length > 0) {
                binding.edtSourceCard.setError(fragment.requireContext().getString(R.string.bank_number_wrong))
            } else binding.edtSourceCard.setError(fragment.requireContext().getString(R.string.enter_source_card_number))
            binding.edtSourceCard.requestFocus()
            binding.scrollContainer.smoothScrollTo(binding.edtSourceCard.x.toInt(), binding.edtSourceCard.y.toInt())

            return
        }
        // The same rule applies to the destination, reached only once the source passes.
        if ((fragment.destinationCard?.cardNumber?.length ?: 0) < 16) {
            if (fragment.destinationCard == null && binding.edtDestinationCard.text.length > 0) {
                binding.edtDestinationCard.setError(fragment.requireContext().getString(R.string.bank_number_wrong))
            } else binding.edtDestinationCard.setError(fragment.requireContext().getString(R.string.enter_destination_card_number))
            binding.edtDestinationCard.requestFocus()
            binding.scrollContainer.smoothScrollTo(binding.edtDestinationCard.x.toInt(), binding.edtDestinationCard.y.toInt())

            return
        }
        if (binding.edtAmount.isEmpty()) {
            binding.edtAmount.setError(fragment.requireContext().getString(R.string.enter_amout))
            binding.edtAmount.requestFocus()
            binding.scrollContainer.smoothScrollTo(binding.edtAmount.x.toInt(), binding.edtAmount.y.toInt())

            return
        }
        // the bank of the source card is looked up by the first six digits
        val destinationCardName = fragment.availableBanks?.firstOrNull { bank ->
            bank.bins.any { it == binding.edtSourceCard.text.subSequence(0, 6) }
        }

        // This is null when availableBanks has not arrived or no bank lists the bin, and the info
        // message then starts with the source card's persianName.
        if (destinationCardName == null) {
            fragment.showInfoMessage(
                DebitCard.findByCardNumber(binding.edtSourceCard.text ?: "")?.persianName +
                        " تحت پوشش نمی\u200cباشد. "
            )
            return
        }


        // Raw field text is compared, so identical numbers reach neither route.
        if (binding.edtDestinationCard.text != binding.edtSourceCard.text) {
            val sourceBank =
                fragment.availableBanks?.firstOrNull { bank -> bank.bankName == DebitCard.findByCardNumber(binding.edtSourceCard.text ?: "")?.bankName }
            // Only an active bank matched by bankName goes straight to MoneyTransferActivity, with
            // Data built from the checked cards and an empty identifier and description. A missing
            // or inactive match goes to the presenter.
            if (sourceBank != null && sourceBank.isActive == true) {
                val intent = fragment.requireActivity().intentFor<MoneyTransferActivity>()
                    .putExtra(
                        "DATA", MoneyTransferInitiateFragment.Data(
                            fragment.sourceCard!!, fragment.amount.toString(), fragment.destinationCard!!, "", ""
                        )
                    )
                fragment.startActivityForResult(intent, 3696)
            } else {
                val model = Build.MODEL
                val version = Build.VERSION.RELEASE
                val manufacturer = Build.MANUFACTURER
                val presenter = fragment.mPresenter
                presenter.initiateTransfer(
                    MoneyTransferInitiateRequest(
                        sourcePan = binding.edtSourceCard.text,
                        destinationPan = binding.edtDestinationCard.text,
                        amount = binding.edtAmount.text,
                        deviceId = fragment.getDeviceId(),
                        description = "Android - Android $version  - $manufacturer - $model"
                    )
                )
            }
        } else fragment.showInfoMessage(fragment.getString(R.string.same_destination_and_source_card_number_error))
    }
}
