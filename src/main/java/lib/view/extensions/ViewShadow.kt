package lib.view.extensions

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.ViewCompat

/** Shadows of views: elevation, and a background that draws its own shadow. */
object ViewShadow {

    /** Lifts [view] by [elevationPx] pixels, so the system draws its shadow. */
    @JvmStatic
    fun applyShadow(view: View, elevationPx: Int) {
        ViewCompat.setElevation(view, elevationPx.toFloat())
    }

    /** Gives [view] the (shadowed) background [drawable]. */
    @JvmStatic
    fun setBackground(view: View, drawable: Drawable?) {
        ViewCompat.setBackground(view, drawable)
    }
}
