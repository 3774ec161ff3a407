@file:JvmName("SharedExtensions")

package app.shared.core.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R

fun getBoldTypeface(context: Context): Typeface = FontUtils.getBoldTypeface(context)

fun getRegularTypeface(context: Context): Typeface = FontUtils.getRegularTypeface(context)

/** The color int of R.color.colorPrimaryDark, the status bar color. */
val Context.primaryDarkColor: Int
    get() = ResourceUtils.getColor(this, R.color.colorPrimaryDark)

/** Runs [runnable] on the main thread (through the application's main handler). */
fun runOnUIThread(runnable: Runnable) {
    val handler = Base.mainHandler
    if (handler != null) handler.post(runnable) else android.os.Handler(Base.getContext().mainLooper).post(runnable)
}

/** Calls [callback] with the new text after every change. */
fun EditText.setOnTextChangeListener(callback: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            callback(s?.toString() ?: "")
        }
    })
}

/** Colors the status bar of the activity [context] belongs to. */
fun setStatusBarColor(context: Context, color: Int) {
    var current: Context? = context
    while (current is ContextWrapper && current !is Activity) current = current.baseContext
    (current as? Activity)?.window?.statusBarColor = color
}

fun View.string(stringRes: Int): String = context.getString(stringRes)

fun Context.string(stringRes: Int): String = getString(stringRes)
