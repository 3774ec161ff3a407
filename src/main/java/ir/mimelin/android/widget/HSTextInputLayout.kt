package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.mimelin.android.R

/**
 * A Material text field with its input created in code. The text is handled as a String; the
 * text-change callbacks get the new text.
 */
class HSTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    private val input: TextInputEditText = TextInputEditText(getContext())

    init {
        input.typeface = FontUtils.getRegularTypeface(context)
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The field's input view. */
    fun getMEditText(): TextInputEditText = input

    val mEditText: TextInputEditText
        @JvmName("editTextView") get() = input

    fun getText(): String = input.text?.toString() ?: ""

    fun setText(text: CharSequence?) {
        input.setText(text)
    }

    fun setHintRes(hintRes: Int) {
        hint = context.getString(hintRes)
    }

    /** The hint's color, from the color resource [colorRes]. */
    fun setHintTextColor(colorRes: Int) {
        val colors = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
        defaultHintTextColor = colors
        hintTextColor = colors
    }

    fun setError(errorRes: Int) {
        error = context.getString(errorRes)
    }

    fun setImeOption(imeOptions: Int) {
        input.imeOptions = imeOptions
    }

    fun setInputType(inputType: Int) {
        input.inputType = inputType
    }

    fun setFilters(filters: Array<InputFilter>) {
        input.filters = filters
    }

    fun setKeyListener(keyListener: KeyListener?) {
        input.keyListener = keyListener
    }

    fun setSingleLine() {
        input.isSingleLine = true
    }

    /** The input's text size, in sp. */
    fun setTextSize(sizeSp: Float) {
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    fun setTextTypeface(typeface: Typeface?) {
        input.typeface = typeface
        setTypeface(typeface)
    }

    fun setTextGravity(gravity: Int) {
        input.gravity = gravity
    }

    /** Tints the text cursor (Android 10 and later expose the cursor drawable). */
    fun setCursorColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            input.textCursorDrawable?.mutate()?.setTint(color)
        }
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
    }

    /** Calls [callback] with the text after every change. */
    fun onTextChanged(callback: (String) -> Unit) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                callback(s?.toString() ?: "")
            }
        })
    }

    fun onTextChange(callback: (String) -> Unit) = onTextChanged(callback)

    fun setOnTextChanged(callback: (String) -> Unit) = onTextChanged(callback)

    /** The forms' field look: the shadowed field background, no box, the default text color. */
    fun applyStyle() {
        boxBackgroundMode = BOX_BACKGROUND_NONE
        input.background = null
        setBackgroundResource(R.drawable.drawable_edittext_shadow)
        input.setTextColor(ContextCompat.getColor(context, R.color.textColor))
    }

    fun applyDefaultStyle() = applyStyle()
}
