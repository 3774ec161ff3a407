/*
 * Builds and shows a bottom sheet that lists saved bills and offers an add-bill button, with its
 * whole layout created in code rather than inflated. Construction runs init(), which builds the
 * view tree, creates the dialog and wires the clicks, so the chained setters (setBills, setTitle
 * and the two listener setters) can be called straight away. show() then binds the adapter to the
 * bills list, installs the view in the dialog and expands it. Either click dismisses the sheet
 * first and then reports to the matching listener.
 */
package ir.mimelin.android.ui.useful.models

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bill.saved.SavedBill
import app.core.common.ui.useful.bills.adapter.SavedBillAdapter
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setOnItemClickListener
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setRippleBackground

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

import org.jetbrains.anko.backgroundColor

class SelectBillInfoBottomSheet(private val context: Context) {

    private lateinit var mRootLayout: FrameLayout
    /**
     * Scales the top corner radius in dispatchDraw: 0 gives the full 16dp, 0.5 gives 8dp and 1
     * gives square corners.
     */
    private var cornerFraction = 0f
    private lateinit var mTitle: HSTextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAddButton: LinearLayout
    /**
     * Cleared by dismissSheet, so every call made through it afterwards with ?. does nothing.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var mBaseView: View? = null
    private lateinit var adapter: SavedBillAdapter
    /**
     * This same list instance is handed to the adapter in setupAdapter, so setBills refills it in
     * place rather than replacing it.
     */
    private val bills = ArrayList<SavedBill>()

    private var buttonClickListener: OnButtonClickListener? = null
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Runs during construction, so the lateinit views already exist when setTitle or the listener
     * setters are first called.
     */
    init {
        init()
    }

    /**
     * Clears before copying, so calling it twice leaves only the second list; the adapter is only
     * built in show().
     */
    fun setBills(savedBills: List<SavedBill>): SelectBillInfoBottomSheet {
        bills.clear()
        bills.addAll(savedBills)
        return this
    }

    /**
     * Runs on every show(); it relies on mBaseView, which init() assigns before any caller can
     * reach show().
     */
    private fun setupAdapter() {
        adapter = SavedBillAdapter(bills, mBaseView!!.context)
        mRecyclerView.adapter = adapter
    }

    private fun createView(): View {
        mRootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.colorLightGray_10)
            }

            // Paints the rounded strip before the children are drawn, so the title and list draw
            // over its lower part.
            override fun dispatchDraw(canvas: Canvas?) {
                // Top corners flatten as the sheet expands
                val radius = ResourceUtils.dp(16) * (1 - cornerFraction)
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), ResourceUtils.dpHeight(32)),
                    radius, radius, topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }.apply {

            mTitle = HSTextView(
                context, R.font.yekan_fa_bold, 14f, R.color.colorDarkGray_255
            ).apply {
                gravity = Gravity.RIGHT
            }

            // The top and bottom paddings keep the first and last rows clear of the title and add
            // button, which overlap the list inside the same FrameLayout.
            mRecyclerView = RecyclerView(context).apply {
                minimumHeight = ResourceUtils.dp(300)
                layoutManager = LinearLayoutManager(mBaseView?.context, RecyclerView.VERTICAL, false)
                setPaddings(0, 40, 0, 56)
            }

            mAddButton = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.RIGHT
                setRippleBackground(this)

                addView(HSTextView(this.context, R.font.yekan_fa_bold, 14f, R.color.colorIcons).apply {
                    text = context.getString(R.string.new_bill)
                    gravity = Gravity.CENTER
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = ResourceUtils.dp(24)
                    topMargin = ResourceUtils.dp(16)
                    bottomMargin = ResourceUtils.dp(16)
                })

                addView(ImageView(this.context).apply {
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.vector_arrow_left))
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = ResourceUtils.dp(16)
                    topMargin = ResourceUtils.dp(16)
                    bottomMargin = ResourceUtils.dp(16)
                })
            }

            addView(mTitle, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(32), Gravity.TOP
            ).apply {
                topMargin = ResourceUtils.dp(14)
                rightMargin = ResourceUtils.dp(16)
            })

            addView(mRecyclerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))

            // Added last so it draws above the full-height list and keeps its touches at the
            // bottom edge.
            addView(mAddButton, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56), Gravity.BOTTOM
            ))
        }

        return mRootLayout
    }

    private fun init() {
        mBaseView = createView().apply {
            backgroundColor = ResourceUtils.getColor(context, R.color.colorPrimaryDark)
        }

        dialog = BottomSheetDialog(context, R.style.NewDialog)

        setupClickListeners()
    }

    /**
     * Both handlers dismiss before notifying, so a listener that opens another screen does so
     * after the sheet is closed.
     */
    private fun setupClickListeners() {
        mAddButton.setOnClickListener {
            dismissSheet()
            buttonClickListener?.openAddBill()
        }

        mRecyclerView.setOnItemClickListener { _, position ->
                dismissSheet()
                // The position is the tapped row's index, which matches the index in bills.
                itemClickListener?.onBillSelected(position)
        }
    }

    fun setOnButtonClickListener(onButtonClick: OnButtonClickListener): SelectBillInfoBottomSheet {
        this.buttonClickListener = onButtonClick
        return this
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): SelectBillInfoBottomSheet {
        this.itemClickListener = onItemClickListener
        return this
    }

    fun setTitle(title: String?): SelectBillInfoBottomSheet {
        mTitle.text = title
        return this
    }

    private fun dismissSheet() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * setContentView must come first: the sheet's parent container, from which the behavior is
     * taken, only exists once the view is in the dialog.
     */
    fun show() {
        setupAdapter()
        dialog?.setContentView(mBaseView!!)

        behavior = BottomSheetBehavior.from(mBaseView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Matches the list's 300dp minimum height.
        behavior?.peekHeight = ResourceUtils.dp(300)

        dialog?.show()
    }

    interface OnButtonClickListener {
        fun openAddBill()
    }

    interface OnItemClickListener {
        fun onBillSelected(position: Int)
    }
}
