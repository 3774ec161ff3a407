package app.ui.common

import android.content.Context
import android.widget.EditText

/** Digits in the date pattern yyyy mm dd...: gaps after the fourth and the sixth character. */
class DateTextWatcher(context: Context, spacingDp: Float) : SpacingTextWatcher(context, spacingDp, at(4, 6)) {

    constructor(editText: EditText, spacingDp: Float) : this(editText.context, spacingDp)
}
