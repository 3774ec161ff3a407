/*
 * Builds a vertical tile in code: a frame holding a 52-sized circle with a 32-sized icon centered
 * on it, a "soon" badge drawn over the circle's corner, and a centered title below. Every child
 * view is created in init, so the lateinit fields are filled before any setter can run. After
 * construction, callers set the title, icon, tints and badge through the setters, and each setter
 * touches one child.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.persian.utils.attrResId
import app.persian.utils.color
import app.persian.utils.drawable
import app.persian.utils.px
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView
import org.jetbrains.anko.backgroundResource

class VitrinRowItemView(context: Context) : LinearLayout(context) {
    lateinit var titleView: HSTextView
    lateinit var iconView: ImageView
    lateinit var iconBackView: ImageView
    lateinit var iconContainer: FrameLayout
    lateinit var soonBadge: ImageView

    init {
        this.orientation = VERTICAL
        gravity = Gravity.CENTER
        // This switch is process-wide, not per view, and it is turned on before the circle and
        // badge drawables below are loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        backgroundResource = context.attrResId(android.R.attr.selectableItemBackground)

        val vitrinIconContainer = FrameLayout(context).apply {
            val container = FrameLayout(context).apply {
                // The circle is added first and the icon second, so FrameLayout draws the icon on
                // top of the circle.
                iconBackView = ImageView(context).apply {
                    setImageDrawable(context.drawable(R.drawable.circle_icon))
                }
                addView(iconBackView, FrameLayout.LayoutParams(px(52), px(52)))
                iconView = ImageView(context)
                addView(iconView, FrameLayout.LayoutParams(px(32), px(32)).apply {
                    gravity = Gravity.CENTER
                })
            }
            iconContainer = container
            addView(container, LayoutParamsHelper.createFrame(52, 52f, Gravity.CENTER, 0f, 1f, 0f, 0f))
            // The badge starts GONE and is added after the circle container, so once shown it is
            // drawn above the icon.
            soonBadge = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_coming_soon_green))
                visibility = View.GONE
            }
            addView(soonBadge, LayoutParamsHelper.createFrame(38, 20f, Gravity.TOP or Gravity.START, 0f, 0f, 32f, 0f))
        }
        // The frame is added before the title, so the icon sits above the text in this vertical
        // layout.
        addView(vitrinIconContainer, LayoutParamsHelper.LayoutParamsBuilder.createLinear(LayoutParamsHelper.matchParent(), 55f))
        titleView = HSTextView(context, 2131296260, 14f, R.color.colorTextDisplay1).apply {
            gravity = Gravity.CENTER
        }
        addView(titleView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = px(8)
            rightMargin = px(8)
            leftMargin = px(8)
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
    /**
     * This only ever reveals the badge: passing false leaves its visibility as it is, which is
     * GONE unless an earlier call showed it.
     */
    fun setSoon(isSoon : Boolean) {
        if(isSoon) {
            soonBadge.visibility = View.VISIBLE
        }
    }

    fun setIcon(iconResId: Int) {
        iconView.setImageDrawable(context.drawable(iconResId))
    }
    fun setIconBackColor(colorResId: Int) {
        iconBackView.setColorFilter(colorResId)
    }
    fun setIconColor(colorResId: Int) {
        iconView.setColorFilter(colorResId)
    }
    /**
     * Unlike the two tint setters above, this one resolves the resource id through context.color
     * before applying it.
     */
    fun setIconTitleColor(colorResId: Int) {
        titleView.setTextColor(context.color(colorResId))
    }
}
