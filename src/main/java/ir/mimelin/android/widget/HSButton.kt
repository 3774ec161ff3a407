/*
 * Material button whose style attribute also selects extra styling. The constructor passes
 * buttonType as the default style attribute. init then sets wrap-content width and a
 * ResourceUtils.px(36) height and runs applyStyle. applyStyle sets padding, font, corner radius
 * and text, and adds colors for the error, tertiary and secondary styles.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils

open class HSButton(context: Context, var buttonType: Int, var textRes: Int) :
    MaterialButton(context, null, buttonType) {
    /**
     * Can be rerun after changing buttonType or textRes. Each run assigns a fresh generated id,
     * and a textRes of 0 keeps the current text. The primary normal style adds nothing beyond what
     * the style attribute gives.
     */
    fun applyStyle() {
        setPadding(context.resources.getDimensionPixelSize(R.dimen.horizontal_margin), 0,
                context.resources.getDimensionPixelSize(R.dimen.horizontal_margin), 0)
        id = View.generateViewId()
        if (textRes != 0 )setText(textRes)
        typeface = FontUtils.getBoldTypeface(context)
        setCornerRadiusResource(R.dimen.button_corner_radius)
        when (buttonType) {
            R.attr.primaryNormalButtonStyle -> {}
            R.attr.primaryNormalButtonErrorStyle -> {
                backgroundTintList =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ColorStateList.valueOf(
                                ResourceUtils.getColor(
                                    context,
                                    R.color.XH_ERROR
                                )
                            )
                        else
                            ColorStateList.valueOf(
                                ResourceUtils.getColor(
                                    context,
                                    R.color.XH_ERROR
                                )
                            )
                setTextColor(ResourceUtils.getColor(context, R.color.XH_ON_ERROR))
            }
            R.attr.tertiaryNormalButtonStyle -> {
                setRippleColorResource(R.color.BHGreen_alpha30)
                setTextColor(ResourceUtils.getColor(context, R.color.BHGreen_default_light))
                setStrokeColorResource(R.color.BHGreen_alpha50)
                strokeWidth = 5
            }
            R.attr.secondaryNormalButtonStyle -> {
                setRippleColorResource(R.color.XH_BRAND_LT1)
                setTextColor(ResourceUtils.getColor(context, R.color.XH_BRAND))
            }
        }
    }

    /**
     * Takes a color resource id rather than a color value, and replaces any tint that applyStyle
     * set.
     */
    fun setBackColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, color))
    }

    /**
     * Runs after the constructor properties are assigned, so applyStyle sees the given buttonType
     * and textRes.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.px(36))
        applyStyle()

    }
}
