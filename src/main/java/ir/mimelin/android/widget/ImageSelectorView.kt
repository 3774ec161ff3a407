package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.utils.setRippleBackground

/**
 * A document tile of the insurance forms: the picked picture (a placeholder until then) with the
 * document's [title] under it, and a mark for the upload result. In retry mode (a failed upload)
 * the title turns red, so a tap re-sends the picture and a long press drops it.
 */
class ImageSelectorView(context: Context, private val title: String) : LinearLayout(context) {

    private val imageView: ImageView
    private val stateView: ImageView
    private val titleView: TextView
    private var retryMode = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = ResourceUtils.dp(8)
        setPadding(padding, padding, padding, padding)
        setRippleBackground()
        isClickable = true

        val frame = FrameLayout(context)
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.ic_image_placeholder)
        }
        frame.addView(imageView, FrameLayout.LayoutParams(ResourceUtils.dp(120), ResourceUtils.dp(80)))
        stateView = ImageView(context).apply { visibility = GONE }
        frame.addView(stateView, FrameLayout.LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24), Gravity.TOP or Gravity.RIGHT))
        addView(frame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        titleView = TextView(context).apply {
            text = title
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = ResourceUtils.dp(4)
        })
        updateTitleColor()
    }

    /** Shows [bitmap]; null goes back to the placeholder and hides the upload mark. */
    fun setImageBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_image_placeholder)
            stateView.visibility = GONE
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    fun isRetryMode(): Boolean = retryMode

    fun setRetryMode(retryMode: Boolean) {
        this.retryMode = retryMode
        updateTitleColor()
    }

    /** Marks the tile's upload as done (a tick) or failed (a red cross). */
    fun showUploadState(isSuccess: Boolean) {
        stateView.setImageResource(if (isSuccess) R.drawable.ic_green_tick else R.drawable.ic_close)
        if (!isSuccess) stateView.setColorFilter(ContextCompat.getColor(context, R.color.red)) else stateView.clearColorFilter()
        stateView.visibility = VISIBLE
    }

    private fun updateTitleColor() {
        titleView.setTextColor(ContextCompat.getColor(context, if (retryMode) R.color.red else R.color.textColor))
    }
}
