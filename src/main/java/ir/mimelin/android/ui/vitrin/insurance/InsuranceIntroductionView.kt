/*
 * Builds in code an insurance introduction screen. It stacks a centred progress spinner, a
 * full-height vertical "live" RecyclerView and a 152dp white footer at the bottom holding a title
 * and a horizontal list of insurance items. Callers drive it through showProgress/hideProgress,
 * setListData for the footer list and setLiveItems for the upper list. setLiveItems also hides the
 * spinner and reveals the live list. Item clicks are only reported for the footer's insurance
 * list.
 */
package ir.mimelin.android.ui.vitrin.insurance

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.bill.guide.GuideResponse
import app.insurance.model.InsuranceItem
import ir.mimelin.android.ui.live.adapter.LiveAdapter
import ir.mimelin.android.utils.dp
import app.persian.core.utils.getColor
import ir.mimelin.android.utils.getDefaultTypeface
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setOnItemClickListener
import ir.mimelin.android.utils.show

class InsuranceIntroductionView(context: Context) : FrameLayout(context) {

    private val progressBar: ProgressBar
    private val footer: LinearLayout
    private val footerShadow: View
    private val footerTitle: TextView
    private val dataList: RecyclerView
    private val liveList: RecyclerView
    private val insuranceAdapter = InsuranceAdapter(context)
    private val liveAdapter = LiveAdapter(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        alpha = 255
    }


    init {
        // Fills its parent; callers that add this view with their own params replace these.
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        progressBar = ProgressBar(context).apply {
            hide()
        }
        // The 64dp bottom margin lifts the centred spinner upward.
        addView(progressBar, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = dp(64)
            gravity = Gravity.CENTER
        })


        // Stays GONE until setLiveItems supplies data. The spinner is therefore the only visible
        // content above the footer before that call.
        liveList = RecyclerView(context).apply {
            visibility = View.GONE
            // clipToPadding = false lets rows scroll through the 8dp top and bottom padding
            // instead of being clipped at it.
            clipToPadding = false
            setPadding(0, dp(8), 0, dp(8))
        }
        addView(liveList, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            // A 152dp bottom margin equals the footer height, so the live list ends exactly where
            // the footer begins rather than running under it.
            bottomMargin = dp(152)
        })

        footer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(getColor(context, R.color.white))
        }
        footerShadow = View(context).apply {
            setBackgroundResource(R.drawable.shadow_top)
        }

        addView(footer, FrameLayout.LayoutParams(MATCH_PARENT, dp(152)).apply {
            gravity = Gravity.BOTTOM
        })


        // The 5dp shadow is bottom-aligned with the same 152dp margin, so it sits directly on top
        // of the footer's upper edge. It is added after the footer, so it draws over anything
        // beneath it.
        addView(footerShadow, FrameLayout.LayoutParams(MATCH_PARENT, dp(5)).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = dp(152)
        })

        footerTitle = TextView(context).apply {
            text = context.getString(R.string.available_insurances)
            typeface = getDefaultTypeface(context)
            textSize = 14f
            setTextColor(getColor(context, R.color.textPrimary))
        }

        footer.addView(footerTitle, LayoutParamsHelper.builder.linearParams(
            LayoutParamsHelper.wrapSize(), LayoutParamsHelper.wrapSize()).apply {
            rightMargin = dp(16)
            topMargin = dp(6)
        })


        dataList = RecyclerView(context).apply {
            clipToPadding = false
            setPadding(dp(8), dp(8), dp(8), dp(8))
        }

        // The list height is passed as the raw value 124 to LayoutParamsHelper, while the margins
        // in this view go through dp().
        footer.addView(dataList,
            LayoutParamsHelper.builder.linearParams(LayoutParamsHelper.matchSize(), 124).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })
        setupRecyclers()
    }

    fun setupRecyclers() {
        // reverseLayout = true makes the horizontal list lay out from the end. The first insurance
        // item appears at the far edge, not the start.
        dataList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
        dataList.adapter = insuranceAdapter

        liveList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        liveList.adapter = liveAdapter
    }

    fun showProgress() {
        progressBar.show()
    }

    fun hideProgress() {
        progressBar.hide()
    }

    /**
     * Clears the adapter before replacing its items, so a call with an empty list leaves the
     * footer list empty.
     */
    fun setListData(data: ArrayList<InsuranceItem>) {
        insuranceAdapter.clear()
        insuranceAdapter.items = data
    }

    /**
     * Besides replacing the live items, this ends any progress shown by showProgress and makes the
     * live list visible. No call here hides the live list again.
     */
    fun setLiveItems(liveItems: ArrayList<GuideResponse.Markup>) {
        liveAdapter.clear()
        liveAdapter.items = liveItems
        progressBar.hide()
        liveList.visibility = View.VISIBLE
    }

    /**
     * The callback is attached to dataList, the footer insurance list, so taps on live items do
     * not reach it.
     */
    fun setOnItemClickListener(callback: (v: View, position: Int) -> Unit) {
        dataList.setOnItemClickListener(callback)
    }

}
