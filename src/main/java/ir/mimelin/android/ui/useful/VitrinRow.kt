/*
 * Builds a rounded card entirely in code, with a header of a title and an optional icon above a
 * horizontal RecyclerView. One VitrinAdapter serves both item kinds, VitrinItem and Charity, and
 * the click-listener setters forward to it. The item setters wait until the container has been
 * laid out, so the adapter learns the container's measured width before it receives items. The var
 * properties call the matching setter methods, so a row can be configured either way.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.model.api.charity.Charity
import app.persian.core.ui.dialog.adapter.VitrinAdapter
import app.persian.core.ui.dialog.bottomsheet.VitrinItem
import app.persian.core.utils.dpToFloat
import ir.mimelin.android.utils.dpToPx
import app.persian.core.utils.getColor
import app.persian.core.utils.getDrawable
import ir.mimelin.android.utils.hide
import app.persian.utils.loadImageFromUrl
import app.persian.utils.setTint
import ir.mimelin.android.utils.show
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

class VitrinRow(context: Context) : CardView(context) {
    /**
     * Created together with the row, so click listeners can be set before any items arrive. It is
     * attached to the RecyclerView only inside the posted blocks.
     */
    val adapter = VitrinAdapter()
    private val iconView: ImageView
    private val titleView: HSTextView
    private val recyclerView: RecyclerView
    private val headerLayout: LinearLayout
    private val container: LinearLayout
    /**
     * Stays -1 until the first posted item block runs. After that it holds the container's
     * measured width in pixels.
     */
    var parentWidth = -1
    fun setTitle(title: String) {
        titleView.text = title
    }

    // Property forms of the setters, for rows configured in an apply block.
    var title: String
        /**
         * The JvmName renames keep these accessors from clashing on the JVM with setTitle(String)
         * and the other setter methods of the same name.
         */
        @JvmName("titleText") get() = titleView.text.toString()
        @JvmName("assignTitle") set(value) = setTitle(value)

    /** The title's color resource. */
    var titleColor: Int = 0
        @JvmName("assignTitleColor") set(value) {
            field = value
            setTitleColor(value)
        }

    /** The header icon's drawable resource. */
    var icon: Int = 0
        @JvmName("assignIcon") set(value) {
            field = value
            setIcon(value)
        }

    /** The header icon's tint, a color resource. */
    var iconColor: Int = 0
        @JvmName("assignIconColor") set(value) {
            field = value
            setIconColor(value)
        }

    var recyclerItems: ArrayList<VitrinItem> = ArrayList()
        @JvmName("assignRecyclerItems") set(value) {
            field = value
            setRecyclerItems(value)
        }

    var recyclerCharityItems: ArrayList<Charity> = ArrayList()
        @JvmName("assignRecyclerCharityItems") set(value) {
            field = value
            setRecyclerCharityItems(value)
        }

    fun setTitleColor(color: Int) {
        titleView.setTextColor(getColor(context, color))
    }

    fun setIcon(icon: Int) {
        iconView.setImageDrawable(getDrawable(context, icon))
        // The icon starts hidden, and this overload is the one that makes it visible.
        show(iconView)
    }

    fun setIcon(url: String) {
        loadImageFromUrl(iconView, context, url)
    }

    fun setIconColor(color: Int) {
        iconView.setTint(color)
    }

    fun setRecyclerItems(rowItems: ArrayList<VitrinItem>) {
        // Reverse layout is set, so in a left-to-right layout the first item sits at the right
        // edge and the list scrolls from there.
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, true))
        // Wait for layout so the container's measured width is known
        container.post {
            parentWidth = container.measuredWidth
            adapter.setParentWidth(parentWidth)
            adapter.setItems(rowItems)
            recyclerView.setAdapter(adapter)
        }
    }

    fun setRecyclerCharityItems(rowItems: ArrayList<Charity>) {
        // Follows the same steps as setRecyclerItems, except that the items reach the adapter
        // through setCharityItems.
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, true))
        container.post {
            parentWidth = container.measuredWidth
            adapter.setParentWidth(parentWidth)
            adapter.setCharityItems(rowItems)
            recyclerView.setAdapter(adapter)
        }
    }

    fun setOnItemClickListener(onItemClick: (VitrinItem) -> Unit) {
        adapter.setOnItemClickListener(onItemClick)
    }

    fun setOnCharityItemClickListener(onCharityItemClick: (Charity) -> Unit) {
        adapter.setOnCharityItemClickListener(onCharityItemClick)
    }

    init {
        // Runs after the property initializers above, so adapter and the default item lists
        // already exist. The private views are assigned only here.
        radius = dpToFloat(16)
        container = LinearLayout(context)
        container.setOrientation(LinearLayout.VERTICAL)

        headerLayout = LinearLayout(context)
        headerLayout.setOrientation(LinearLayout.HORIZONTAL)
        // Right gravity packs the title and then the icon against the header's right edge, with
        // the icon outermost.
        headerLayout.setGravity(Gravity.RIGHT)

        titleView = HSTextView(context, R.font._regular, 16f, R.color.textColor)
        iconView = ImageView(context)
        iconView.setScaleType(ImageView.ScaleType.FIT_XY)
        iconView.hide()

        var lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = dpToPx(8)
        lp.rightMargin = dpToPx(8)
        headerLayout.addView(titleView, lp)

        // The icon is a fixed 28dp square, and FIT_XY stretches the image to fill it. It sits 16dp
        // from the card's right edge.
        lp = LinearLayout.LayoutParams(dpToPx(28), dpToPx(28))
        lp.rightMargin = dpToPx(16)
        lp.topMargin = dpToPx(8)
        headerLayout.addView(iconView, lp)

        recyclerView = RecyclerView(context)
        // This first adapter is a separate instance from adapter and stays attached until a posted
        // item block swaps adapter in.
        recyclerView.setAdapter(VitrinAdapter())
        recyclerView.setClipToPadding(false)

        container.addView(
            headerLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = dpToPx(8)
        lp.bottomMargin = dpToPx(8)
        container.addView(recyclerView, lp)

        addView(
            container, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
