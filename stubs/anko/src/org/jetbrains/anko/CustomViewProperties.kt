// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.DeprecationLevel.ERROR

var View.backgroundColorResource: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)
