/*
 * Shows a bottom-sheet dialog that lists items, optionally lets the user filter them with a search
 * field, and reports the tapped item's position in the full list. The constructor builds the views
 * and the dialog. Callers chain setItems, setTitle, setSelectedId and setOnItemClickListener, then
 * call show(), which binds the list and attaches the sheet behavior. While the sheet is dragged,
 * the slide offset changes the rounding of the top corners and blends the status bar color. Text
 * typed into the search field goes to the inner adapter, which filters on a timer thread and hands
 * the results back on the UI thread.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.ModelBase
import app.persian.utils.ColorBlender
import ir.mimelin.android.utils.dp
import app.persian.utils.dpFloat
import app.shared.core.utils.getBoldTypeface
import ir.mimelin.android.utils.getColorCompat
import app.shared.core.utils.getRegularTypeface
import app.persian.utils.logDebug
import app.shared.core.utils.primaryDarkColor
import app.shared.core.utils.runOnUIThread
import ir.mimelin.android.utils.setOnItemClickListener
import app.shared.core.utils.setOnTextChangeListener
import app.shared.core.utils.setStatusBarColor
import app.shared.core.utils.string
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ir.mimelin.android.R
import ir.mimelin.android.widget.SelectableItemCell
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.backgroundColor

@Suppress("unused", "MemberVisibilityCanBePrivate")
class SelectItemBottomSheet(
    val context: Context,
    private val itemType: Int,
    private val showSearch: Boolean = true,
) {

    /**
     * Set to null by dismiss(), so a second dismiss() does nothing.
     */
    private var dialog: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    private lateinit var contentView: View
    private lateinit var rootLayout: FrameLayout
    private var listener: OnItemClickListener? = null

    private var behavior: BottomSheetBehavior<*>? = null
    private var adapter: ItemAdapter? = null
    /**
     * This is the sheet's last non-negative slide progress. dispatchDraw reads it for the corner
     * radius, and the collapsed state resets it to 0.
     */
    private var slideOffset = 0f
    /**
     * isSearching and isFiltering are set to true once text is typed. Nothing shown here resets
     * them or reads them.
     */
    private var isSearching = false
    private var isFiltering = false
    /**
     * Holds context.primaryDarkColor. It is the start color of the blend below.
     */
    private val screenWidth: Int = context.primaryDarkColor

    /**
     * Blends from screenWidth toward the green color. Progress 0 gives the start color, which the
     * dismiss listener uses to restore the status bar.
     */
    private val colorBlender =
        ColorBlender(screenWidth, getColorCompat(context, R.color.color_7030_green_normal))

    /**
     * The views are built during construction, so every lateinit view exists before any public
     * method runs.
     */
    init {
        setupDialog()
    }

    /**
     * Colors the status bar with the blend at progress. onSlide passes 0..1, mapped from the upper
     * half of the slide.
     */
    fun applyStatusBarColor(progress: Float) {
        val newColor: Int = colorBlender.blend(progress)
        setStatusBarColor(context, newColor)
    }

    private lateinit var etSearch: EditText

    private lateinit var recyclerView: RecyclerView

    private lateinit var tvTitle: TextView

    private lateinit var topShadow: View

    /**
     * Puts the adapter back on the full list. filter(null) cancels any pending search timer and
     * empties the filtered lists.
     */
    fun resetFilter() {
        adapter?.setSearching(false)
        adapter?.filter(null)
        recyclerView.isVerticalScrollBarEnabled = false
    }

    /**
     * Builds a FrameLayout with the title, the optional search field, the list and a shadow strip.
     * It also assigns the lateinit view fields that setupList later configures.
     */
    fun createContentView(): View {
        rootLayout = object : FrameLayout(context) {

            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = getColorCompat(context, R.color.color_background)
            }

            // Paints a 32dp-high rounded band in the background color behind the children. The
            // radius shrinks as the sheet opens: offset 0 gives 16dp, 0.5 gives 8dp and 1 gives
            // square corners.
            override fun dispatchDraw(canvas: Canvas?) {
                val rad = 16.dp * (1f - slideOffset)
                val rect = RectF(0f, 0f, measuredWidth.toFloat(), 32.dpFloat)

                canvas?.drawRoundRect(rect, rad, rad, topCornerPaint)
                super.dispatchDraw(canvas)
            }
        }
        // Not in an apply block: kotlin-android-extensions gives an anonymous view that is an
        // inline lambda's receiver its view cache twice, and the class then fails to load.
        rootLayout.isFocusableInTouchMode = true


        // The background is removed and replaced by an 8dp rounded fill in the edit-text color.
        // onDraw draws that fill under the text.
        etSearch = object : EditText(context) {
            var color: Int = getColorCompat(context, R.color.color_edittext_background)
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                setColor(color)
                style = Paint.Style.FILL
            }
            val rect = RectF()

            init {
                background = null
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(getColorCompat(context, R.color.color_primary_text))
                setHintTextColor(getColorCompat(context, R.color.color_hint_text))
                typeface = getRegularTypeface(context)
                hint = string(2131887387)
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }

            override fun onDraw(canvas: Canvas?) {
                canvas?.drawRoundRect(rect, 8.dpFloat, 8.dpFloat, paint)
                super.onDraw(canvas)
            }

            // Keeps the fill rectangle the same size as the view, so onDraw never needs to
            // allocate.
            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                rect.set(0f, 0f, w.toFloat(), h.toFloat())
            }
        }


        // With clipToPadding off, the 24dp bottom padding lets the last rows scroll clear of the
        // bottom edge while staying drawn there.
        recyclerView = RecyclerView(context).apply {
            setPadding(0, 0, 0, 24.dp)
            clipToPadding = false
            minimumHeight = 800.dp
        }

        tvTitle = TextView(context).apply {
            typeface = getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(getColorCompat(context, R.color.color_title_text))
            gravity = Gravity.RIGHT
        }

        topShadow = View(context).apply {
            setBackgroundResource(R.drawable.drawable_edittext_shadow)
        }


        // In dp. It adds 48 to the list's top margin only when the search field is shown.
        var searchHeight = 0
        if (showSearch) {
            searchHeight = 48
        }


        // The search field and the list both start 72dp from the top. This leaves room for the
        // title with its 16dp margin.
        val topGap = 72

        // add the title view
        rootLayout.addView(tvTitle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
            leftMargin = 16.dp
            topMargin = 16.dp
            rightMargin = 16.dp
        })

        // add the search edittext
        if (showSearch) {
            rootLayout.addView(etSearch, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp).apply {
                topMargin = topGap.dp
                leftMargin = 16.dp
                rightMargin = 16.dp
            })
        }

        // add the recylcerview as the root content
        rootLayout.addView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // This gives 120dp with search and 72dp without, so the list starts just below the
            // field.
            topMargin = (topGap + searchHeight).dp
        })


        // A 3dp shadow strip drawn over the content, 64dp from the top and just above the 72dp
        // gap.
        rootLayout.addView(topShadow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3.dp).apply {
            this.gravity = Gravity.TOP
            this.topMargin = 64.dp
        })


        return rootLayout
    }


    /**
     * Dismissing fires the dialog's dismiss listener set in show(), which resets the status bar
     * color.
     */
    fun dismiss() {
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Only creates the dialog. Content and callbacks are attached in show().
     */
    private fun setupDialog() {
        contentView = createContentView()
        contentView.backgroundColor = getColorCompat(context, 2131100205)
        dialog = com.google.android.material.bottomsheet.BottomSheetDialog(context, 2131951828)
    }

    private var title: String = ""
    /**
     * Copied into the adapter only in setupList, so items set after show() do not appear until
     * show() runs again.
     */
    private val items = ArrayList<ModelBase>()
    /**
     * Compared with each item's getId() to mark the selected cell. With -1 or the null fallback of
     * -9, only an item with that id would show as selected.
     */
    private var selectedId = -1
    private var useGrid: Boolean = false

    /**
     * Replaces the contents rather than appending. Returns this so calls can be chained.
     */
    fun <T : ModelBase> setItems(list: ArrayList<T>):SelectItemBottomSheet {
        this.items.clear()
        this.items.addAll(list)
        return this
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): SelectItemBottomSheet {
        this.listener = onItemClickListener
        return this
    }

    fun setSelectedId(integer: Int?): SelectItemBottomSheet {
        this.selectedId = integer ?: -9
        return this
    }

    fun setTitle(title: String): SelectItemBottomSheet {
        this.title = title
        return this
    }

    interface OnItemClickListener {
        /**
         * position is the item's index in the list given to setItems, even while a filter is
         * active. itemType is the constructor value passed through.
         */
        fun onItemSelected(position: Int, itemType: Int)
    }

    /**
     * Runs at each show(). It applies the title, chooses a 3-column grid or a vertical list
     * depending on useGrid, and installs a new adapter and listeners.
     */
    private fun setupList() {
        tvTitle.text = title

        // layout manager of recyclerview
        val layoutManager = if (useGrid) GridLayoutManager(
            context,
            3
        ) else LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // adapter of the recyclerview
        adapter = ItemAdapter(context).also {
            recyclerView.adapter = it
            it.setItems(items)
        }


        // The sheet is dismissed before the listener runs. The filtered position is mapped back to
        // the full list, with 0 used if there is no adapter.
        recyclerView.setOnItemClickListener { view, position ->
            dismiss()
            listener?.onItemSelected(adapter?.toOriginalPosition(position) ?: 0, itemType)
        }

        // search field setup
        etSearch.onFocusChangeListener = object : View.OnFocusChangeListener {
            // This runs on both focus gain and loss, and both expand the sheet fully.
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                logDebug("FocusChangeListener: ${view.javaClass.simpleName} , hasFocus= $hasFocus")
                behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
        // Tapping an already focused field gives no focus change, so the click also expands the
        // sheet.
        etSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logDebug("FocusChangeListener: onClick ${v?.hasFocus()}")
                behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        })


        // Whitespace-only text counts as non-empty here, but filter() trims it to an empty pattern
        // and shows an empty list. Clearing the field restores the full list.
        etSearch.setOnTextChangeListener {
            if (it.isNotEmpty()) {
                isFiltering = true
                isSearching = true
                adapter?.setSearching(true)
                adapter?.filter(it)
                recyclerView.isVerticalScrollBarEnabled = true
            } else {
                resetFilter()
            }
        }

    }


    // entry point of the code to show the dialog
    fun show() {
        // setup list items
        setupList()

        // set the screen content view
        dialog?.setContentView(contentView)

        // create bottom sheet behavior for slide events
        behavior = BottomSheetBehavior.from(contentView.parent as View).apply {
            // set initial state
            setState(BottomSheetBehavior.STATE_HALF_EXPANDED)

            // The behavior comes from the content view's parent, which exists only after
            // setContentView. The sheet opens half-expanded with a 340dp peek height.
            setPeekHeight(340.dp)
        }

        // on dismiss, change status bar to normal as colorPrimaryDark
        dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                applyStatusBarColor(0f)
            }
        })


        // Collapsing resets the corner rounding to full. Hiding the sheet by dragging dismisses
        // the dialog, which also runs the dismiss listener.
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        logDebug("SelectItemBottomSheet , state= STATE_COLLAPSED")
                        slideOffset = 0f
                        rootLayout.invalidate()
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        logDebug("SelectItemBottomSheet , state= STATE_EXPANDED")
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                        logDebug("SelectItemBottomSheet , state= STATE_DRAGGING")
                    }

                    BottomSheetBehavior.STATE_SETTLING -> {
                        logDebug("SelectItemBottomSheet , state= STATE_SETTLING")
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        logDebug("SelectItemBottomSheet , state= STATE_HIDDEN")
                        dismiss()
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        logDebug("SelectItemBottomSheet , state= STATE_HALF_EXPANDED")
                    }
                }
            }

            // Negative progress, while sliding below the collapsed state, is ignored. The status
            // bar color only starts changing past 0.5: progress 0.75 blends at 0.5, and 1.0 blends
            // fully.
            override fun onSlide(view: View, progress: Float) {
                logDebug("SelectItemBottomSheet , progress: $progress ")
                if (progress >= 0.0f) {
                    this@SelectItemBottomSheet.slideOffset = progress
                    rootLayout.invalidate()
                    if (progress >= 0.5f) {
                        // 0.5 -> 1.0 => 0 -> 1
                        applyStatusBarColor((progress - 0.5f) * 2)
                    }
                }
            }
        })

        // show the dialog
        dialog?.show()
    }


    /**
     * An inner class, so it reads the sheet's useGrid and selectedId. It shows allItems, or
     * filteredItems while searching is true.
     */
    private inner class ItemAdapter(private val context: Context) :
        RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        private val allItems = ArrayList<ModelBase>()
        private var filteredItems = ArrayList<ModelBase>()
        private var filteredTitles = ArrayList<CharSequence>()
        private var searching = false
        private var searchTimer: Timer? = null

        fun setItems(list: List<ModelBase>) {
            allItems.clear()
            allItems.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Maps a filtered row back to its allItems index with indexOf, so equal items map to the
         * first match. When not searching, or when the filtered index is out of range, the
         * position is returned unchanged.
         */
        fun toOriginalPosition(position: Int): Int {
            try {
                if (searching) {
                    return allItems.indexOf(filteredItems[position])
                }
            } catch (e: Exception) {
            }
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(SelectableItemCell(context, useGrid))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = if (searching) filteredItems[position] else allItems[position]
            holder.cell.setValues(
                item.getName(),
                item.getTitle(),
                true,
                selectedId == item.getId()
            )

        }

        override fun getItemCount(): Int {
            return if (searching) filteredItems.size else allItems.size
        }


        /**
         * Each call cancels the pending search, so only the last call in a burst of typing runs.
         * null clears the results at once.
         */
        fun filter(text: String?) {
            try {
                searchTimer?.cancel()
            } catch (ignored: Exception) {
            }
            if (text == null) {
                filteredItems.clear()
                filteredTitles.clear()
                notifyDataSetChanged()
                return
            }


            // The delay is 200ms and the period is 300ms. The task cancels its own timer at its
            // first run, so it runs once, on the Timer's background thread.
            searchTimer = Timer().apply {
                schedule(object : TimerTask() {
                    @SuppressLint("DefaultLocale")
                    override fun run() {
                        try {
                            this@apply.cancel()
                            // The field is cleared only if no newer call has replaced this timer.
                            if (searchTimer === this@apply) {
                                searchTimer = null
                            }
                        } catch (ignored: Exception) {
                        }

                        // Characters up to a space are trimmed and the text is lowercased in the
                        // default locale. For example, " Ab " becomes "ab", which keeps an item
                        // named "Cab", because "cab" contains "ab".
                        val pattern = text.trim { it <= ' ' }.lowercase(Locale.getDefault());
                        if (pattern.isEmpty()) {
                            applyFilterResults(
                                ArrayList<ModelBase>(),
                                ArrayList<CharSequence>()
                            )
                            return
                        }

                        val keywords: Array<String?> = arrayOf<String?>(pattern)
                        val newFilteredItems: java.util.ArrayList<ModelBase> =
                            java.util.ArrayList<ModelBase>()
                        val newFilteredTitles: java.util.ArrayList<CharSequence> =
                            java.util.ArrayList<CharSequence>()

                        val length: Int = allItems.size
                        for (i in 0 until length) {
                            var found = false
                            val item: ModelBase = allItems.get(i)

                            val lowerCaseContent: String =
                                item.getName().lowercase(Locale.getDefault());
                            for (q in 0 until keywords.size) {
                                val q1: String? = keywords[q]
                                if (q1 != null) {
                                    // A prefix match and a match anywhere in the name both keep
                                    // the item, so in effect this is a contains test on the name.
                                    if (lowerCaseContent.startsWith(q1)) {
                                        found = true
                                    } else if (lowerCaseContent.contains(q1)) {
                                        found = true
                                    }
                                    if (found) {
                                        newFilteredTitles.add(item.getTitle());
                                        newFilteredItems.add(item);
                                        break
                                    }
                                }
                            }
                        }

                        applyFilterResults(newFilteredItems, newFilteredTitles)
                    }
                }, 200, 300)
            }
        }

        /**
         * Does nothing if the state is unchanged, which avoids a needless full rebind.
         */
        fun setSearching(enabled: Boolean) {
            if (searching == enabled) {
                return
            }
            searching = enabled
            notifyDataSetChanged()
        }

        /**
         * Filtering runs off the main thread, so the swap and notify are posted to the UI thread.
         * The lists are replaced rather than mutated, so the adapter never sees a list while it is
         * being built.
         */
        fun applyFilterResults(filtered: ArrayList<ModelBase>, titles: ArrayList<CharSequence>) {
            run {
                runOnUIThread(object : Runnable {
                    override fun run() {
                        filteredItems = filtered
                        this@ItemAdapter.filteredTitles = titles
                        notifyDataSetChanged()
                    }
                })
            }
        }

        /**
         * Keeps the cell typed as SelectableItemCell, so onBindViewHolder can call setValues
         * without a cast.
         */
        inner class ItemViewHolder(itemView: SelectableItemCell) : RecyclerView.ViewHolder(itemView) {
            val cell = itemView
        }
    }


}
