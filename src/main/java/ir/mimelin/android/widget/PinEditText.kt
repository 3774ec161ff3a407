package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat

/**
 * The 4-digit PIN field of the lock screen and the PIN screens (etpass): a hidden numeric entry of
 * at most four digits whose underline takes the colour given by setTintColor (red after a wrong
 * PIN).
 */
class PinEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(4))
    }

    /**
     * Colours the field's underline.
     */
    fun setTintColor(color: Int) {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    }
}
