/*
 * Shows a list of ModelBase items as a three-column grid inside a Material bottom sheet, with a
 * title above the grid. The constructor builds the whole view tree and the dialog at once.
 * setItems, setTitle and setOnItemClickListener only store values and return this for chaining,
 * and show() pushes those values into the views. A tap on a cell goes from the inner adapter
 * through a PublishSubject of positions to the subscriber set up in populate, which dismisses the
 * sheet and then hands the position to the listener.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.ModelBase
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.subjects.PublishSubject
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.SelectableItemCell
import org.jetbrains.anko.backgroundColor

class ListBottomSheet(private val context: Context) {
  private var dialog: BottomSheetDialog? = null
  private lateinit var rootLayout: FrameLayout
  private lateinit var tvTitle: HSTextView
  private lateinit var topShadow: View
  private lateinit var recyclerView: RecyclerView
  private var behavior: BottomSheetBehavior<*>? = null
  private var contentView: View? = null
  private var listener: ItemClickListener? = null
  private var adapter: ItemAdapter? = null
  private var title: String = ""
  /**
   * Own copy of the items. setItems replaces its contents, so later changes to the caller's list
   * are not seen here.
   */
  private var items = ArrayList<ModelBase>()

  init {
    setupContent()
  }

  /**
   * Places the children in one FrameLayout by margins alone. The title sits 16dp from the top and
   * is 32dp tall, so it ends at 48dp. The grid and the 3dp shadow both start at 64dp, and the
   * shadow is added after the grid, so it is drawn over the grid's top edge.
   */
  private fun createRootLayout(): View {
    rootLayout = FrameLayout(context)

    recyclerView = RecyclerView(context).apply {
      // The 24dp bottom padding, with clipToPadding off, lets the last row scroll clear of the
      // bottom edge while items still draw through the padding area.
      setPadding(0, 0, 0, ResourceUtils.dpToPx(24))
      clipToPadding = false
      minimumHeight = ResourceUtils.dpToPx(300)
    }

    tvTitle =
        HSTextView(context, R.font.medium, 16f, R.color.black80)

    topShadow = View(context).apply {
      setBackgroundResource(R.drawable.shadow)
    }

    FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(32)).apply {
      gravity = Gravity.TOP
      leftMargin = ResourceUtils.dpToPx(16)
      topMargin = ResourceUtils.dpToPx(16)
      rightMargin = ResourceUtils.dpToPx(16)
    }.also {
      rootLayout.addView(tvTitle, it)
    }

    FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
      topMargin = ResourceUtils.dpToPx(64)
    }.also {
      rootLayout.addView(recyclerView, it)
    }

    FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
      gravity = Gravity.TOP
      topMargin = ResourceUtils.dpToPx(64)
    }.also {
      rootLayout.addView(topShadow, it)
    }

    return rootLayout
  }

  /**
   * Runs once from init, so the views and the dialog exist before any setter or show is called.
   * The sheet's look comes from the theme passed to the dialog constructor.
   */
  private fun setupContent() {
    contentView = createRootLayout()

    contentView?.backgroundColor = ResourceUtils.getColor(context, R.color.black_i)
    dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
  }

  fun <T : ModelBase> setItems(items: ArrayList<T>): ListBottomSheet {
    this.items.clear()
    this.items.addAll(items)
    return this
  }

  fun setOnItemClickListener(listener: ItemClickListener): ListBottomSheet {
    this.listener = listener
    return this
  }

  fun setTitle(title: String): ListBottomSheet {
    this.title = title
    return this
  }

  /**
   * Called on every show. It builds a fresh grid layout manager and adapter, copies the stored
   * title and items into them, and subscribes to the new adapter's clicks. The subscription result
   * is not kept, which is what the CheckResult suppression covers.
   */
  @SuppressLint("CheckResult")
  private fun populate() {
    tvTitle.text = title
    recyclerView.layoutManager = RtlGridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
    adapter = ItemAdapter(context).apply {
      recyclerView.adapter = this
    }
    adapter?.setItems(items)
    adapter?.getClicks()?.subscribe {
      Logger.log("ir.mimelin.android.ui.base.view.BaseActivity, onItemClick ${it}")
      // The sheet is dismissed before the listener runs, so the listener is called with the sheet
      // already closing.
      dismiss()
      listener?.onItemClick(it)
    }
  }

  inner class ItemAdapter(val context: Context) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
    private val items = ArrayList<ModelBase>()
    /**
     * Carries adapter positions from cell taps to the subscriber created in populate.
     */
    private val clicks = PublishSubject.create<Int>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      holder.cell.setValues(
          items[position].title, items[position].icon, true, false
      )

      // The handler captures the position given at bind time, so a tap emits that index into
      // items. For example, the third cell of the second row emits 1*3+2 = 5.
      holder.itemView.setOnClickListener {
        clicks.onNext(position)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      ItemViewHolder(SelectableItemCell(context, true))

    override fun getItemCount() = items.size

    fun setItems(items: List<ModelBase>) {
      this.items.clear()
      this.items.addAll(items)
      notifyDataSetChanged()
    }

    fun getClicks() = clicks

    inner class ItemViewHolder(val cell: SelectableItemCell) :
      RecyclerView.ViewHolder(cell)
  }

  fun dismiss() {
    dialog?.let {
      it.dismiss()
      dialog = null
    }
  }

  fun show() {
    populate()
    // contentView is assigned in init, so the non-null assertion holds here.
    dialog?.setContentView(contentView!!)
    // BottomSheetDialog wraps the content view in its own sheet container, so the behavior is
    // looked up on the parent. That parent exists only after setContentView.
    behavior = BottomSheetBehavior.from(contentView?.parent as View)
    // Opens the sheet at the half-expanded height rather than fully expanded.
    behavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    dialog?.show()
  }

  interface ItemClickListener {
    fun onItemClick(position: Int)
  }
}
