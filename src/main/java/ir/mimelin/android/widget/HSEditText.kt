package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet

/** The text field of the add-bill form; it is the app's [CustomEditText] under the form's name. */
class HSEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CustomEditText(context, attrs)
