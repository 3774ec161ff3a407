package ir.mimelin.android.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

/**
 * Watches the box at [index] of a code view: a typed digit moves the focus to the next box, and
 * once every box holds a digit the view's completion listener runs.
 */
class CodeTextWatcher(private val index: Int, private val codeView: VerifyCodeEditText, private val context: Context) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) return
        if (index < codeView.editTexts.size - 1) {
            codeView.editTexts[index + 1].requestFocus()
        }
        if (codeView.text.length == codeView.codeLength) {
            codeView.onCompleteListener?.invoke()
        }
    }
}
