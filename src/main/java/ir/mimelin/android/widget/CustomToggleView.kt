/*
 * Two-option toggle: a 288 by 44 frame holding a gradient selector image behind two equal halves,
 * each with a title and an optional icon. A tap slides the selector to the other half over 300ms.
 * The half being left is dimmed when the slide starts, the new half is highlighted when it ends,
 * and the listener gets the new state at once. selected is true while the right half is chosen,
 * which is the starting state.
 */
package ir.mimelin.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import app.persian.utils.setTint
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import lib.view.extensions.ViewShadow

@SuppressLint("ResourceAsColor")
class CustomToggleView(context: Context, val activeColor: Int, val inactiveColor: Int) : FrameLayout(context) {

    private val selectorImage: ImageView = ImageView(context)
    /**
     * True means the right half is chosen, matching the selector's starting position at the right
     * and the right item's initial activeColor.
     */
    private var selected: Boolean = true
    private var onItemClickListener: ((state: Boolean) -> Unit)? = null
    private val leftItem = ItemView(context)
    private var rightItem: ItemView = ItemView(context)

    init {
        layoutParams = LayoutParamsHelper.createLayoutParams(
            288,
            44f,
            Gravity.CENTER
        )

        ViewShadow.setBackground(
            this,
            ContextCompat.getDrawable(
                context,
                R.drawable.rounded_borderless_btn_secondary_outline
            )
        )
        selectorImage.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.rounded_24_gradient_cta_horizontal
            )
        )

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        leftItem.setTextColor(inactiveColor)
        // The items have no drawable yet, so these icon tints do nothing; setLeftIcon and
        // setRightIcon tint again once an icon exists.
        leftItem.setIconColor(inactiveColor)
        rightItem.setTextColor(activeColor)
        rightItem.setIconColor(activeColor)

        val leftFrameLayout = FrameLayout(context)
        leftFrameLayout.addView(
            leftItem,
            LayoutParamsHelper.builder.create(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.matchParent(),
                Gravity.CENTER
            )
        )
        // Weight 1 on both halves splits the width evenly, with each item centred in its half.
        val leftLayoutParams = LayoutParamsHelper.builder.createWeighted(
            1,
            LayoutParamsHelper.matchParent(),
            1f,
            Gravity.CENTER
        )
        linearLayout.addView(leftFrameLayout, leftLayoutParams)

        val rightFrameLayout = FrameLayout(context)
        rightFrameLayout.addView(
            rightItem,
            LayoutParamsHelper.builder.create(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.matchParent(),
                Gravity.CENTER
            )
        )

        val rightLayoutParams = LayoutParamsHelper.builder.createWeighted(
            1,
            LayoutParamsHelper.matchParent(),
            1f,
            Gravity.CENTER
        )
        linearLayout.addView(rightFrameLayout, rightLayoutParams)

        // Added before the row of items so it draws behind them; 140 wide and 4 from the right, it
        // covers the right half at start.
        addView(
            selectorImage,
            LayoutParamsHelper.createLayoutParams(
                140,
                36f,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                rightMargin = 4f
            )
        )

        addView(
            linearLayout,
            LayoutParamsHelper.builder.create(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.matchParent()
            )
        )
        setOnClickListener {
            if (selected.not()) {
                // Slides from the left position to the right one. The ends 4 and 144 match the
                // selector's 4 margin and 140 width, since 144 + 140 + 4 = 288.
                val animator = ObjectAnimator.ofFloat(
                    selectorImage,
                    "x",
                    ResourceUtils.dpFloat(4),
                    ResourceUtils.dpFloat(144)
                )
                animator?.duration = 300
                animator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        leftItem.setTextColor(inactiveColor)
                        leftItem.setIconColor(inactiveColor)
                        // The left item is dimmed as the slide starts, but the right one lights up
                        // only at the end, so for 300ms neither half is highlighted.
                        leftItem.setTypeface(FontUtils.getRegular(context))
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // selected has already flipped when this runs. If another tap came during
                        // the slide it no longer points right, so the right item stays dim and the
                        // newer animation highlights the left.
                        if (selected.not()) return
                        rightItem.setTextColor(activeColor)
                        rightItem.setIconColor(activeColor)
                        rightItem.setTypeface(FontUtils.getBold(context))
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }
                })
                animator?.start()
            } else {
                val animator = ObjectAnimator.ofFloat(
                    selectorImage,
                    "x",
                    ResourceUtils.dpFloat(144),
                    ResourceUtils.dpFloat(4)
                )
                animator?.duration = 300
                animator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        rightItem.setTextColor(inactiveColor)
                        rightItem.setIconColor(inactiveColor)
                        rightItem.setTypeface(FontUtils.getRegular(context))
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // The same guard on the left side skips the highlight if a later tap has
                        // made selected true again.
                        if (selected) return
                        leftItem.setTextColor(activeColor)
                        leftItem.setIconColor(activeColor)
                        leftItem.setTypeface(FontUtils.getBold(context))
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }
                })
                animator?.start()
            }
            // Flipped after the animation starts but before it ends, so the end callbacks see the
            // new value and the listener receives it at once: true for right, false for left.
            selected = selected.not()
            onItemClickListener?.invoke(selected)
        }
    }

    fun clearIcons() {
        leftItem.clearIcon()
        rightItem.clearIcon()
    }

    fun setLeftIcon(@DrawableRes iconRes: Int) {
        leftItem.setDrawable(iconRes)
        // Tinted inactive because the left half starts unselected; after the user has toggled,
        // this tint no longer matches the current state.
        leftItem.setIconColor(inactiveColor)
    }

    fun setLeftTitle(text: String) {
        leftItem.setText(text)
    }

    fun setOnItemClickListener(onItemClickListener: (state: Boolean) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    fun setRightIcon(@DrawableRes iconRes: Int) {
        rightItem.setDrawable(iconRes)
        // Tinted active because the right half starts selected, with the same mismatch once the
        // user has toggled.
        rightItem.setIconColor(activeColor)
    }

    fun setRightTitle(text: String) {
        rightItem.setText(text)
    }

    fun setSelectorBackgroundColor(@ColorInt color: Int) {
        // Applied as a color filter over the gradient drawable; the argument is a color value,
        // unlike the item colors.
        selectorImage.setColorFilter(color)
    }

    /**
     * Content of one half: a title that takes the spare width, followed by a 24 by 24 icon to its
     * right.
     */
    class ItemView(context: Context) : LinearLayout(context) {

        val titleView: TextView
        val iconView: ImageView

        fun clearIcon() {
            // Hides the icon through the hide extension; setDrawable changes the image but does
            // not show it again.
            iconView.hide()
        }

        fun setDrawable(@DrawableRes drawableRes: Int) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
        }

        fun setIconColor(colorResId: Int) {
            val drawable = iconView.drawable
            // With no drawable the tint is skipped, not remembered, so the tint must come after
            // setDrawable.
            if (drawable != null) {
                ResourceUtils.tintDrawable(drawable, ContextCompat.getColor(context, colorResId))
            }
        }

        fun setText(text: String) {
            titleView.text = text
        }

        fun setTextColor(colorResId: Int) {
            titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    colorResId
                )
            )
        }

        fun setTypeface(typeface: Typeface?) {
            titleView.typeface = typeface
        }

        init {
            orientation = HORIZONTAL

            titleView = TextView(context).apply {
                typeface = FontUtils.getRegular(context)
                textSize = 12f
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                gravity = Gravity.CENTER
            }

            iconView = ImageView(context).apply {
                gravity = Gravity.CENTER
            }
            // Width 0 with weight 1 lets the title fill what the icon leaves, with 4 between them.
            addView(
                titleView,
                LayoutParamsHelper.builder.createWeightedWithMargins(
                    0,
                    LayoutParamsHelper.matchParent(),
                    1f,
                    Gravity.CENTER_VERTICAL,
                    rightMargin = 4
                )
            )
            addView(iconView, LayoutParamsHelper.builder.createLinear(24, 24, Gravity.CENTER))
        }
    }
}
