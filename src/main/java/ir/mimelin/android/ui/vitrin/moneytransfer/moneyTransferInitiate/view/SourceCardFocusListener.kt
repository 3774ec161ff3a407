/*
 * Mirrors the destination listener for the source card field: each focus gain or loss refreshes
 * that field's label state, and the action callback is empty.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.view.View

import app.recurrent.user.UserPhoneNumber
import app.databinding.FragmentMoneyTransferInitiateBinding
import ir.mimelin.android.widget.CustomEditText

class SourceCardFocusListener(private val binding: FragmentMoneyTransferInitiateBinding) :
    CustomEditText.CustomEditTextFocusListener {
    override fun onFocusGained(editText: View) {
        if (binding.edtSourceCard.text != "") {
            val length = (binding.edtSourceCard.text).length
        }
        // This runs whether or not the field holds text.
        binding.edtSourceCard.updateLabelState()
    }

    override fun onFocusLost(view: View) {
        binding.edtSourceCard.updateLabelState()
    }

    override fun onAction(event: UserPhoneNumber?) {

    }


}
