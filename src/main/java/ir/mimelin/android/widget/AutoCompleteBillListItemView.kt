/*
 * Builds one row of an autocomplete bill list in code, inflating its layout into itself, and
 * offers setters for the title, subtitle and icon. Null text or a null icon hides the matching
 * view, and a non-null value shows it again. A null color or typeface leaves the earlier styling
 * in place, which matters when a row is reused.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.mimelin.android.R

class AutoCompleteBillListItemView : LinearLayout {

    constructor(context: Context) : super(context, null, 0){
        val view = LayoutInflater.from(context)
        // attachToRoot true adds the layout's views as children of this LinearLayout, so
        // findViewById on this view finds them.
        view.inflate(R.layout.layout_autocomplete_billlist_item, this, true)

    }


    fun setTitle(title: String?){
        if (title != null) {
            findViewById<TextView>(R.id.tvTitlebill)?.run {
                visibility = View.VISIBLE
                text = title
            }
        } else {
            findViewById<TextView>(R.id.tvTitlebill).visibility = View.GONE
        }
    }


    /**
     * The watcher goes on the subtitle view, tvSubtitlebill, not on the title.
     */
    fun setTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitlebill)?.addTextChangedListener(textWatcher)
    }

    fun removeTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitlebill)?.removeTextChangedListener(textWatcher)
    }

    fun setSubTitle(subTitle: String?){

        if (subTitle != null) {
            findViewById<TextView>(R.id.tvSubtitlebill)?.run {
                visibility = View.VISIBLE
                text = subTitle
            }
        } else {
            findViewById<TextView>(R.id.tvSubtitlebill).visibility = View.GONE
        }

    }

    fun setIcon(icon: Drawable?){
        if (icon != null) {
            findViewById<ImageView>(R.id.ivLogobill).run {
                visibility = View.VISIBLE
                setImageDrawable(icon)
            }
        } else {
            findViewById<ImageView>(R.id.ivLogobill).visibility = View.GONE
        }
    }

    fun setIconColor(color: Int?){
        if (color != null) {
            findViewById<ImageView>(R.id.ivLogobill).setColorFilter(color)
        }
    }

    /**
     * Unlike the other style setters, the color is non-null and always applied.
     */
    fun setTitleColor(color: Int){
        findViewById<TextView>(R.id.tvTitlebill).setTextColor(color)
    }

    fun setTitleTypeFace(typeface: Typeface?){
        if (typeface != null) {
            findViewById<TextView>(R.id.tvTitlebill).typeface = typeface
        }
    }


}
