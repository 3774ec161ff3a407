// Stand-in for Anko (org.jetbrains.anko, anko-sdk27 properties), not served by any registry: only the members this app calls.
@file:JvmName("Sdk27PropertiesKt")
package org.jetbrains.anko

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.DeprecationLevel.ERROR

var View.backgroundColor: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setHintTextColor(v)

var TextView.hintResource: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setHint(v)

var TextView.lines: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = ERROR) get() = AnkoInternals.noGetter()
    set(v) = setLines(v)
