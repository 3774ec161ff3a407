/*
 * Fixed 44dp square mark that paints a filled rounded rectangle in a background color, with a 24dp
 * icon on top. The icon uses one tint when checked and another when not. Colors are resolved at
 * construction and in the setters, the geometry is fixed in onSizeChanged, and onDraw applies the
 * current state on every redraw.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

@SuppressLint("ResourceAsColor")
class CheckView(context: Context) : View(context) {

    /**
     * Assigning this directly does not redraw; setCheck changes it and calls invalidate.
     */
    var checked = false
    private var bgColor: Int = 0
    private var checkedColor: Int = 0
    private var normalColor: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var icon: Drawable? = ResourceUtils.getDrawable(context, R.drawable.check_icon_dark)
    private val iconBounds = Rect()

    init {
        bgColor = ResourceUtils.getColor(context, R.color.secondary)
        normalColor = ResourceUtils.getColor(context, R.color.check_icon_normal)
        checkedColor = ResourceUtils.getColor(context, R.color.primary)
        icon?.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP)
        paint.color = bgColor
        paint.style = Paint.Style.FILL
    }

    /**
     * The tint is picked from checked on each draw, so the setters only need to invalidate.
     */
    override fun onDraw(canvas: Canvas?) {
        Logger.d("CHECK_TEST: 2 $checked")
        paint.color = bgColor
        icon?.setColorFilter(
            if (checked)
                checkedColor else normalColor,
            PorterDuff.Mode.SRC_ATOP
        )
        canvas?.drawRoundRect(
            bounds,
            ResourceUtils.dpFloat(24),
            ResourceUtils.dpFloat(24),
            paint
        )

        canvas?.let { icon?.draw(it) }
    }

    /**
     * The parent's specs are ignored; the view always measures exactly 44dp by 44dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(ResourceUtils.dp(44), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ResourceUtils.dp(44), MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // The 1dp inset leaves the background spanning 1dp to 43dp on each axis.
        bounds.inset(ResourceUtils.dpFloat(1), ResourceUtils.dpFloat(1))

        // 10dp to 34dp gives a 24dp icon centred in the 44dp view, with fixed values that do not
        // depend on w and h.
        iconBounds.set(
            ResourceUtils.dp(10),
            ResourceUtils.dp(10),
            ResourceUtils.dp(34),
            ResourceUtils.dp(34)
        )
        icon?.bounds = iconBounds
    }

    fun setBgColor(@ColorRes bg: Int) {
        bgColor = ResourceUtils.getColor(context, bg)
        invalidate()
    }

    fun setCheck(value: Boolean) {
        checked = value
        Logger.d("CHECK_TEST: 2 $checked")
        invalidate()
    }

    fun setIconColors(@ColorRes normalColorRes: Int, @ColorRes checkedColorRes: Int) {
        normalColor = ResourceUtils.getColor(context, normalColorRes)
        checkedColor = ResourceUtils.getColor(context, checkedColorRes)
        invalidate()
    }

    fun setIconDrawable(@DrawableRes iconRes: Int) {
        Logger.d("CHECK_TEST: 3 iconRes=$iconRes")
        // An id of 0 keeps the current icon. A new icon takes the current iconBounds, which stay
        // empty until the first onSizeChanged fills them.
        if (iconRes != 0) {
            icon = ResourceUtils.getDrawable(context, iconRes)
            icon?.bounds = iconBounds
            invalidate()
        }
    }
}
