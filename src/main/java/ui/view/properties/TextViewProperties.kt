@file:JvmName("TextViewProperties")

package ui.view.properties

import android.widget.TextView

/** The text view's default text color, as a color int. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
