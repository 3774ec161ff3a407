package app.ui.common

import android.content.Context
import android.widget.EditText

/**
 * Bill ids and phone numbers in groups of four digits, for suggestion rows and for form fields.
 */
class BillTitleWatcher(context: Context, spacingDp: Float) : SpacingTextWatcher(context, spacingDp, every(4)) {

    constructor(editText: EditText, spacingDp: Float) : this(editText.context, spacingDp)
}
