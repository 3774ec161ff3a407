/*
 * Shows a formatted conversion of the typed amount under the amount field as the user types. Once
 * the field holds more than three characters, its value is divided by ten using Long division and
 * formatted as a currency amount. Otherwise the bottom info is set to an empty string, with the
 * same color, font and centered gravity.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity

import androidx.core.content.ContextCompat

import app.databinding.FragmentMoneyTransferInitiateBinding
import app.format.CurrencyAmount
import ir.mimelin.android.R

import java.math.BigDecimal

class AmountTextWatcher(private val binding: FragmentMoneyTransferInitiateBinding, private val fragment: MoneyTransferInitiateFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {


        // For example, 12345 becomes 1234 and the remainder is dropped, while 999 or shorter text
        // shows nothing.
        if (binding.edtAmount.text.length > 3) {
            // the amount is entered in rials and shown below in toman
            val amountInToman =
                CurrencyAmount(
                    BigDecimal(binding.edtAmount.text.toLong() / 10),
                    "تومان"
                )
            binding.edtAmount.setBottomInfo(
                amountInToman.format(),
                ContextCompat.getColor(fragment.requireContext(), R.color.colorPrimary),
                R.font.bold_iran_yekan,
                Gravity.CENTER
            )
        } else {
            binding.edtAmount.setBottomInfo(
                "",
                ContextCompat.getColor(fragment.requireContext(), R.color.colorPrimary),
                R.font.bold_iran_yekan,
                Gravity.CENTER
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
