/*
 * Recolors the underline at index in a VerifyCodeEditText when that digit box gains or loses
 * focus, with one color resource for each state.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View

import ir.mimelin.android.utils.getColorCompat

class FocusColorListener(private val index: Int, private val codeView: VerifyCodeEditText, private val context: Context) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        codeView.underlines[index].setBackgroundColor(context.getColorCompat(if (hasFocus) 2131099842 else 2131099843))
    }
}
