/*
 * Builds the layout params for code-made views; every public function ends in frameOf or linearOf,
 * which construct a new params object from pixel values and then set gravity and margins.
 * Conversion happens before that: Int sizes through size(Int), Float sizes through size(Float),
 * Int margins through margin() and Float margins through px(). Most names are thin aliases that
 * forward to frame, linear or createLinear, and LayoutParamsBuilder forwards to the same
 * functions. Overloads are told apart by whether height, weight and margins are Int or Float, so
 * the argument types also decide how a value is converted. The object holds no state and reads the
 * screen scale through ResourceUtils at each call.
 */
package app.ui.common

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.persian.utils.ResourceUtils
import kotlin.math.roundToInt

/**
 * Layout params for views built in code. Unless a function says otherwise, sizes and margins are
 * in dp and converted to pixels here; negative sizes (MATCH_PARENT = -1, WRAP_CONTENT = -2) and 0
 * (a weighted or constraint-sized dimension) are passed through unchanged.
 *
 * The frame functions give FrameLayout.LayoutParams and the linear/weight/gravity functions
 * LinearLayout.LayoutParams, so callers can set gravity, weight and margins on the result.
 */
object LayoutParamsHelper {

    /**
     * The raw framework constants (-1 and -2); they are stored unchanged and size() passes them
     * through, so they can go into any builder here.
     */
    const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Short aliases of the same two values.
     */
    const val MP = MATCH_PARENT
    const val WC = WRAP_CONTENT

    /**
     * Property forms of the constants; matchParentFloat is -1f, which size(Float) turns back into
     * -1 through toInt().
     */
    val matchParent: Int = MATCH_PARENT
    val wrapContent: Int = WRAP_CONTENT
    val matchParentFloat: Float = MATCH_PARENT.toFloat()

    /** The same builder functions, for callers that go through LayoutParamsHelper.builder. */
    val builder: LayoutParamsBuilder
        get() = LayoutParamsBuilder

    /**
     * Each of these getters returns a raw constant rather than a pixel count, so its result is
     * safe to pass as a width or height to the dp-converting builders.
     */
    fun matchParent(): Int = MATCH_PARENT

    fun wrapContent(): Int = WRAP_CONTENT

    fun wrap(): Int = WRAP_CONTENT

    fun matchSize(): Int = MATCH_PARENT

    fun wrapSize(): Int = WRAP_CONTENT

    /** A dimension sized by weight or by constraints. */
    fun matchConstraint(): Int = 0

    /** The default width of a view: the parent's width. */
    fun width(): Int = MATCH_PARENT

    /** The default height of a view: its content's height. */
    fun height(): Int = WRAP_CONTENT

    /** Buttons span the width of their parent; their side margins are set by the caller. */
    fun getButtonWidth(): Int = MATCH_PARENT

    /** [size] in dp to pixels; MATCH_PARENT, WRAP_CONTENT and 0 stay as they are. */
    internal fun size(size: Int): Int = if (size <= 0) size else ResourceUtils.dp(size)

    /**
     * Fractional dp sizes: a positive value is scaled by ResourceUtils.dpFloatToPx(1f) and rounded
     * to the nearest pixel, so with a factor of 3, 1.5f gives 4.5 and then 5. Non-positive values
     * are truncated by toInt(), so -2f stays WRAP_CONTENT and -0.5f becomes 0.
     */
    internal fun size(size: Float): Int =
        if (size <= 0f) size.toInt() else (size * ResourceUtils.dpFloatToPx(1f)).roundToInt()

    /**
     * Unlike size(), converts zero and negative values too, which is why Float margins may be
     * negative: with a factor of 2, px(-4f) gives -8.
     */
    internal fun px(dp: Float): Int = (dp * ResourceUtils.dpFloatToPx(1f)).roundToInt()

    /** A margin in dp to pixels; a negative margin is converted too. */
    private fun margin(dp: Int): Int = if (dp < 0) -size(-dp) else size(dp)

    /**
     * Takes values that are already in pixels and converts nothing, so each caller decides whether
     * a size is dp or pixels before calling.
     */
    internal fun frameOf(
        width: Int, height: Int, gravity: Int,
        left: Int, top: Int, right: Int, bottom: Int
    ): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(width, height, gravity).apply { setMargins(left, top, right, bottom) }

    /**
     * The LinearLayout counterpart of frameOf, also in pixels; a gravity of -1 is what callers
     * pass for no gravity.
     */
    internal fun linearOf(
        width: Int, height: Int, weight: Float, gravity: Int,
        left: Int, top: Int, right: Int, bottom: Int
    ): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(width, height, weight).apply {
            // Set after construction because the (width, height, weight) constructor has no
            // gravity argument.
            this.gravity = gravity
            // These are absolute left and right margins, so they don't swap sides in a
            // right-to-left layout.
            setMargins(left, top, right, bottom)
        }

    // ----- frame params -----

    fun build(width: Int, height: Int): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), Gravity.NO_GRAVITY, 0, 0, 0, 0)

    /**
     * Same result as build: no gravity and no margins.
     */
    fun create(width: Int, height: Int): FrameLayout.LayoutParams = build(width, height)

    /**
     * Chosen over the next overload when height is a Float, so the height may be a fractional dp
     * value; marginStart and marginEnd are passed as the left and right pixel margins, not as
     * relative margins.
     */
    fun createFrame(
        width: Int,
        height: Float,
        gravity: Int = Gravity.NO_GRAVITY,
        marginStart: Float = 0f,
        marginTop: Float = 0f,
        marginEnd: Float = 0f,
        marginBottom: Float = 0f
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, px(marginStart), px(marginTop), px(marginEnd), px(marginBottom))

    /**
     * Int height in dp with Float dp margins; each margin goes through px(), so a negative one
     * keeps its sign.
     */
    fun createFrame(
        width: Int,
        height: Int,
        gravity: Int = Gravity.NO_GRAVITY,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /** Width in dp, height in pixels (a caller-computed height). */
    fun createFrameWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frameOf(size(width), height, gravity, 0, 0, 0, 0)

    /**
     * The Float overload converts the height from dp while the Int one above keeps it as pixels,
     * so createFrameWithGravity(w, 48, g) gives 48 pixels but createFrameWithGravity(w, 48f, g)
     * gives 48 dp.
     */
    fun createFrameWithGravity(width: Int, height: Float, gravity: Int): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, 0, 0, 0, 0)

    /**
     * The same as the Float createFrame, except that gravity has no default.
     */
    fun createLayoutParams(
        width: Int,
        height: Float,
        gravity: Int,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * The frame builder that most frame aliases below forward to; with only sizes it sets no
     * gravity and no margins.
     */
    fun frame(
        width: Int,
        height: Int,
        gravity: Int = Gravity.NO_GRAVITY
    ): FrameLayout.LayoutParams = frameOf(size(width), size(height), gravity, 0, 0, 0, 0)

    /**
     * Every argument is required here, which keeps this overload apart from the three-argument one
     * above.
     */
    fun frame(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Float,
        topMargin: Float,
        rightMargin: Float,
        bottomMargin: Float
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * Int margins go through margin(), so with a factor of 2 a -8 dp left margin becomes -16
     * pixels instead of being passed through as -8.
     */
    fun frameLayoutParams(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, margin(leftMargin), margin(topMargin), margin(rightMargin), margin(bottomMargin))

    /** Sizes in pixels (callers pass computed sizes). */
    fun frameParams(width: Int, height: Int, gravity: Int = Gravity.NO_GRAVITY): FrameLayout.LayoutParams =
        frameOf(width, height, gravity, 0, 0, 0, 0)

    /** Sizes in pixels; a fractional height is rounded. */
    fun frameParams(width: Int, height: Float): FrameLayout.LayoutParams =
        frameOf(width, height.roundToInt(), Gravity.NO_GRAVITY, 0, 0, 0, 0)

    /**
     * This and the following aliases forward to frame with dp sizes.
     */
    fun frameParamsWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frame(width, height, gravity)

    /**
     * Float margins in dp, converted by px().
     */
    fun frameParamsWithMargins(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Float,
        topMargin: Float,
        rightMargin: Float,
        bottomMargin: Float
    ): FrameLayout.LayoutParams = frame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * Same as frameWithGravity's siblings: dp sizes, no margins.
     */
    fun frameWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frame(width, height, gravity)

    fun generate(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = frame(width, height, gravity)

    fun wrapParams(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = frame(width, height, gravity)

    /**
     * Margins default to 0f, so a call with three arguments gives the same result as frame(width,
     * height, gravity).
     */
    fun withGravity(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams = frame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /** Params of a scroll view's single child. */
    @Suppress("FunctionName")
    fun DefaultParams(width: Int, height: Int): FrameLayout.LayoutParams = frame(width, height)

    // ----- linear params -----

    fun linear(
        width: Int,
        height: Int,
        gravity: Int = -1,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, gravity, margin(leftMargin), margin(topMargin), margin(rightMargin), margin(bottomMargin))

    /**
     * LinearLayout params with no weight, gravity -1 and no margins.
     */
    fun params(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /**
     * Same as params(width, height).
     */
    fun layoutParams(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /**
     * Int dp margins converted by margin(); a gravity argument is required.
     */
    fun layoutParams(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = linear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * A Float height selects this overload, which returns FrameLayout params, while the Int-height
     * layoutParams overloads return LinearLayout params.
     */
    fun layoutParams(
        width: Int,
        height: Float,
        gravity: Int,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams =
        frameOf(size(width), size(height), gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * Weight is set to 0f and gravity to -1; only the dp sizes and Float dp margins are applied.
     */
    fun layoutParamsWithWeight(
        width: Int,
        height: Int,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, -1, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * Forwards to linear, so the margins are Int dp values that may be negative.
     */
    fun createLinear(
        width: Int,
        height: Int,
        gravity: Int = -1,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = linear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /** Only a (dp) top margin. */
    fun createLinear(width: Int, height: Int, topMargin: Float): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, -1, 0, px(topMargin), 0, 0)

    /**
     * A three-argument call such as createLinear(w, h, 1f) resolves to the top-margin overload
     * above, because Kotlin prefers the candidate that needs no default values; pass a gravity to
     * reach this one. The start and end margins are set as absolute left and right margins.
     */
    fun createLinear(
        width: Int,
        height: Int,
        weight: Float,
        gravity: Int = -1,
        marginStart: Int = 0,
        marginTop: Int = 0,
        marginEnd: Int = 0,
        marginBottom: Int = 0
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), weight, gravity, margin(marginStart), margin(marginTop), margin(marginEnd), margin(marginBottom))

    /**
     * Unweighted params with gravity -1.
     */
    fun createLinearParams(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /**
     * All arguments are positional and the weight is a Float, so the call resolves to the weighted
     * createLinear overload.
     */
    fun createWeightedLinear(
        width: Int,
        height: Int,
        weight: Float,
        gravity: Int,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ): LinearLayout.LayoutParams = createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * Same as linear(width, height).
     */
    fun createParams(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /**
     * A fractional dp height with Float margins; start and end go into the left and right slots of
     * setMargins.
     */
    fun createParams(
        width: Int,
        height: Float,
        gravity: Int,
        start: Float = 0f,
        top: Float = 0f,
        end: Float = 0f,
        bottom: Float = 0f
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, gravity, px(start), px(top), px(end), px(bottom))

    /**
     * Forwards to createParams, so it gives the same LinearLayout params with a fractional dp
     * height.
     */
    fun dividerParams(
        width: Int,
        height: Float,
        gravity: Int,
        leftMargin: Float = 0f,
        topMargin: Float = 0f,
        rightMargin: Float = 0f,
        bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = createParams(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * This and the following three functions differ only by name: dp sizes, the given gravity and
     * no margins.
     */
    fun fixedParams(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = linear(width, height, gravity)

    fun gravityParams(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = linear(width, height, gravity)

    fun linearGravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = linear(width, height, gravity)

    fun linearWithGravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams =
        linear(width, height, gravity)

    /**
     * Every margin is required here; each is an Int in dp that may be negative.
     */
    fun gravityMarginParams(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ): LinearLayout.LayoutParams = linear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * Same as gravityMarginParams, with margins that default to 0.
     */
    fun linearWithMargins(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = linear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /** A height given as a fractional dp value (hairlines), then dp margins. */
    fun linearHeightDp(
        width: Int,
        heightDp: Float,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams =
        linearOf(size(width), Math.max(1, px(heightDp)), 0f, -1, margin(leftMargin), margin(topMargin), margin(rightMargin), margin(bottomMargin))

    /**
     * Unweighted, gravity -1, no margins.
     */
    fun linearLayoutParams(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /**
     * Float dp margins without gravity; a negative value keeps its sign.
     */
    fun linearMargins(
        width: Int,
        height: Int,
        marginLeft: Float = 0f,
        marginTop: Float = 0f,
        marginRight: Float = 0f,
        marginBottom: Float = 0f
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, -1, px(marginLeft), px(marginTop), px(marginRight), px(marginBottom))

    /**
     * The two-argument form; the overloads below add relative or right margins.
     */
    fun linearParams(width: Int, height: Int): LinearLayout.LayoutParams = linear(width, height)

    /** [start]/[end] are relative margins; [rightMargin] an absolute right margin. */
    fun linearParams(
        width: Int,
        height: Int,
        gravity: Int,
        start: Int = 0,
        top: Int = 0,
        end: Int = 0,
        bottom: Int = 0,
        rightMargin: Int = 0
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, gravity, 0, margin(top), margin(rightMargin), margin(bottom)).apply {
            // Start and end are relative margins that follow the layout direction, unlike the left
            // slot, which is passed as 0, and rightMargin, which is set through setMargins.
            marginStart = margin(start)
            // With a factor of 2, end = 4 gives a 8-pixel end margin.
            marginEnd = margin(end)
        }

    /**
     * right has no default, so every call must pass it, and bottom can only be given after it; the
     * left margin is always 0.
     */
    fun linearParams(
        width: Int,
        height: Int,
        gravity: Int,
        top: Float = 0f,
        right: Float,
        bottom: Float = 0f
    ): LinearLayout.LayoutParams = linearOf(size(width), size(height), 0f, gravity, 0, px(top), px(right), px(bottom))

    /**
     * All four Float margins are required and absolute; there is no weight.
     */
    fun margins(
        width: Int,
        height: Int,
        gravity: Int,
        leftMargin: Float,
        topMargin: Float,
        rightMargin: Float,
        bottomMargin: Float
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), 0f, gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * Float dp margins with gravity -1; with four numbers after the sizes, a Float argument list
     * selects this overload over the Int one below.
     */
    fun marginParams(
        width: Int,
        height: Int,
        left: Float = 0f,
        top: Float = 0f,
        right: Float = 0f,
        bottom: Float = 0f
    ): LinearLayout.LayoutParams = linearOf(size(width), size(height), 0f, -1, px(left), px(top), px(right), px(bottom))

    /**
     * Forwards to margins, so gravity is kept and the Float margins are converted by px().
     */
    fun marginParams(
        width: Int,
        height: Int,
        gravity: Int,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): LinearLayout.LayoutParams = margins(width, height, gravity, left, top, right, bottom)

    /**
     * Int margins go through margin(), so a negative dp value is scaled and keeps its sign.
     */
    fun marginParams(
        width: Int,
        height: Int,
        gravity: Int,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ): LinearLayout.LayoutParams = linear(width, height, gravity, left, top, right, bottom)

    /**
     * Forwards to the Float marginParams without gravity.
     */
    fun withMargins(
        width: Int,
        height: Int,
        leftMargin: Float,
        topMargin: Float,
        rightMargin: Float,
        bottomMargin: Float
    ): LinearLayout.LayoutParams = marginParams(width, height, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * This and the next three functions forward to the weighted createLinear with no margins;
     * passing the gravity as a fourth argument is what selects the weighted overload.
     */
    fun linearWeight(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
        createLinear(width, height, weight, gravity)

    /**
     * Same params as linearWeight.
     */
    fun weighted(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
        createLinear(width, height, weight, gravity)

    /**
     * Same params as linearWeight.
     */
    fun weightParams(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
        createLinear(width, height, weight, gravity)

    /**
     * Passes -1 explicitly, so a three-argument call reaches the weighted overload and not the
     * top-margin one.
     */
    fun weightOnlyParams(width: Int, height: Int, weight: Float): LinearLayout.LayoutParams =
        createLinear(width, height, weight, -1)

    /** A weighted cell with a (dp) left margin. */
    fun weightedParams(width: Int, height: Int, weight: Float, gravity: Int, leftMargin: Int): LinearLayout.LayoutParams =
        createLinear(width, height, weight, gravity, leftMargin)

    /**
     * Weighted params with Int dp margins, which are set as absolute left, top, right and bottom.
     */
    fun weightLayoutParams(
        width: Int,
        height: Int,
        weight: Float,
        gravity: Int,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * The left and right slots are passed as 0 and filled by the relative start and end margins
     * after construction; top and bottom stay absolute.
     */
    fun weightMarginParams(
        width: Int,
        height: Int,
        weight: Float,
        gravity: Int,
        start: Int = 0,
        top: Int = 0,
        end: Int = 0,
        bottom: Int = 0
    ): LinearLayout.LayoutParams =
        linearOf(size(width), size(height), weight, gravity, 0, margin(top), 0, margin(bottom)).apply {
            // margin() keeps the sign, so a negative start margin pulls the view toward the start
            // edge.
            marginStart = margin(start)
            // With a factor of 2, end = -3 gives -6 pixels.
            marginEnd = margin(end)
        }

    /** The builder-style names of the same params (sizes and margins in dp). */
    object LayoutParamsBuilder {

        /** Params of a list row or page: the sizes as given. */
        fun build(width: Int, height: Int): ViewGroup.MarginLayoutParams =
            ViewGroup.MarginLayoutParams(LayoutParamsHelper.size(width), LayoutParamsHelper.size(height))

        /**
         * Adding a gravity switches the return type to FrameLayout params, while the two-argument
         * build returns plain MarginLayoutParams.
         */
        fun build(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = LayoutParamsHelper.frame(width, height, gravity)

        /**
         * No gravity and no margins.
         */
        fun create(width: Int, height: Int): FrameLayout.LayoutParams = LayoutParamsHelper.frame(width, height)

        /**
         * Same as build with a gravity.
         */
        fun create(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = LayoutParamsHelper.frame(width, height, gravity)

        /**
         * Resolves to the Float-height createFrame, so the height is a fractional dp value and the
         * margins are 0.
         */
        fun create(width: Int, height: Float): FrameLayout.LayoutParams = LayoutParamsHelper.createFrame(width, height)

        /**
         * dp sizes, no gravity and no margins.
         */
        fun createRootParams(width: Int, height: Int): FrameLayout.LayoutParams = LayoutParamsHelper.frame(width, height)

        /**
         * Same as create with a gravity.
         */
        fun frameParams(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = LayoutParamsHelper.frame(width, height, gravity)

        /**
         * Calls linearOf directly with -1 gravity and no margins, so only the sizes are converted.
         */
        fun createLinear(width: Int, height: Float): LinearLayout.LayoutParams =
            LayoutParamsHelper.linearOf(LayoutParamsHelper.size(width), LayoutParamsHelper.size(height), 0f, -1, 0, 0, 0, 0)

        /**
         * Forwards to linear; the gravity is applied after construction.
         */
        fun createLinear(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height, gravity)

        /**
         * This and the following two functions are unweighted with gravity -1.
         */
        fun linear(width: Int, height: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height)

        /**
         * Same as linear.
         */
        fun linearParams(width: Int, height: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height)

        /**
         * Same as linear.
         */
        fun createParams(width: Int, height: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height)

        /**
         * Despite its name, this returns full LinearLayout params built from the two dp sizes.
         */
        fun size(width: Int, height: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height)

        /**
         * Same as createLinear with a gravity.
         */
        fun gravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams =
            LayoutParamsHelper.linear(width, height, gravity)

        /**
         * Passes -1 for gravity so that the weighted createLinear overload is chosen.
         */
        fun weighted(width: Int, height: Int, weight: Float): LinearLayout.LayoutParams =
            LayoutParamsHelper.createLinear(width, height, weight, -1)

        /**
         * These two functions differ only by name.
         */
        fun createWeighted(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
            LayoutParamsHelper.createLinear(width, height, weight, gravity)

        /**
         * Same as createWeighted.
         */
        fun weightedGravity(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
            LayoutParamsHelper.createLinear(width, height, weight, gravity)

        /**
         * Int dp margins converted by margin() and set as absolute margins.
         */
        fun createWeightedWithMargins(
            width: Int,
            height: Int,
            weight: Float,
            gravity: Int,
            leftMargin: Int = 0,
            topMargin: Int = 0,
            rightMargin: Int = 0,
            bottomMargin: Int = 0
        ): LinearLayout.LayoutParams =
            LayoutParamsHelper.createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin)

        /** [leftMargin] in dp sits between the view and the one before it in the row. */
        fun withMargins(width: Int, height: Int, gravity: Int, leftMargin: Int): LinearLayout.LayoutParams =
            LayoutParamsHelper.linear(width, height, gravity, leftMargin)
    }
}
