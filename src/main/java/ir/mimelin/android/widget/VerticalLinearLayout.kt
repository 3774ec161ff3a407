package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout that always lays its children out vertically (rows of the detail sheets). */
open class VerticalLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }
}
