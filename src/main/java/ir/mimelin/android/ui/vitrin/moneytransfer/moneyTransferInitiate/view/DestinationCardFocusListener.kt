/*
 * Refreshes the destination card field's label state whenever the field gains or loses focus; the
 * action callback does nothing.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.view.View

import app.recurrent.user.UserPhoneNumber
import app.databinding.FragmentMoneyTransferInitiateBinding
import ir.mimelin.android.widget.CustomEditText

class DestinationCardFocusListener(private val binding: FragmentMoneyTransferInitiateBinding) : CustomEditText.CustomEditTextFocusListener {
    override fun onFocusGained(editText: View) {
        if (binding.edtDestinationCard.text != "") {
            val length = (binding.edtDestinationCard.text).length
        }
        // The label refresh runs on every focus gain, whether or not the field is empty.
        binding.edtDestinationCard.updateLabelState()
    }

    override fun onFocusLost(view: View) {
        binding.edtDestinationCard.updateLabelState()
    }

    override fun onAction(event: UserPhoneNumber?) {

    }

}
