/*
 * Builds one row of an autocomplete card list in code and shows or hides its title, subtitle and
 * icon through setters. The text and icon setters hide their view on null and reveal it otherwise.
 * The color and typeface setters do nothing on null, so an earlier style survives. hideSubtitle
 * hides the subtitle without touching its text, so a later setSubTitle with non-null text shows it
 * again.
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

class AutoCompleteCardListItemView : LinearLayout {

    constructor(context: Context):super(context, null, 0){
        val view = LayoutInflater.from(context)
        // Inflating with this as root and attachToRoot true makes the layout's views children of
        // this view, which every findViewById below relies on.
        view.inflate(R.layout.layout_autocomplete_card_item, this, true)

    }


    fun setTitle(title: String?){

        if (title != null) {
            findViewById<TextView>(R.id.tvTitle)?.run {
                visibility = View.VISIBLE
                text = title
        }
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }

    }

    /**
     * Both watcher methods act on tvSubtitle; removal only works when given the same watcher
     * instance that was added.
     */
    fun setTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitle)?.addTextChangedListener(textWatcher)
    }

    fun removeTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitle)?.removeTextChangedListener(textWatcher)
    }

    fun hideSubtitle() {
        findViewById<TextView>(R.id.tvSubtitle).visibility = View.GONE
    }

    fun setSubTitle(subTitle: String?){

        if (subTitle != null) {
            findViewById<TextView>(R.id.tvSubtitle)?.run {
                visibility = View.VISIBLE
                text = subTitle
            }
        } else {
            findViewById<TextView>(R.id.tvSubtitle).visibility = View.GONE
        }

    }

    fun setIcon(icon: Drawable?){
        if (icon != null) {
            findViewById<ImageView>(R.id.ivLogo).run {
                visibility = View.VISIBLE
                setImageDrawable(icon)
            }
        } else {
            findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        }
    }

    fun setIconColor(color: Int?){

        if (color != null) {
            // setColorFilter(int) tints with SRC_ATOP mode over the icon's pixels.
            findViewById<ImageView>(R.id.ivLogo).setColorFilter(color)
        }
    }

    fun setTitleColor(color: Int){

        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
    }

    fun setTitleTypeFace(typeface: Typeface?){
        if (typeface != null) {
            findViewById<TextView>(R.id.tvTitle).typeface = typeface
        }
    }



}
