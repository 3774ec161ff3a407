@file:JvmName("ViewExtensions")

package ir.mimelin.android.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.ResourceUtils
import com.bumptech.glide.Glide

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

@JvmName("showView")
fun show(view: View) = view.show()

/** Removes the view from the layout (GONE). */
fun View.hide() {
    visibility = View.GONE
}

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View.enable() {
    isEnabled = true
}

@JvmName("enableView")
fun enable(view: View) = view.enable()

/** Paddings given in dp; start and end follow the layout direction. */
fun View.setPaddings(start: Int, top: Int, end: Int, bottom: Int) {
    setPaddingRelative(
        ResourceUtils.dp(start),
        ResourceUtils.dp(top),
        ResourceUtils.dp(end),
        ResourceUtils.dp(bottom)
    )
}

@JvmName("setViewPaddings")
fun setPaddings(view: View, start: Int, top: Int, end: Int, bottom: Int) =
    view.setPaddings(start, top, end, bottom)

private fun View.themeBackground(attr: Int) {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    setBackgroundResource(value.resourceId)
}

/** The theme's bounded ripple (selectableItemBackground) as the background. */
fun View.setRippleBackground() {
    themeBackground(android.R.attr.selectableItemBackground)
}

@JvmName("setViewRippleBackground")
fun setRippleBackground(view: View) = view.setRippleBackground()

/** The theme's borderless ripple (selectableItemBackgroundBorderless), for icon-like views. */
fun View.setSimpleRippleBackground() {
    themeBackground(android.R.attr.selectableItemBackgroundBorderless)
}

@JvmName("setViewSimpleRippleBackground")
fun setSimpleRippleBackground(view: View) = view.setSimpleRippleBackground()

/** Tints the text cursor (Android 10 and later expose the cursor drawable). */
fun EditText.setCursorColor(color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable?.mutate()?.setTint(color)
    }
}

/** Drops Latin letters as they are typed; the field then takes Persian names only. */
fun EditText.ignoreEnglishCharacters() {
    val filter = InputFilter { source: CharSequence, start: Int, end: Int, _: Spanned, _: Int, _: Int ->
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c !in 'a'..'z' && c !in 'A'..'Z') kept.append(c)
        }
        if (kept.length == end - start) null else kept
    }
    filters = filters + filter
}

/**
 * Calls [listener] with the tapped child view and its adapter position on every single tap on an
 * item of the list.
 */
fun RecyclerView.setOnItemClickListener(listener: (View, Int) -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && detector.onTouchEvent(e)) {
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) listener(child, position)
            }
            return false
        }
    })
}

fun ImageView.loadImage(context: Context, url: String?) {
    Glide.with(context).load(url).into(this)
}

@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, context: Context, url: String?) = imageView.loadImage(context, url)

fun ImageView.loadImageFromUri(context: Context, uri: Uri?) {
    Glide.with(context).load(uri).into(this)
}

/** Loads [url] and shows [placeholder] (a drawable resource) until it arrives or if it fails. */
fun ImageView.loadImageWithPlaceholderResource(url: String?, placeholder: Int) {
    Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(this)
}
