/*
 * Shows an empty-state card with a logo, a description and a sub-description, all taken from an
 * inflated layout. The description and the logo can come from XML attributes that are read once in
 * init, while the sub-description has no attribute and starts empty. init reads the attributes
 * first and then inflates, so the child views show those values at once. Each setter updates both
 * the stored value and its matching child view.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.R

class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var description: String = ""
    private var subDescription: String = ""
    private var logoRes: Int = 0

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, defStyleAttr, 0)) {
            description = getString(R.styleable.EmptyStateView_description) ?: ""
            logoRes = getResourceId(R.styleable.EmptyStateView_logo, 0)
            // Both values are copied into fields before recycle, which releases the typed array.
            recycle()
        }

        setupViews()
    }

    private fun setupViews() {
        inflate(context, R.layout.item_empty_state, this)
        // The card's own background is cleared after inflation, so only the inflated content
        // draws.
        background = null
        findViewById<TextView>(R.id.tvDescription).text = description
        findViewById<TextView>(R.id.tvSubDescription).text = subDescription
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.getDrawableCompat(logoRes))
    }

    fun setDescription(description: String) {
        this.description = description
        findViewById<TextView>(R.id.tvDescription).text = this.description
    }

    fun setSubDescription(subDescription: String) {
        this.subDescription = subDescription
        findViewById<TextView>(R.id.tvSubDescription).text = this.subDescription
    }

    /**
     * With a tint of -1 the image's existing color filter is left as it is; any other value is
     * passed to getColorCompat as a color resource and applied as a filter.
     */
    fun setLogo(logo: Int, tint: Int = -1) {
        this.logoRes = logo
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.getDrawableCompat(logoRes))
        if (tint != -1) {
            findViewById<ImageView>(R.id.ivLogo).setColorFilter(context.getColorCompat(tint))
        }
    }
}
