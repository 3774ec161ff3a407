/*
 * Builds a rounded card that lists a user's saved or recent items in a RecyclerView, with a header
 * row, an empty-state block and an optional show-all button, all created in code. The `myItem`
 * property picks the header text and the empty-state content, and `myItemType` switches the card
 * between favorite and recent layouts. `setDataList` copies rows into the shared `items` list and
 * attaches a `DataListAdapter` over that same list. `removeItem` edits the list and notifies that
 * adapter. Each row binds to either a `FavoriteItemView` or a `RecentItemView`, and row clicks go
 * to listeners that callers register through chainable setters.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.LayoutParamsHelper.dividerParams
import app.ui.common.LayoutParamsHelper.gravityParams
import app.ui.common.LayoutParamsHelper.layoutParams
import app.ui.common.LayoutParamsHelper.layoutParamsWithWeight
import app.ui.common.LayoutParamsHelper.marginParams
import app.ui.common.LayoutParamsHelper.matchParent
import app.ui.common.LayoutParamsHelper.weightLayoutParams
import app.ui.common.LayoutParamsHelper.weightOnlyParams
import app.ui.common.LayoutParamsHelper.weightParams
import app.ui.common.LayoutParamsHelper.wrapContent
import app.ui.common.Operator
import app.bill.saved.SavedBill
import app.bill.remote.model.charities.CharitiesResponse
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import app.persian.utils.loadImageFromUrl
import ir.mimelin.android.utils.show
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import java.io.Serializable

class MyItemsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Setting this fills the header title and icon and the empty-state image, title and
     * description from the enum's resource ids. `field` is assigned only after every view has been
     * updated, so a `getString` that throws leaves the old value in place.
     */
    var myItem: MyItem = MyItem.MY_CHARGES
        set(value) {
            titleView.text = context.getString(value.title)
            icon.setImageDrawable(ContextCompat.getDrawable(context, value.image))

            // If the empty-state drawable fails to load, the exception is swallowed and the image
            // keeps whatever it showed before.
            try {
                emptyStateImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        value.emptyStateDrawable
                    )
                )
            } catch (ignored: Exception) {
            }
            // An `emptyStateDes` of -1 means the entry has no description. It becomes an empty
            // string here, and the next line hides the view for it, as with `MY_CHARITIES`.
            emptyStateDescription.text =
                if (value.emptyStateDes != -1) context.getString(value.emptyStateDes) else ""
            // A later value with a description sets the text and shows the view again.
            if (emptyStateDescription.text.isEmpty()) emptyStateDescription.hide()
            else emptyStateDescription.show()

            emptyStateTitle.text = context.getString(value.emptyStateTitle)
            field = value
        }

    /**
     * RECENT overwrites the header title and icon that `myItem` set, so assign this after
     * `myItem`. It also has to be set before `setDataList`, which branches on it. Switching back
     * to FAVORITE only hides the show-all button and does not restore the title, icon or action
     * button.
     */
    var myItemType: MyItemType = MyItemType.FAVORITE
        set(value) {
            when (value) {
                MyItemType.FAVORITE -> showAllButton.visibility = View.GONE
                MyItemType.RECENT -> {
                    titleView.text = context.getString(R.string.my_cards)
                    icon.setImageDrawable(ContextCompat.getDrawable(context, 2131231245))
                    actionButton.visibility = View.GONE
                    showAllButton.visibility = View.VISIBLE
                }
            }
            field = value
        }

    private val icon: ImageView
    private val titleView: TextView
    private val actionButton: AppCompatButton
    private val emptyStateImage: ImageView
    private val emptyStateTitle: TextView
    private val emptyStateDescription: TextView
    private val emptyStateLayout: LinearLayout
    private val recyclerView: RecyclerView
    private val showAllButton: AppCompatButton


    /**
     * These callbacks are read when a click happens rather than when a row is bound, so a listener
     * registered after `setDataList` still applies to rows that are already shown.
     */
    private var addClickListener: (() -> Unit)? = null
    private var deleteClickListener: ((ListItem) -> Unit)? = null
    private var editClickListener: ((ListItem) -> Unit)? = null
    private var itemClickListener: ((ListItem) -> Unit)? = null
    private var emptyStateDescClickListener: (() -> Unit)? = null
    private var showAllClickListener: (() -> Unit)? = null

    /**
     * The adapter is given this exact list object. Any change made here, as in `removeItem`, is
     * what the adapter reports from `getItemCount` and binds from.
     */
    private val items = mutableListOf<ListItem>()

    init {
        // XML attributes give the header title, the icon (defaulting to `tomato`), and whether the
        // action and show-all buttons start visible. The TypedArray is recycled once they have
        // been read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemsCardView, defStyleAttr, 0)
        val title = typedArray.getString(R.styleable.MyItemsCardView_titleText)
        val drawable = typedArray.getResourceId(R.styleable.MyItemsCardView_drawable, R.drawable.tomato)
        val withActionButton = typedArray.getBoolean(R.styleable.MyItemsCardView_withActionButton, false)
        val withShowAllButton = typedArray.getBoolean(R.styleable.MyItemsCardView_withShowAllButton, false)
        typedArray.recycle()

        // Zero elevation with a 16dp corner radius gives a flat rounded card.
        cardElevation = ResourceUtils.dpToFloat(0)
        radius = ResourceUtils.dpToFloat(16)

        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val content = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        icon = ImageView(context).apply {
            setColorFilter(ContextCompat.getColor(context, R.color.black))
            setImageDrawable(ContextCompat.getDrawable(context, drawable))
        }
        titleView = TextView(context).apply {
            typeface = FontUtils.regular(context)
            textSize = 16f
            text = title ?: ""
        }
        // The action button carries a gold outline, gold text and a gold add icon on its right. A
        // click forwards to `addClickListener` when one has been set.
        actionButton =
            HSButton(context, 2130969293, R.string.add_to_favorite).apply {
                if (!withActionButton) hide()
                setStrokeColorResource(R.color.gold)
                setTextColor(ResourceUtils.getColor(context, R.color.gold))
                strokeWidth = ResourceUtils.dpToPx(1)
                typeface = FontUtils.regular(context)
                textSize = 12f
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                val addDrawable = ContextCompat.getDrawable(context, R.drawable.ic_add)
                addDrawable?.let {
                    DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.gold))
                    // The bounds move the icon 14dp to the left while keeping its intrinsic width.
                    // For a 24px-wide icon with 14dp equal to 28px, the bounds run from -28 to -4.
                    it.setBounds(
                        -ResourceUtils.dpToPx(14), 0,
                        it.intrinsicWidth - ResourceUtils.dpToPx(14), it.intrinsicHeight
                    )
                }
                // `setCompoundDrawables` uses the bounds set above as they are, unlike the
                // `WithIntrinsicBounds` variant, which would reset them.
                setCompoundDrawables(null, null, addDrawable, null)
                compoundDrawablePadding = ResourceUtils.dpToPx(8)
                setOnClickListener { addClickListener?.invoke() }
            }
        content.addView(actionButton, layoutParams(wrapContent, wrapContent, Gravity.CENTER_VERTICAL, 16))
        // This weighted empty view fills the leftover width. It pushes the action button to the
        // left edge and the title and icon to the right edge.
        content.addView(View(context), weightParams(0, 1, 1f, Gravity.CENTER_VERTICAL))
        content.addView(titleView, layoutParams(wrapContent, wrapContent, Gravity.CENTER_VERTICAL, rightMargin = 16))
        content.addView(icon, layoutParams(wrapContent, wrapContent, Gravity.CENTER_VERTICAL, rightMargin = 16))
        container.addView(content, layoutParamsWithWeight(matchParent, wrapContent, topMargin = 10f))
        container.addView(DividerView(context), layoutParamsWithWeight(matchParent, wrapContent, topMargin = 12f))

        // The empty-state block starts hidden. Only `setDataList` and `removeItem` show it, and
        // only when `items` is empty.
        emptyStateLayout = LinearLayout(context).apply {
            visibility = View.GONE
            orientation = LinearLayout.VERTICAL
        }
        emptyStateImage = ImageView(context).apply {
            adjustViewBounds = true
        }
        emptyStateTitle = TextView(context).apply {
            typeface = FontUtils.bold(context)
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.black))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }
        emptyStateDescription = TextView(context).apply {
            typeface = FontUtils.regular(context)
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setPadding(
                ResourceUtils.dpToPx(4),
                ResourceUtils.dpToPx(4),
                ResourceUtils.dpToPx(4),
                ResourceUtils.dpToPx(4)
            )
            // The description forwards taps only after `setEmptyStateDescClickListener` has been
            // called. Before that, a tap does nothing.
            setOnClickListener { emptyStateDescClickListener?.invoke() }
        }
        emptyStateLayout.addView(emptyStateImage, layoutParams(wrapContent, wrapContent, Gravity.CENTER, 16, rightMargin = 16))
        emptyStateLayout.addView(emptyStateTitle, layoutParams(wrapContent, wrapContent, Gravity.CENTER, topMargin = 20))
        emptyStateLayout.addView(
            emptyStateDescription,
            layoutParams(wrapContent, wrapContent, Gravity.CENTER_HORIZONTAL, topMargin = 8)
        )
        container.addView(
            emptyStateLayout,
            marginParams(wrapContent, wrapContent, Gravity.CENTER, 16, 16, 16, 16)
        )

        // Nested scrolling is disabled so the list does not scroll on its own and defers to a
        // scrolling parent.
        recyclerView = RecyclerView(context).apply { isNestedScrollingEnabled = false }
        container.addView(
            recyclerView,
            layoutParamsWithWeight(
                matchParent, wrapContent, bottomMargin = 16f
            )
        )
        // The show-all button is blue-outlined and forwards clicks to `showAllClickListener`. Its
        // visibility can later change through `myItemType` and `setDataList`.
        showAllButton = HSButton(context, 2130969293, R.string.show_all).apply {
            if (!withShowAllButton) hide()
            setStrokeColorResource(R.color.blue)
            setTextColor(ResourceUtils.getColor(context, R.color.blue))
            strokeWidth = ResourceUtils.dpToPx(1)
            typeface = FontUtils.regular(context)
            textSize = 12f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            minHeight = ResourceUtils.dpToPx(40)
            setPadding(0, 4, 0, 4)
            setOnClickListener { showAllClickListener?.invoke() }
        }
        container.addView(
            showAllButton,
            layoutParams(140, wrapContent, Gravity.CENTER, topMargin = 8, bottomMargin = 16)
        )
        // The vertical container is the card's only child. Its order is header, divider, empty
        // state, list, show-all button.
        addView(container)
    }

    /**
     * Removes one row with an item animation and shows the empty state once nothing is left. If
     * `setDataList` has not run yet, there is no adapter and only the list and empty state change.
     */
    fun removeItem(listItem: ListItem) {
        // The position has to be read before removal, because after removal the item can no longer
        // be found.
        val position = items.indexOf(listItem)
        items.remove(listItem)
        recyclerView.adapter?.notifyItemRemoved(position)
        // The adapter shares `items`, so `itemCount` is already the reduced size here. Re-binding
        // the new last row lets `bind` see `isLastItem` as true and hide its divider. For example,
        // removing row 4 of 5 re-binds row 3.
        recyclerView.adapter?.itemCount?.let { itemCount ->
            recyclerView.adapter?.notifyItemChanged(itemCount - 1)
        }
        if (items.isEmpty()) emptyStateLayout.visibility = View.VISIBLE
    }

    /**
     * Each setter stores its callback and returns this card, so calls can be chained.
     */
    fun setAddClickListener(onAddClickListener: () -> Unit): MyItemsCardView {
        this.addClickListener = onAddClickListener
        return this
    }

    fun setDeleteClickListener(onDeleteClickListener: (ListItem) -> Unit): MyItemsCardView {
        this.deleteClickListener = onDeleteClickListener
        return this
    }

    fun setEditClickListener(onEditClickListener: (ListItem) -> Unit): MyItemsCardView {
        this.editClickListener = onEditClickListener
        return this
    }

    /**
     * Registering a description listener also turns the description text blue, which marks it as
     * tappable.
     */
    fun setEmptyStateDescClickListener(onEmptyStateDescClickListener: () -> Unit): MyItemsCardView {
        emptyStateDescription.setTextColor(ContextCompat.getColor(context, R.color.blue))
        this.emptyStateDescClickListener = onEmptyStateDescClickListener
        return this
    }

    fun setItemClickListener(onItemClickListener: (ListItem) -> Unit): MyItemsCardView {
        this.itemClickListener = onItemClickListener
        return this
    }

    /**
     * Replaces all rows and installs a new layout manager and a new adapter on every call, so the
     * whole list is rebound rather than animated.
     */
    fun setDataList(dataList: List<ListItem>) {
        // `items` is cleared and refilled in place rather than reassigned, because the adapter
        // holds a reference to this same list object.
        items.clear()
        when (myItemType) {
            MyItemType.FAVORITE -> items.addAll(dataList)
            // recent items are limited to the first three entries
            MyItemType.RECENT -> items.addAll(dataList.filterIndexed { index, _ -> index <= 2 })
        }
        // This checks the incoming list, not the trimmed one. A RECENT list of 5 shows 3 rows and
        // the button. A list of 3 or fewer hides it, and a longer RECENT list shows it again.
        if (dataList.size <= 3)
            showAllButton.visibility = View.GONE
        else if (myItemType == MyItemType.RECENT)
            showAllButton.visibility = View.VISIBLE
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // `DataListAdapter` is an inner class, so its holders reach this card's click listeners
        // directly.
        recyclerView.adapter = DataListAdapter(context, items)
        // The empty state and the list are not mutually hidden. The RecyclerView stays attached
        // and simply shows no rows.
        if (items.isEmpty()) emptyStateLayout.show()
        else emptyStateLayout.hide()
    }

    fun setShowAllClickListener(onShowAllClickListener: () -> Unit): MyItemsCardView {
        this.showAllClickListener = onShowAllClickListener
        return this
    }

    /**
     * Builds a row with a three-dots button on the left, right-aligned title and subtitle in the
     * middle, and a small image on the right, followed by a divider line.
     */
    class FavoriteItemView(context: Context) : LinearLayout(context) {

        /**
         * Receives the three-dots view that was tapped. The adapter sets it to call the card's
         * delete listener.
         */
        var onMoreClickListener: ((View) -> Unit)? = null
        private val icon: ImageView
        private val titleView: TextView
        private val subtitleView: TextView
        private val imageView: ImageView
        private val divider: DividerView
        init {
            orientation = VERTICAL

            val container = LinearLayout(context).apply { orientation = HORIZONTAL }
            icon = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_three_dots_menu))
                setColorFilter(ContextCompat.getColor(context, R.color.mediumGray), PorterDuff.Mode.SRC_IN)
                val typedValue = TypedValue()
                // Resolves the theme's `selectableItemBackground` so the three-dots button shows
                // the platform touch feedback.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                setBackgroundResource(typedValue.resourceId)
                setOnClickListener { onMoreClickListener?.invoke(it) }
                setPadding(
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8)
                )
            }
            val titlesLayout = LinearLayout(context).apply { orientation = VERTICAL }
            titleView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                setTextColor(ContextCompat.getColor(context, R.color.black))
                textSize = 16f
                gravity = Gravity.RIGHT
            }
            // The subtitle stays hidden until the `subtitle` setter runs. Rows without a subtitle
            // therefore take only the title's height.
            subtitleView = TextView(context).apply {
                visibility = View.GONE
                typeface = FontUtils.regular(context)
                setTextColor(ContextCompat.getColor(context, 2131099749))
                textSize = 12f
                gravity = Gravity.RIGHT
            }
            titlesLayout.addView(titleView, gravityParams(matchParent, wrapContent, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
            titlesLayout.addView(
                subtitleView,
                layoutParams(matchParent, wrapContent, Gravity.RIGHT or Gravity.CENTER_VERTICAL, rightMargin = 4)
            )
            imageView = ImageView(context)
            container.addView(icon, layoutParams(wrapContent, wrapContent, Gravity.CENTER, 16))
            container.addView(
                titlesLayout,
                weightLayoutParams(0, wrapContent, 1f, Gravity.CENTER_VERTICAL, rightMargin = 24)
            )
            container.addView(
                imageView,
                layoutParams(24, 24, Gravity.RIGHT or Gravity.CENTER_VERTICAL, rightMargin = 16)
            )
            addView(container, dividerParams(matchParent, 63f, Gravity.LEFT))
            divider = DividerView(context)
            addView(divider, dividerParams(matchParent, 1f, Gravity.LEFT, rightMargin = 32f))
        }

        /**
         * Detaches the divider from this row for good. No method here adds it back.
         */
        fun hideDivider() {
            removeView(divider)
        }

        /**
         * Any exception from loading the resource is printed and ignored, which leaves the image
         * unchanged.
         */
        fun setImageDrawableRes(drawableRes: Int) {
            try {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        var title: String
            get() = titleView.text.toString()
            set(value) {
                titleView.text = value
            }

        /**
         * Assigning any value, including an empty string, makes the subtitle view visible.
         */
        var subtitle: String
            get() {
                return subtitleView.text.toString()
            }
            set(value) {
                subtitleView.visibility = View.VISIBLE
                subtitleView.text = value
            }

        /**
         * Loads the image from a remote URL through the `loadImageFromUrl` extension on the
         * ImageView.
         */
        fun setImageUrl(value: String) {
            imageView.loadImageFromUrl(context, value)
        }

        fun getImageUrl(): String {
            return ""
        }

    }

    /**
     * Builds a transaction row with price and title on top, date, subtitle and an icon below, and
     * a divider line at the bottom.
     */
    class RecentItemView(context: Context) : LinearLayout(context) {

        private val titleView: TextView
        private val priceView: TextView
        private val dateView: TextView
        private val subtitleView: TextView
        private val imageView: ImageView
        private val divider: DividerView

        init {
            orientation = VERTICAL

            val topLayout = LinearLayout(context).apply { orientation = HORIZONTAL }
            titleView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            priceView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.blue))
            }
            // The price comes first in the horizontal row and the title last, with a weighted
            // spacer between them, so the two sit at opposite edges.
            topLayout.addView(priceView, gravityParams(wrapContent, wrapContent, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
            topLayout.addView(View(context), weightOnlyParams(0, 4, 1f))
            topLayout.addView(titleView, gravityParams(wrapContent, wrapContent, Gravity.CENTER_VERTICAL))
            addView(topLayout, layoutParamsWithWeight(matchParent, wrapContent, 16f, 16f, 16f))

            val bottomLayout = LinearLayout(context)
            dateView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                textSize = 11f
                setTextColor(ContextCompat.getColor(context, R.color.mediumGray))
            }
            bottomLayout.addView(dateView, gravityParams(wrapContent, wrapContent, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
            bottomLayout.addView(View(context), weightOnlyParams(0, wrapContent, 1f))
            subtitleView = TextView(context).apply {
                typeface = FontUtils.regular(context)
                textSize = 11f
                setTextColor(ContextCompat.getColor(context, R.color.mediumGray))
            }
            bottomLayout.addView(subtitleView, layoutParams(wrapContent, wrapContent, Gravity.CENTER_VERTICAL, rightMargin = 8))
            imageView = ImageView(context)
            bottomLayout.addView(imageView, gravityParams(18, 18, Gravity.CENTER))
            addView(bottomLayout, layoutParamsWithWeight(matchParent, wrapContent, 16f, 8f, 16f))

            divider = DividerView(context)
            addView(divider, layoutParamsWithWeight(matchParent, 1, topMargin = 16f))
        }

        fun setImageDrawableRes(drawableRes: Int) {
            try {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Fills the row from a transaction. A null transaction leaves the row as it was.
         */
        fun setTransaction(transaction: Transaction?) {
            // The title and price are filled first. Each `info` section present after that
            // overrides the title, subtitle and icon in turn. When several sections are set, the
            // one checked last wins, and money transfer is checked last.
            if (transaction == null) return
            title = transaction.title2
            price = transaction.getFormattedPrice() ?: ""
            // For a top-up, the operator code is turned into an Int and used directly as a
            // drawable resource id, `title6` replaces the title when present, and the subtitle is
            // the operator's localized name.
            transaction.info?.topUp?.let {
                it.operatorCode?.let { code -> setImageDrawableRes(code.toInt()) }
                it.title6?.let { title = it }
                subtitle = Operator.localizedName(it.operatorName)
            }
            transaction.info?.mobilePackage?.let {
                it.packageTitle?.let { title = it }
                it.operatorCode?.let { code -> setImageDrawableRes(code.toInt()) }
                subtitle = Operator.localizedName(it.operator)
            }
            // For a bill, the title and icon come from the `BillType` matched by `fromId`, and
            // `title5` becomes the subtitle when present.
            transaction.info?.bill?.let {
                val billType = Transaction.BillType.fromId(it.billType)
                title = context.getString(billType.title)
                it.title5?.let { subtitle = it }
                setImageDrawableRes(billType.drawableRes)
            }
            // For a charity, the subtitle is the transaction's `persianDescription` rather than
            // anything from the charity record.
            transaction.info?.charity?.let {
                title = it.charityName
                subtitle = transaction.persianDescription
                setImageDrawableRes(it.iconRes)
            }
            transaction.info?.moneyTransfer?.let {
                // masked card numbers are shown as the digits after the mask, then the digits before it
                val prefix = Base.context.getString(R.string.source_card)
                val source = it.source.let {
                    // For example, the source `123456******7890` gives `last4` = "7890" and
                    // `first6` = "123456", which yields "prefix 7890 **** 123456".
                    val last4 = it.substring(it.lastIndexOf('*') + 1)
                    val first6 = it.substring(0, it.indexOf('*'))
                    "$prefix $last4 **** $first6"
                }
                subtitle = source
                // The destination card is formatted the same way as the source, with the digits
                // after the last `*` first and then the digits before the first `*`, following the
                // destination-card label.
                title =
                    Base.context.getString(R.string.destination_card) + " ${it.destination.substring(it.destination.lastIndexOf('*') + 1)} **** ${
                        it.destination.substring(
                            0,
                            it.destination.indexOf('*')
                        )
                    }"
                setImageDrawableRes(it.cardType)
            }
            // The date is set last and from the transaction itself, so no `info` section changes
            // it.
            date = transaction.formattedIssuedAt
        }

        fun reset() {

        }

        var title: String
            get() = titleView.text.toString()
            set(value) {
                titleView.text = value
            }

        var price: String
            get() {
                return priceView.text.toString()
            }
            set(value) {
                priceView.text = value
            }

        var subtitle: String
            get() {
                return subtitleView.text.toString()
            }
            set(value) {
                subtitleView.text = value
            }

        var date: String
            get() {
                return dateView.text.toString()
            }
            set(value) {
                dateView.text = value
            }

    }

    /**
     * The adapter maps each `ListItem` to one of two row views. It reads `items` through a shared
     * reference to the card's list.
     */
    inner class DataListAdapter(private val context: Context, private val items: List<ListItem>) :
        RecyclerView.Adapter<DataListAdapter.ItemViewHolder>() {


        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Only `RecentTransactionItem` gets the recent view type. All other kinds use the favorite
         * row. The `when` covers every subclass of the sealed `ListItem`, so a new subclass must
         * be added here.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is ListItem.RecurrentPaymentItem -> MyItemType.FAVORITE.viewType
                is ListItem.RecentTransactionItem -> MyItemType.RECENT.viewType
                is ListItem.TransactionItem -> MyItemType.FAVORITE.viewType
                is ListItem.SavedBillItem -> MyItemType.FAVORITE.viewType
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The last-row flag feeds divider handling. That is why `removeItem` re-binds the new
            // last position.
            val isLastItem = position == items.lastIndex
            holder.bind(items[position], isLastItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Any view type other than FAVORITE's 0 builds a recent row.
            return if (viewType == MyItemType.FAVORITE.viewType) {
                ItemViewHolder(ItemView.FavoriteItemViewHolder(FavoriteItemView(context)))
            } else {
                ItemViewHolder(ItemView.RecentItemViewHolder(RecentItemView(context)))
            }
        }

        /**
         * Being inner to the adapter, which is inner to the card, lets `bind` call the card's
         * `itemClickListener` and `deleteClickListener`.
         */
        inner class ItemViewHolder(private val itemHolder: ItemView) :
            RecyclerView.ViewHolder(itemHolder.itemView) {

            fun bind(item: ListItem, isLastItem: Boolean) {
                // The click listener is replaced on every bind, so a recycled view always reports
                // the item it currently shows.
                itemHolder.itemView.setOnClickListener {
                    itemClickListener?.invoke(item)
                }
                when (itemHolder) {
                    is ItemView.FavoriteItemViewHolder -> {
                        val favoriteItemView = itemHolder.favoriteItemView
                        // Only the divider of the last row is removed here. A view that was last
                        // once keeps no divider when it is recycled for another position.
                        if (isLastItem) favoriteItemView.hideDivider()
                        when (item) {
                            is ListItem.RecurrentPaymentItem -> {
                                // Rows are created without a parent, so each bind gives them
                                // RecyclerView layout params of full width and wrapped height.
                                favoriteItemView.layoutParams = RecyclerView.LayoutParams(
                                    matchParent,
                                    wrapContent
                                )
                                with(item.recurrentPayment) {
                                    favoriteItemView.title = this.paymentPlan?.planDetail?.title ?: ""
                                    // The amount goes through `toInt()` and integer division by
                                    // 10, then the toman string. Periods 1, 7 and 30 add a fixed
                                    // label, and any other period adds an empty one. For example,
                                    // an amount of 50000 with period 30 shows "5000", the toman
                                    // text and the label for 30.
                                    favoriteItemView.subtitle =
                                        "${amount.toInt() / 10} ${favoriteItemView.context.getString(R.string.toman)}، ${
                                            when (period) {
                                                1 -> "روزانه"
                                                7 -> "هفتگی"
                                                30 -> "ماهانه"
                                                else -> ""
                                            }
                                        }"

                                    // A missing plan image passes an empty URL to the image
                                    // loader.
                                    val url = this.paymentPlan?.planDetail?.imageUrl ?: ""

                                    favoriteItemView.setImageUrl(url)
                                }
                                // The three-dots button of a recurrent payment, transaction or
                                // saved bill all report to the same delete listener.
                                favoriteItemView.onMoreClickListener =
                                    {
                                        deleteClickListener?.invoke(item)
                                    }
                            }
                            is ListItem.RecentTransactionItem -> {

                            }
                            is ListItem.TransactionItem -> {
                                // The favorite transaction row mirrors
                                // `RecentItemView.setTransaction`. It shows the formatted price as
                                // the subtitle and updates only the title and icon from the `info`
                                // sections.
                                item.transaction.let { transaction ->
                                    if (isLastItem) favoriteItemView.hideDivider()
                                    favoriteItemView.layoutParams = RecyclerView.LayoutParams(
                                        matchParent,
                                        wrapContent
                                    )
                                    favoriteItemView.title = transaction.title2
                                    favoriteItemView.subtitle = (transaction.getFormattedPrice()
                                        ?: "")
                                    transaction.info?.topUp?.let {
                                        it.operatorCode?.let { code ->
                                            favoriteItemView.setImageDrawableRes(
                                                code.toInt()
                                            )
                                        }
                                        it.title6?.let { title -> favoriteItemView.title = title }
                                    }
                                    transaction.info?.mobilePackage?.let {
                                        it.packageTitle?.let { title ->
                                            favoriteItemView.title = title
                                        }
                                        it.operatorCode?.let { code ->
                                            favoriteItemView.setImageDrawableRes(
                                                code.toInt()
                                            )
                                        }
                                    }
                                    // For a bill, the title and icon come from the `BillType`
                                    // matched by `fromId`, and the price subtitle set above stays.
                                    transaction.info?.bill?.let {
                                        val billType =
                                            Transaction.BillType.fromId(it.billType)
                                        favoriteItemView.title =
                                            favoriteItemView.context.getString(
                                                billType.title
                                            )
                                        favoriteItemView.setImageDrawableRes(
                                            billType.drawableRes
                                        )
                                    }
                                    transaction.info?.charity?.let {
                                        favoriteItemView.title = it.charityName
                                        favoriteItemView.setImageDrawableRes(it.iconRes)
                                    }
                                    favoriteItemView.onMoreClickListener =
                                        {
                                            deleteClickListener?.invoke(item)
                                        }
                                }
                            }
                            is ListItem.SavedBillItem -> {
                                favoriteItemView.layoutParams = RecyclerView.LayoutParams(
                                    matchParent,
                                    wrapContent
                                )
                                with(item.savedBillItem) {
                                    favoriteItemView.title = this.billTitle
                                    favoriteItemView.subtitle = this.identifierLabel
                                    // Any exception from loading the saved bill's icon is ignored
                                    // at this point as well.
                                    try {
                                        favoriteItemView.setImageDrawableRes(this.iconRes)
                                    } catch (ignored: Exception) {
                                    }
                                }
                                favoriteItemView.onMoreClickListener =
                                    {
                                        deleteClickListener?.invoke(item)
                                    }
                            }
                        }
                    }
                    is ItemView.RecentItemViewHolder -> {
                        // A recent row gets full-width layout params, calls `reset` on the last
                        // position, and is filled only when the item really is a
                        // `RecentTransactionItem`.
                        val recentItemView = itemHolder.recentItemView
                        recentItemView.layoutParams = RecyclerView.LayoutParams(
                            matchParent,
                            wrapContent
                        )
                        if (isLastItem) recentItemView.reset()
                        if (item is ListItem.RecentTransactionItem) {
                            recentItemView.setTransaction(item.transaction)
                        }
                    }
                }
            }

        }

    }

    /**
     * These are the row kinds the card can show. Each wraps one model, and `getItemViewType`
     * decides which row view it uses.
     */
    sealed class ListItem {
        class RecurrentPaymentItem(val recurrentPayment: CharitiesResponse.RecurrentPayment) : ListItem()
        class RecentTransactionItem(val transaction: Transaction) : ListItem()
        class TransactionItem(val transaction: Transaction) : ListItem()
        class SavedBillItem(val savedBillItem: SavedBill) : ListItem()
    }

    /**
     * Pairs each row view with its concrete type, so `bind` can reach the typed view without
     * casting.
     */
    sealed class ItemView(val itemView: View) {
        class FavoriteItemViewHolder(val favoriteItemView: FavoriteItemView) :
            ItemView(favoriteItemView)

        class RecentItemViewHolder(val recentItemView: RecentItemView) : ItemView(recentItemView)
    }

    @Keep
    enum class MyItemType(val viewType: Int) {
        FAVORITE(0),
        RECENT(1)
    }

    /**
     * Each entry supplies the header title and icon, the empty-state drawable, title and
     * description, and two string arrays. The arrays are not read anywhere in this file.
     */
    @Keep
    enum class MyItem(
        val title: Int,
        val image: Int,
        val emptyStateDrawable: Int,
        val emptyStateTitle: Int,
        val emptyStateDes: Int,
        val filterList: Array<String>,
        val transactionTypes: Array<String>
    ) :
        Serializable {
        MY_CHARGES(
            R.string.my_charges,
            R.drawable.reverse_mobile,
            2131231419,
            R.string.fav_charge,
            R.string.fav_dec,
            arrayOf("topup", "mobileinternet"),
            arrayOf("topUp", "mobileInternetPackage")
        ),
        MY_BILLS(
            R.string.my_bills,
            R.drawable.stacked_bars,
            R.drawable.card_saved,
            R.string.sav_bill,
            R.string.fav_bill_dec,
            arrayOf("bill"),
            arrayOf("bill")
        ),
        MY_CHARITIES_RECURRENT(
            R.string.my_charities_recurrent,
            R.drawable.hand_heart,
            R.drawable.card_repeatpeyment,
            R.string.audit,
            R.string.charity_dec,
            arrayOf("charity"),
            arrayOf("charity")
        ),
        /**
         * The description id of -1 makes the `myItem` setter hide the empty-state description for
         * this entry.
         */
        MY_CHARITIES(
            R.string.my_charities,
            R.drawable.ic_charity,
            R.drawable.card_trackingcharity,
            R.string.audit,
            -1,
            arrayOf("charity"),
            arrayOf("charity")
        ),
        MY_CARDS(
            R.string.my_cards,
            2131231253,
            2131231415,
            R.string.fav_card,
            R.string.fav_card_dec,
            arrayOf("moneyTransfer"),
            arrayOf("moneyTransfer")
        )
    }
}
