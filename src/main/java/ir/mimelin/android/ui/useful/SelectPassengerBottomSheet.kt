/*
 * Builds, in code, a bottom-sheet dialog that lists passengers and reports the one tapped. The
 * constructor creates the whole view tree and the dialog at once. The chainable setters only store
 * the title, the passenger list and the listener. show() then binds them into the title and a new
 * adapter, attaches the view to the dialog, and opens it half-expanded. The setters must therefore
 * be called before show(), since show() reads their values. A tap dismisses the sheet and passes
 * the matching PassengerModel to the listener.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import app.ui.common.PassengerType
import app.flight.model.PassengerModel
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setOnItemClickListener
import ir.mimelin.android.widget.PassengerItemView
import org.jetbrains.anko.backgroundColor

/**
 * Construction calls init() right away, so the layout and dialog exist before any setter or show()
 * runs.
 */
class SelectPassengerBottomSheet(private val context: Context) {

    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var contentView: View? = null
    private lateinit var rootLayout: FrameLayout
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var topShadow: View
    private var onItemClickListener: OnItemClickListener? = null
    private var adapter: PassengerAdapter? = null
    private var title = ""
    /**
     * Holds the sheet's own copy of the passengers; the click handler indexes into it by adapter
     * position.
     */
    private var dataList = ArrayList<PassengerModel>()


    init {
        init()
    }

    // The sheet's view class is declared apart from the also {} below: declared in the same
    // function, the synthetic view cache is generated twice into it (ClassFormatError on load).
    private fun roundedSheet(): FrameLayout = object : FrameLayout(context) {
        val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ResourceUtils.getColor(context, R.color.white)
        }

        // Paints the sheet's white background with rounded top corners
        override fun dispatchDraw(canvas: Canvas?) {
            // A 32dp-tall rounded rect with 16dp radius is drawn, then a plain rect from 16dp down
            // to the bottom. The second covers the rounded rect's lower corners, so only the two
            // top corners stay rounded.
            canvas?.drawRoundRect(RectF(0f, 0f, measuredWidth.toFloat(), ResourceUtils.dpToPxFloat(32)), ResourceUtils.dpToPxFloat(16), ResourceUtils.dpToPxFloat(16), topCornerPaint)
            canvas?.drawRect(0f, ResourceUtils.dpToPxFloat(16), measuredWidth.toFloat(), measuredHeight.toFloat(), topCornerPaint)
            // Children are drawn after the background so the title and list sit on top of the
            // white shape.
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Title sits at the top with 16dp margins and the list starts 64dp down. The 3dp shadow shares
     * that 64dp line and is added last, so it draws over the list's top edge.
     */
    private fun createLayout() = roundedSheet().also {
        rootLayout = it

        val rv = RecyclerView(context)
        rv.setPadding(0, 0, 0, ResourceUtils.dpToPx(24))
        // With clipping off, the list's items can scroll into its 24dp bottom padding instead of
        // being cut off above it.
        rv.clipToPadding = false
        rv.minimumHeight = ResourceUtils.dpToPx(300)
        recyclerView = rv

        val tv = TextView(context)
        tv.typeface = FontUtils.getMediumTypeface(tv.context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv.setTextColor(ResourceUtils.getColor(tv.context, R.color.text_title))
        tv.gravity = Gravity.RIGHT
        tvTitle = tv

        val tShadow = View(context)
        tShadow.setBackgroundResource(R.drawable.shadow_top)
        topShadow = tShadow

        var lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.TOP
        lp.leftMargin = ResourceUtils.dpToPx(16)
        lp.topMargin = ResourceUtils.dpToPx(16)
        lp.rightMargin = ResourceUtils.dpToPx(16)
        it.addView(tvTitle,lp)

        lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.topMargin = ResourceUtils.dpToPx(64)
        it.addView(recyclerView, lp)

        lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3))
        lp.gravity = Gravity.TOP
        lp.topMargin = ResourceUtils.dpToPx(64)
        it.addView(topShadow, lp)


    }

    /**
     * Clearing the reference makes any later dismiss call a no-op.
     */
    private fun dismissSheet() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun init() {
        contentView = createLayout().also {
            // With a transparent background, only the shape painted in dispatchDraw is visible, so
            // the area beside the rounded corners stays see-through.
            it.backgroundColor = Color.TRANSPARENT
        }
        dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
    }


    /**
     * Copies the list's contents, so later changes to the caller's list don't reach the sheet;
     * returns this for chaining.
     */
    fun setData(list: ArrayList<PassengerModel>): SelectPassengerBottomSheet {
        dataList.clear()
        dataList.addAll(list)
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): SelectPassengerBottomSheet {
        this.onItemClickListener = listener
        return this
    }

    fun setTitle(title: String): SelectPassengerBottomSheet {
        this.title = title
        return this
    }

    @SuppressLint("WrongConstant")
    private fun bindRecyclerView() {
        tvTitle.text = title
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = PassengerAdapter(context)
        recyclerView.adapter = adapter
        adapter?.setItems(dataList)

        // The sheet closes before the listener is called; the position maps to dataList, which
        // holds the same items as the adapter.
        recyclerView.setOnItemClickListener { _, position ->
            dismissSheet()
            onItemClickListener?.onItemClick(dataList[position])
        }
    }


    fun show() {
        bindRecyclerView()
        // Non-null because init() sets contentView in the constructor.
        dialog?.setContentView(contentView!!)
        // The parent exists only after setContentView has placed the view inside the dialog's
        // sheet container, so this line must follow it.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        // Peek height of 300dp matches the list's minimum height.
        behavior?.setPeekHeight(ResourceUtils.dpToPx(300))
        dialog?.show()
    }

    interface OnItemClickListener {
        fun onItemClick(item: PassengerModel)
    }

    inner class PassengerAdapter(private val context: Context) : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

        private val items = ArrayList<PassengerModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
            return PassengerViewHolder(PassengerItemView(context))
        }

        override fun getItemCount(): Int = items.size

        /**
         * Replaces all rows and redraws the whole list.
         */
        fun setItems(list: List<PassengerModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
            // Compares the model's type with each PassengerType's value; any other type gets
            // resource id 0 for its icon.
            val icon = when(items[position].type){
                PassengerType.ADULT.value->R.drawable.ic_adult
                PassengerType.CHILD.value->R.drawable.ic_child
                PassengerType.INFANT.value->R.drawable.ic_infant
                else -> 0
            }
            (holder.itemView as? PassengerItemView)?.setData(items[position].name,items[position].description?:"-")
            (holder.itemView as? PassengerItemView)?.setIconDrawableRes(icon)
            (holder.itemView as? PassengerItemView)?.setIconTint(false)
            (holder.itemView as? PassengerItemView)?.setEditable(false)
            (holder.itemView as? PassengerItemView)?.setActionVisible(false)
        }

        inner class PassengerViewHolder(itemView: PassengerItemView) : RecyclerView.ViewHolder(itemView)
    }

}
