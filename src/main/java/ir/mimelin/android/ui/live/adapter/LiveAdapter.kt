/*
 * Builds each row in code, with no layout file: a vertical LinearLayout holding a bold title, a
 * description and an image, all right-aligned. Assigning items swaps the whole list and redraws
 * it. onBindViewHolder fills a row from the markup at its position and hides each part the markup
 * leaves empty, so recycled rows carry nothing over from earlier items.
 */
package ir.mimelin.android.ui.live.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.guide.GuideResponse
import com.bumptech.glide.Glide
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getDefaultTypeface

/**
 * The live items of an introduction (markups loaded from the server): each with its title, its
 * description and, when it has one, its image.
 */
class LiveAdapter(private val context: Context) : RecyclerView.Adapter<LiveAdapter.ViewHolder>() {

    /** The shown markups; setting them redraws the list. */
    var items: ArrayList<GuideResponse.Markup> = arrayListOf()
        set(value) {
            // notifyDataSetChanged rebinds every row, since the new list may differ from the old
            // one in any way.
            field = value
            notifyDataSetChanged()
        }

    fun clear() {
        // Assigns a new list so that the setter runs and the view redraws. Emptying the current
        // list in place would leave the old rows on screen.
        items = arrayListOf()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val title = TextView(context).apply {
            setTypeface(getDefaultTypeface(context), Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The gravity is fixed to the right rather than to the start, so the text sits on the
            // right in any layout direction.
            gravity = Gravity.RIGHT
        }
        val description = TextView(context).apply {
            typeface = getDefaultTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            gravity = Gravity.RIGHT
        }
        val image = ImageView(context).apply {
            // With full width and wrap_content height, adjustViewBounds lets the image's height
            // follow its aspect ratio.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(8), dp(16), dp(8))
            addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(description, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(4)
            })
            addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(8)
            })
        }
        // Uses RecyclerView.LayoutParams, so each row spans the list's width and takes its
        // content's height.
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(row, title, description, image)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val markup = items[position]
        holder.title.text = markup.title
        // A null or empty title hides the view, so it leaves no blank gap in the row.
        holder.title.visibility = if (markup.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.description.text = markup.description
        holder.description.visibility = if (markup.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (markup.image.isNullOrEmpty()) {
            // Dropping the drawable clears any picture a recycled row still holds from an earlier
            // item.
            holder.image.setImageDrawable(null)
            holder.image.visibility = View.GONE
        } else {
            holder.image.visibility = View.VISIBLE
            Glide.with(context).load(markup.image).into(holder.image)
        }
    }

    class ViewHolder(
        view: LinearLayout,
        val title: TextView,
        val description: TextView,
        val image: ImageView
    ) : RecyclerView.ViewHolder(view)
}
