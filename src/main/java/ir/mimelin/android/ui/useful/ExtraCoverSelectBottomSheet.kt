/*
 * Builds a bottom-sheet dialog where the user turns six named extra covers on or off and then
 * submits the choice. The constructor builds the whole view tree at once and creates the dialog,
 * but the content is only attached inside show(). The selection lives in one string-keyed map.
 * Callers seed it through setSelectedCovers(), row clicks flip it through toggleCover(), and
 * submit hands it to the listener. The sheet's drag progress is stored in slideOffset, and the
 * root layout reads it to shrink its top corner radius as the sheet expands.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.ui.common.LayoutParamsHelper
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setSimpleRippleBackground
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import java.util.HashMap

/**
 * Used builder-style: the setters return this so setListener and setSelectedCovers can be chained
 * before show(), which must come last.
 */
class ExtraCoverSelectBottomSheet(private val context: Context) {


    // Interface for listening to cover selection
    interface CoverSelectListener {
        /**
         * Receives the sheet's own map instance, not a copy, and a cover switched off stays in it
         * with the value false rather than being removed.
         */
        fun onCoversSelected(selectedCovers: HashMap<String, Boolean>)
    }

    private var listener: CoverSelectListener? = null
    private var dialog: BottomSheetDialog? = null
    private lateinit var rootLayout: FrameLayout
    private lateinit var topShadow: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var optionsLayout: LinearLayout

    private lateinit var glassBreakCheckbox: CheckableListItemView
    private lateinit var acidicSprayCheckbox: CheckableListItemView
    private lateinit var naturalDisasterCheckbox: CheckableListItemView
    private lateinit var accessoryRobberyCheckbox: CheckableListItemView
    private lateinit var marketFluctuationCheckbox: CheckableListItemView
    private lateinit var transportationCheckbox: CheckableListItemView


    private lateinit var titleText: HSTextView
    private lateinit var closeIcon : ImageView


    private lateinit var buttonContainer: LinearLayout
    private lateinit var submitButton: HSButton

    private lateinit var bottomShadow: View


    /**
     * Taken from the dialog's sheet container in show(), so it stays null until the first show()
     * call.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    private var contentView: View? = null
    /**
     * Written by the slide callback and read by the root layout's dispatchDraw, kept in the range
     * 0 to 1.
     */
    private var slideOffset = 0f

    /**
     * Keys are the six cover strings used by the rows; a missing key and a false value both mean
     * unchecked.
     */
    private val selectedCovers = HashMap<String, Boolean>()


    /**
     * Runs after selectedCovers is initialized because it is declared later, so the rows built
     * here can read the map, which is still empty.
     */
    init {
        initialize()
    }

    private fun createContentView(): View {
        rootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                // Fills the strip behind the rounded top corners; it is created once per root
                // layout, not on each draw.
                color = ResourceUtils.getColor(context, 2131099774)
            }

            override fun dispatchDraw(canvas: Canvas?) {
                val cornerHeight = ResourceUtils.dpToPxFloat(32)
                // Corners flatten as the sheet opens: at slideOffset 0 the radius is the full
                // 16dp, at 0.5 it is 8dp, and at 1 the corners are square.
                val radius = ResourceUtils.dpToPx(16) * (1 - slideOffset)

                // Drawn before super.dispatchDraw so the child views paint over this 32dp strip.
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), cornerHeight),
                    radius,
                    radius,
                    topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }

        titleText = HSTextView(
            context, 2131296258, 14f, 2131099727,
        ).apply {
            setText(2131887431)
        }

        closeIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, 2131099764))
            setImageResource(2131231181)
            setPadding(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8))
            setSimpleRippleBackground()
            isClickable = true
        }

        // Children of this FrameLayout stack in the order they are added, so the shadows and
        // button bar added later draw on top of the scroll view.
        rootLayout.addView(
            closeIcon,
            LayoutParamsHelper.frameWithGravity(32, 32, Gravity.RIGHT or Gravity.TOP).apply {
                rightMargin = ResourceUtils.dpToPx(12)
                topMargin = ResourceUtils.dpToPx(8)
            }
        )

        rootLayout.addView(
            titleText,
            LayoutParamsHelper.frameWithGravity(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.RIGHT or Gravity.TOP
            ).apply {
                // The 56dp right margin leaves room for the 32dp close icon plus its 12dp margin
                // on the same side.
                rightMargin = ResourceUtils.dpToPx(56)
                topMargin = ResourceUtils.dpToPx(12)
            }
        )

        topShadow = View(context).apply {
            setBackgroundResource(2131231071)
        }

        // STEP 1: ScrollView
        scrollView = NestedScrollView(context)
        val scrollParams = LayoutParamsHelper.frame(
            LayoutParamsHelper.matchParent(),
            LayoutParamsHelper.matchParent()
        ).apply {
            // Starts the list below the 56dp header row holding the title and close icon.
            topMargin = ResourceUtils.dpToPx(56)
        }
        rootLayout.addView(scrollView, scrollParams)

        // STEP 2: LinearLayout inside ScrollView
        optionsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            // The button bar overlaps the bottom of the scroll view, so this 120dp bottom padding
            // lets the last rows scroll above it; clipToPadding false keeps rows drawn while they
            // pass through that padding.
            setPadding(0, 0, 0, ResourceUtils.dpToPx(120))


            // Glass break damage
            glassBreakCheckbox = CheckableListItemView(context).apply {
                setTitle(2131886789)
                // Called only during construction, when the map is always empty, so every row
                // starts unchecked; show() later applies the real state.
                val isSelected = if (selectedCovers?.containsKey("glass_break") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("glass_break") == true
                } else {
                    false
                }
                setChecked(isSelected)
                // The same key string must be used here, in the initial check and in show(), or
                // the row and the map fall out of step.
                setOnClickListener { toggleCover("glass_break", this) }
            }

            // Acidic spray damage
            acidicSprayCheckbox = CheckableListItemView(context).apply {
                setTitle(2131886122)
                val isSelected = if (selectedCovers?.containsKey("acidic_spray") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("acidic_spray") == true
                } else {
                    false
                }
                setChecked(isSelected)
                setOnClickListener { toggleCover("acidic_spray", this) }
            }

            // Natural disaster
            naturalDisasterCheckbox = CheckableListItemView(context).apply {
                setTitle(2131887119)
                val isSelected = if (selectedCovers?.containsKey("natural_disaster") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("natural_disaster") == true
                } else {
                    false
                }
                setChecked(isSelected)
                setOnClickListener { toggleCover("natural_disaster", this) }
            }
            // Accessory robbery
            accessoryRobberyCheckbox = CheckableListItemView(context).apply {
                setTitle(2131886117)
                val isSelected = if (selectedCovers?.containsKey("accessory_robbery") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("accessory_robbery") == true
                } else {
                    false
                }
                setChecked(isSelected)
                setOnClickListener { toggleCover("accessory_robbery", this) }
            }
            // Market fluctuation
            marketFluctuationCheckbox = CheckableListItemView(context).apply {
                setTitle(2131887027)
                val isSelected = if (selectedCovers?.containsKey("market_fluctuation") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("market_fluctuation") == true
                } else {
                    false
                }
                setChecked(isSelected)
                setOnClickListener { toggleCover("market_fluctuation", this) }
            }

            // Transportation
            transportationCheckbox = CheckableListItemView(context).apply {
                setTitle(2131887654)
                val isSelected = if (selectedCovers?.containsKey("transportation") == true) {
                    (selectedCovers as? Map<String, Boolean?>)?.get("transportation") == true
                } else {
                    false
                }
                setChecked(isSelected)
                setOnClickListener { toggleCover("transportation", this) }
            }

            addView(glassBreakCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(acidicSprayCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(naturalDisasterCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(accessoryRobberyCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(marketFluctuationCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(transportationCheckbox, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
        }

        scrollView.addView(optionsLayout, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))

        rootLayout.addView(
            topShadow,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(3)

            ).apply {
                gravity = Gravity.TOP
                // Sits on the header line at the top edge of the scroll view, so scrolled content
                // appears to slide under a shadow.
                topMargin = ResourceUtils.dpToPx(56)

            }
        )

        submitButton = HSButton(
            context,
            2130968966,
            2131886433
        ).apply {
            backgroundTintList = android.content.res.ColorStateList.valueOf(
                ResourceUtils.getColor(context, 2131099764)
            )
        }

        buttonContainer = LinearLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER

            // The button spans the bar's width minus 16dp on each side and is centred vertically
            // in the 88-high container.
            val buttonParams =
                LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                    setMargins(ResourceUtils.dpToPx(16), 0, ResourceUtils.dpToPx(16), 0)
                }
            addView(submitButton, buttonParams)
        }

        rootLayout.addView(
            buttonContainer,
            LayoutParamsHelper.frameWithGravity(
                LayoutParamsHelper.matchParent(),
                88,
                Gravity.BOTTOM
            )
        )
        bottomShadow = View(context).apply {
            setBackgroundResource(2131231072)
        }
        rootLayout.addView(
            bottomShadow,
            LayoutParamsHelper.frameWithGravity(
                LayoutParamsHelper.matchParent(),
                3,
                Gravity.BOTTOM
            ).apply {
                // Lifts this shadow to sit just on top of the 88-high button bar, using the same
                // 88 value so the two stay aligned.
                bottomMargin = ResourceUtils.dpToPx(88)
            }
        )

        return rootLayout
    }


    /**
     * Flips one cover. A key that is absent or false becomes true and is checked, and a true key
     * becomes false and is unchecked. Example: first click gives true, second gives false, third
     * gives true again.
     */
    private fun toggleCover(coverKey: String, checkableView: CheckableListItemView) {
        if (selectedCovers?.containsKey(coverKey) == true && selectedCovers[coverKey] == true) {
            selectedCovers[coverKey] = false
            checkableView.setChecked(false)
        } else {
            selectedCovers?.put(coverKey, true)
            checkableView.setChecked(true)
        }
    }

    /**
     * Called from show(), after createContentView has assigned both views.
     */
    private fun setupListeners() {
        submitButton.setOnClickListener {


            // The listener gets the live map; the dialog is dismissed whether or not a listener
            // was set.
            listener?.onCoversSelected(selectedCovers)

            dismiss()
        }


        // Closing gives up the choice: the listener is not called, though selectedCovers keeps any
        // toggles made so far.
        closeIcon.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Clearing the reference after dismissing makes repeated calls do nothing, since the close
     * icon, submit and the hidden state can each trigger this.
     */
    private fun dismiss() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }
    private fun initialize() {
        contentView = createContentView()
        contentView?.let {
            it.setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    2131100205
                )
            )
        }

        // The dialog is created without content; setContentView is deferred to show().
        dialog = BottomSheetDialog(context, 2131951828)
    }
    fun setListener(listener: CoverSelectListener): ExtraCoverSelectBottomSheet {
        this.listener = listener

        return this
    }
    /**
     * Copies the entries into the internal map, so later changes to the caller's map do not affect
     * the sheet and the sheet's toggles do not write into the caller's map.
     */
    fun setSelectedCovers(selectedCovers: HashMap<String, Boolean>): ExtraCoverSelectBottomSheet {
        this.selectedCovers.clear()
        this.selectedCovers.putAll(selectedCovers)
        return this
    }
    fun show() {
        setupListeners()
        // Each row is synced from the map because rows were built while it was empty; an absent
        // key maps to unchecked, and the cast is reached only when the value is non-null.
        glassBreakCheckbox.setChecked(if(selectedCovers["glass_break"] == null) false else selectedCovers["glass_break"] as Boolean)
        acidicSprayCheckbox.setChecked(if(selectedCovers["acidic_spray"] == null) false else selectedCovers["acidic_spray"] as Boolean)
        naturalDisasterCheckbox.setChecked(if(selectedCovers["natural_disaster"] == null) false else selectedCovers["natural_disaster"] as Boolean)
        accessoryRobberyCheckbox.setChecked(if(selectedCovers["accessory_robbery"] == null) false else selectedCovers["accessory_robbery"] as Boolean)
        marketFluctuationCheckbox.setChecked(if(selectedCovers["market_fluctuation"] == null) false else selectedCovers["market_fluctuation"] as Boolean)
        transportationCheckbox.setChecked(if(selectedCovers["transportation"] == null) false else selectedCovers["transportation"] as Boolean)


        dialog?.let {
            // Must run before the parent lookup below, because the dialog wraps contentView in its
            // sheet container only when the content is set.
            it.setContentView(contentView!!)
        }
        val parent = contentView?.parent as View
        // BottomSheetBehavior.from throws if the view's layout params do not carry a
        // BottomSheetBehavior, so this relies on the container that BottomSheetDialog provides.
        behavior = BottomSheetBehavior.from(parent)

        behavior?.let { b ->
            b.setState(BottomSheetBehavior.STATE_EXPANDED)
            // Opens fully first; the 300dp peek height is the resting height if the user drags the
            // sheet down to collapse it.
            b.setPeekHeight(ResourceUtils.dpToPx(300))


            b.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, progress: Float) {
                    Logger.debug("ExtraCoverSelectBottomSheet , progress: $progress ")
                    // The library reports values below 0 while the sheet moves from collapsed
                    // toward hidden; clamping keeps the corner radius at no more than 16dp, so
                    // -0.4 draws like 0.
                    slideOffset = progress.coerceIn(0f, 1f)
                    // Forces dispatchDraw to run again with the new offset, since the child views
                    // themselves do not change.
                    rootLayout.invalidate()
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_DRAGGING")
                        BottomSheetBehavior.STATE_SETTLING -> Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_SETTLING")
                        BottomSheetBehavior.STATE_EXPANDED -> Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_EXPANDED")
                        BottomSheetBehavior.STATE_COLLAPSED -> Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_COLLAPSED")
                        // Dragging the sheet away counts as closing: it dismisses without
                        // notifying the listener, like the close icon.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_HIDDEN")
                                dismiss()
                        }

                        BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.debug("ExtraCoverSelectBottomSheet , state= STATE_HALF_EXPANDED")
                    }
                }
            })


        }

        dialog?.show()
    }

    }
