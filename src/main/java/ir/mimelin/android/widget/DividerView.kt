/*
 * A thin separator view: an image view that draws one fixed line drawable, stretched with FIT_XY
 * to whatever size its layout params give it.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R

class DividerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dot_white_line))
        scaleType = ImageView.ScaleType.FIT_XY
    }
}
