/*
 * Builds each tile in code, with no layout file: a vertical column 96dp wide holding a 48dp icon
 * above a centred title. Items is only ever replaced whole, never edited in place. Every
 * replacement goes through its setter, so clear() also redraws. getItemCount and onBindViewHolder
 * then read whatever list is current.
 */
package ir.mimelin.android.ui.vitrin.insurance

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.insurance.model.InsuranceItem
import app.persian.core.utils.getColor
import ir.mimelin.android.R
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getDefaultTypeface

/**
 * The tiles of the insurance introductions' footer list: each insurance entry's icon with its
 * title under it. Taps are read from the list (setOnItemClickListener), by position in items.
 */
class InsuranceAdapter(private val context: Context) : RecyclerView.Adapter<InsuranceAdapter.ViewHolder>() {

    /** The shown entries; setting them redraws the list. */
    var items: ArrayList<InsuranceItem> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun clear() {
        // Assigns a new empty list through the setter rather than emptying the current one, so a
        // list handed in earlier keeps its entries while the adapter is told to redraw.
        items = arrayListOf()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val icon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val title = TextView(context).apply {
            typeface = getDefaultTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(getColor(context, R.color.textPrimary))
            gravity = Gravity.CENTER
            maxLines = 2
        }
        val tile = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(8), dp(8), dp(8), dp(8))
            addView(icon, LinearLayout.LayoutParams(dp(48), dp(48)))
            addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(8)
            })
        }
        // The fixed width and full height line the tiles up side by side. A long title wraps to a
        // second line and no further, since maxLines is 2.
        tile.layoutParams = RecyclerView.LayoutParams(dp(96), ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(tile, icon, title)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position runs from 0 to items.size - 1. item.iconRes is passed to setImageResource, so
        // it has to be a drawable resource id.
        val item = items[position]
        holder.icon.setImageResource(item.iconRes)
        holder.title.text = item.name
    }

    class ViewHolder(view: LinearLayout, val icon: ImageView, val title: TextView) : RecyclerView.ViewHolder(view)
}
