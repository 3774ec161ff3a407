/*
 * Custom toolbar that inflates its own layout through view binding and lets callers set a title or
 * subtitle, swap between a text title and rows of icons, show a profile avatar and wallet amount,
 * and animate a numeric counter. Every public method works on the same binding created in init, so
 * binding must exist before any other call. Icon rows are rebuilt from drawable resource ids on
 * each call, while the profile and cover clicks go through one optional OnActionIconClickListener.
 * setTitle and addRightIcons switch visibility between the text container and the right icon
 * container.
 */
package ir.mimelin.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.glide.GlideApp
import ir.mimelin.android.databinding.MainToolbarBinding
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class MainToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Assigned by initBinding during construction, so it is ready before any public method runs.
     */
    lateinit var binding: MainToolbarBinding
    /**
     * Stays null until setOnActionIconClickListener is called; until then profile and cover clicks
     * do nothing.
     */
    private var actionIconListener: OnActionIconClickListener? = null
    /**
     * Resting y of tvCount, with -1 meaning not yet measured; animateCount fills it on its first
     * run.
     */
    private var countBaseY: Float

    init {
        initBinding()
        countBaseY = -1f
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this LinearLayout; the click
     * handlers call the listener field at click time, so a listener set later still takes effect.
     */
    fun initBinding() {
        binding = MainToolbarBinding.inflate(LayoutInflater.from(context), this, true)

        binding.profileImage.setOnClickListener {
            actionIconListener?.onLeftIconClick()
        }

        binding.coverImage.setOnClickListener {
            actionIconListener?.onRightIconClick()
        }
    }

    fun addLeftIcons(icons: IntArray, listener: OnClickListener) {


        // Each call replaces the whole left row instead of adding to it.
        binding.rootContainer.removeAllViews()

        icons.forEach { item ->

            val imageView = ImageView(context)
            // The drawable id is stored as the tag so the one shared listener can tell which icon
            // was tapped from view.tag.
            imageView.tag = item
            imageView.setImageDrawable(ResourceUtils.getDrawableCompat(context, item))

            imageView.rightPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_icon_padding)
            imageView.leftPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_icon_padding)

            val outValue = TypedValue()
            // Resolves the theme's selectable item background so each icon gets the standard touch
            // feedback.
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue, true
            )

            imageView.setBackgroundResource(outValue.resourceId)
            imageView.setOnClickListener(listener)

            binding.rootContainer.addView(
                imageView, LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Builds the right row like addLeftIcons but attaches no click listener, and swaps the title
     * text area out for the icon row.
     */
    fun addRightIcons(vararg icons: Int) {

        binding.rightIconContainer.removeAllViews()

        icons.forEach { item ->

            val imageView = ImageView(context)
            imageView.tag = item
            imageView.setImageDrawable(ResourceUtils.getDrawableCompat(context, item))

            imageView.rightPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_icon_padding)
            imageView.leftPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_icon_padding)

            val outValue = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue, true
            )

            imageView.setBackgroundResource(outValue.resourceId)

            binding.rightIconContainer.addView(
                imageView, LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // These run once per icon, so with an empty array the visibility stays unchanged.
            binding.textContainer.hide()
            binding.rightIconContainer.show()
        }
    }

    fun clearLeftIcons() {
        binding.rootContainer.removeAllViews()
    }

    fun hideWallet() {
        binding.wallet.visibility = View.GONE
    }

    fun showWallet() {
        binding.wallet.visibility = View.VISIBLE
    }

    fun hideProfile() {
        binding.llProfileContainer.visibility = View.GONE
    }

    fun showProfile() {
        binding.llProfileContainer.visibility = View.VISIBLE
    }

    fun animateCount(count: Int) {
        // Posting waits until tvCount is laid out, so its y and height are real values when the
        // animators are built.
        binding.tvCount.post {

            // The resting y is taken once and reused, so later calls still animate around the
            // original position even if an earlier animation moved the view.
            if (countBaseY == -1f) {
                countBaseY = binding.tvCount.y
            }

            var lastCount = 0;
            try {
                // Text that is not an integer leaves lastCount at 0, so the upward path runs
                // unless count is negative.
                lastCount = binding.tvCount.text.toString().toInt()

            } catch (e: Exception) {
            }


            val halfDuration = 100L

            val valueAnimator = ObjectAnimator.ofFloat(
                binding.tvCount, "y", countBaseY, countBaseY - binding.tvCount.height
            )
            val downValueAnimator = ObjectAnimator.ofFloat(
                binding.tvCount, "y", countBaseY + binding.tvCount.height, countBaseY
            )

            val inAnimator = ObjectAnimator.ofFloat(
                binding.tvCount, "y", countBaseY, countBaseY + binding.tvCount.height
            )

            val outAnimator = ObjectAnimator.ofFloat(
                binding.tvCount, "y", countBaseY - binding.tvCount.height, countBaseY
            )

            valueAnimator.duration = halfDuration
            downValueAnimator.duration = halfDuration
            inAnimator.duration = halfDuration
            outAnimator.duration = halfDuration

            // With base y 100 and height 40, a drop from 5 to 3 moves the old number down from 100
            // to 140, sets the text, then brings the new one down from 60 to 100. A rise slides up
            // from 100 to 60 and back in from 140 to 100. Each leg takes 100 ms.
            if (lastCount > count) {

                inAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        binding.tvCount.text = count.toString()
                        outAnimator.start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })

                inAnimator.start()
            } else {
                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        binding.tvCount.text = count.toString()
                        downValueAnimator.start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })

                valueAnimator.start()
            }

        }
    }

    /**
     * The argument is a dimension resource id, not pixels, and 0 clears the shadow; below Lollipop
     * the call does nothing.
     */
    fun setElevation(elevation: Int) { //0 => Don't use shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.toolbar.elevation = if (elevation == 0) 0f else resources.getDimensionPixelSize(
                elevation
            ).toFloat()
        }
    }


    fun setOnActionIconClickListener(onActionIconClickListener: OnActionIconClickListener) {
        this.actionIconListener = onActionIconClickListener
    }

    fun setProfilePhoto(url: String?) {
        // The avatar container is made visible before loading, and the placeholder shows while the
        // image loads or if url is null.
        showProfile()

        GlideApp.with(context)
            .load(url)
            .placeholder(R.drawable.ic_user_outline)
            .into(binding.avatarImage)
    }

    fun setWalletAmount(amount: String) {
        binding.tvAmount.text = amount
    }

    fun setSubtitle(subtitle: String?) {


        // A subtitle shrinks the title from 20sp to 16sp to fit both lines. emailText is nullable
        // in the binding, so the safe calls skip it when that view is absent.
        if (subtitle != null) {
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.emailText?.visibility = View.VISIBLE
            binding.emailText?.text = subtitle
        } else {
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            binding.emailText?.visibility = View.GONE
        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title

        binding.rightIconContainer.hide()
        binding.textContainer.show()
    }

    fun setTitle(@StringRes title: Int) {
        // The string is resolved through the Base instance rather than this view's context.
        binding.tvTitle?.text = Base.getInstance().getString(title)

        binding.rightIconContainer.hide()
        binding.textContainer.show()
    }

    fun setTitleClickListener(listener: OnClickListener) {
        binding.textContainer.setOnClickListener(listener)
    }

    /**
     * Passing animate as false applies the visibility swap at once without a transition.
     */
    fun setSelectMessageVisibility(selectionMode: Boolean, animate: Boolean = true) {
        if (animate) {
            TransitionManager.beginDelayedTransition(binding.root)
        }
        if (selectionMode) {
            binding.root.hide()
            binding.selectMessageLayout.show()
        } else {
            binding.root.show()
            binding.selectMessageLayout.hide()
        }
    }

    interface OnActionIconClickListener {
        fun onLeftIconClick()

        fun onRightIconClick()
    }
}
