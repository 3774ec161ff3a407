/*
 * A MotionLayout that inflates a tabbed screen and exposes its toolbar, back button, tab layout,
 * view pager and their frames as public properties. Everything is set up in the constructor, so
 * callers can use these properties right after creating the view. The theme's colorPrimary is read
 * once and applied to the root, toolbar, tab layout and tab frame. The tab layout and pager are
 * created in code and added to the inflated frames, with a shadow strip laid over the pager's top
 * edge.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.yalantis.ucrop.R as UcropR
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.databinding.ViewTabedActivityBinding
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.CustomTabLayout
import ir.mimelin.android.widget.CustomToolbar

class TabedActivityView @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : MotionLayout(mContext, attrs, defStyleAttr) {

    lateinit var mToolbar: CustomToolbar
    lateinit var mTabLayout: CustomTabLayout
    lateinit var mTabLayoutFrame: FrameLayout
    lateinit var mViewPager: ViewPager
    lateinit var mViewPagerFrame: FrameLayout
    lateinit var ivBack: ImageView

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this MotionLayout.
        val binding = ViewTabedActivityBinding.inflate(inflater, this, true)

        mToolbar = binding.mToolbar
        ivBack = binding.ivBack

        // Get primary color once and reuse
        val typedValue = TypedValue()
        mContext.obtainStyledAttributes(typedValue.data, intArrayOf(UcropR.attr.colorPrimary)).let { ta ->
            val primaryColor = ta.getColor(0, 0)
            // Recycled as soon as the color is read, before any view uses it.
            ta.recycle()

            binding.root.setBackgroundColor(primaryColor)
            mToolbar.setElevation(0f)
            mToolbar.setBackgroundColor(primaryColor)

            mTabLayout = CustomTabLayout(mContext).apply {
                background = ColorDrawable(primaryColor)
                setSelectedTabIndicatorColor(ResourceUtils.getColor(mContext, R.color.white))
            }

            binding.mTabLayoutFrame.apply {
                setPadding(ResourceUtils.dpToPx(4), 0, ResourceUtils.dpToPx(4), 0)
                background = ColorDrawable(primaryColor)
                addView(mTabLayout, LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()))
            }.also {
                mTabLayoutFrame = it
            }

            mViewPager = ViewPager(mContext).apply {
                // Gives the pager a fixed id, which ViewPager relies on for saving state and for
                // fragment-based adapters.
                id = R.id.mainViewPager
            }

            mToolbar.setIcon(R.drawable.icon)
            // Keeps up to three pages on each side of the current one alive instead of rebuilding
            // them.
            mViewPager.offscreenPageLimit = 3

            binding.mViewPagerFrame.apply {
                val shadow = ImageView(context).apply {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shadow_top))
                    scaleType = ImageView.ScaleType.FIT_XY
                }

                addView(mViewPager, LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()))
                // A 4dp shadow at the top of the frame; bringToFront keeps it above the pager.
                addView(shadow, LayoutParamsHelper.createFrameWithGravity(LayoutParamsHelper.matchParent(), ResourceUtils.dpToPx(4), Gravity.TOP))
                shadow.bringToFront()
            }.also {
                mViewPagerFrame = it
            }
        }
    }
}
