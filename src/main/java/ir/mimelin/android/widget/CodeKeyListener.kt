package ir.mimelin.android.widget

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

/**
 * Backspace in an empty box of a code view moves back to the previous box and clears it.
 */
class CodeKeyListener(
    private val editText: EditText,
    private val index: Int,
    private val codeView: VerifyCodeEditText,
    private val context: Context
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN &&
            editText.text.isEmpty() && index > 0
        ) {
            val previous = codeView.editTexts[index - 1]
            previous.setText("")
            previous.requestFocus()
            return true
        }
        return false
    }
}
