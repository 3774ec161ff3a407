/*
 * A rounded, flat card whose header holds an outlined action button on the start side and a title
 * with an icon on the end side. Below the header come a divider, an empty-state block and a
 * vertical list of recurrent charity payments. Callers set header and empty-state content through
 * resource-id properties and register add, delete and edit callbacks through chainable setters.
 * Data arrives through setDataList, which installs a fresh ItemAdapter whose holders bind each
 * DataItem onto an ItemView. Tapping a row's more icon opens a DeleteAndEditPopupView, which
 * passes that row's DataItem to the card's stored delete or edit callback.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.remote.model.charities.CharitiesResponse
import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import app.persian.utils.loadImageFromUrl
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R

class FavoriteItemCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Callbacks stay null until their setter is called; each click site invokes them through
     * ?.let, so a click with no callback registered does nothing.
     */
    private var onDeleteClickListener: ((DataItem) -> Unit)? = null
    private var onEditClickListener: ((DataItem) -> Unit)? = null
    private var onAddClickListener: (() -> Unit)? = null

    /**
     * Sealed with a single subtype; bind fills a row only when the item is a RecurrentPaymentItem,
     * so any other subtype added later would leave its row blank.
     */
    sealed class DataItem {
        class RecurrentPaymentItem(
            val recurrentPayment: CharitiesResponse.CharitiesResponseItem
        ) : DataItem()
    }

    private val items: MutableList<DataItem> = mutableListOf()

    /**
     * Each call replaces the layout manager and adapter with fresh ones holding the new list. An
     * empty list makes the empty-state block visible, any other hides it.
     */
    fun setDataList(dataList: List<DataItem>) {
        items.clear()
        // A new LinearLayoutManager uses its default vertical orientation, so rows stack top to
        // bottom.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ItemAdapter(context).apply { setItems(dataList) }

        // Visibility follows the list passed in, not the adapter's contents, so both always agree
        // after this call.
        if (dataList.isEmpty()) {
            emptyStateLayout.visibility = View.VISIBLE
        } else {
            emptyStateLayout.visibility = View.GONE
        }
    }

    // The setters only update the views; the getters keep returning the initial value.
    var title    : Int = -1
        set(value) {
            // The value must be a string resource id; getString throws Resources.NotFoundException
            // for an id that names no string.
            titleView.text = context.getString(value)
        }
    var titleIconRes : Int = -1
        set(value) {
            // Only the drawable is swapped; the colour filter set when titleIcon was built stays
            // on the ImageView and tints the new drawable too.
            titleIcon.setImageDrawable(ContextCompat.getDrawable(context, value))
        }
    var emptyStateTitle : Int = -1
        set(value) {
            emptyStateTitleView.text = context.getString(value)
        }
    var emptyStateDesc : Int = -1
        set(value) {
            emptyStateDescView.text = context.getString(value)
        }
    var emptyStateDrawableRes : Int = -1
        set(value) {
            emptyStateIcon.setImageDrawable(ContextCompat.getDrawable(context, value))
        }

    /**
     * Each setter returns the card itself so registrations can chain, as in
     * card.setOnAddClickListener { }.setOnDeleteClickListener { }.
     */
    fun setOnAddClickListener(onAddClickListener : (() -> Unit)) : FavoriteItemCard {
        this.onAddClickListener = onAddClickListener
        return this
    }

    fun setOnDeleteClickListener(onDeleteClickListener : ((DataItem) -> Unit)) : FavoriteItemCard {
        this.onDeleteClickListener = onDeleteClickListener
        return this
    }

    fun setOnEditClickListener(onEditClickListener : ((DataItem) -> Unit)) : FavoriteItemCard {
        this.onEditClickListener = onEditClickListener
        return this
    }

    /**
     * The single-argument setColorFilter tints with PorterDuff SRC_ATOP; the plus-square drawable
     * is only the default until titleIconRes is set.
     */
    private val titleIcon      : ImageView = context.let { context ->
        ImageView(context).apply {
            setColorFilter(ContextCompat.getColor(context, R.color.app_figma_b2_text_400_500_main))
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus_square))
        }
    }

    private val titleView     : TextView = context.let { context ->
        TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 16f
            // Placeholder text shown until the title property is assigned.
            text = context.getString(R.string.add_charity)
        }
    }

    private val actionButton  : AppCompatButton  = context.let { context ->
        HSButton(context, R.attr.pillOutlineColor, R.style.Style_Button_Figma_Pill_M).apply {
            setStrokeColorResource(R.color.app_figma_primary_500)
            setTextColor(ResourceUtils.getColor(context, R.color.app_figma_primary_500))
            strokeWidth = ResourceUtils.dpToPx(1)
            typeface = FontUtils.getTypeface(context)
            textSize = 12f
            textAlignment = TEXT_ALIGNMENT_CENTER
            // Only the right-hand slot receives a drawable, so the chevron sits after the button
            // text.
            setCompoundDrawables(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_chevron_left)?.apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(context, R.color.app_figma_primary_500))
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set here. The box keeps its intrinsic size but shifts 14dp toward the text:
                    // with a 24px icon and 14dp = 28px, the bounds run from -28 to -4.
                    bounds = Rect(
                        -ResourceUtils.dpToPx(14),
                        0,
                        this.intrinsicWidth - ResourceUtils.dpToPx(14),
                        this.intrinsicHeight
                    )
                },
                null
            );
            compoundDrawablePadding = ResourceUtils.dpToPx(8)
            // The button's only action is the add callback; the delete and edit callbacks are
            // reached only from row popups.
            setOnClickListener {
                onAddClickListener?.let { it() }
            }
        }
    }

    private val emptyStateIcon  : ImageView = context.let { context ->
        ImageView(context)
    }

    private val emptyStateTitleView  : TextView = context.let { context ->
        TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.app_figma_b2_text_400_500_main))
            textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }
    }

    private val emptyStateDescView  : TextView = context.let { context ->
        TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.app_figma_b1_text_dark_main))
            textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
        }
    }

    private val recyclerView : RecyclerView = context.let { context ->
        RecyclerView(context)
    }

    /**
     * Hidden at start; setDataList is the only code that shows or hides it.
     */
    private val emptyStateLayout : LinearLayout = context.let { context ->
        LinearLayout(context).apply {
            visibility = View.GONE
            orientation = LinearLayout.VERTICAL

            addView(emptyStateIcon, LayoutParamsHelper.gravityParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER
            ))

            addView(emptyStateTitleView, LayoutParamsHelper.linearParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER,
                top = 24
            ))


            addView(emptyStateDescView, LayoutParamsHelper.linearParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER_HORIZONTAL,
                top = 8
            ))
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block comes
     * after every view field, so all of them exist when it adds them to the tree.
     */
    init {
        // Zero elevation keeps the card flat; the 16dp radius rounds its corners.
        cardElevation = ResourceUtils.dpFloat(0)
        radius = ResourceUtils.dpFloat(16)

        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL

                addView(actionButton, LayoutParamsHelper.linearParams(
                    LayoutParamsHelper.wrapContent(),
                    LayoutParamsHelper.wrapContent(),
                    Gravity.CENTER_VERTICAL,
                    start = 16
                ))

                // A zero-width spacer with weight 1 absorbs the leftover width. That pushes the
                // action button to the start and the title and icon to the end.
                addView(View(context), LayoutParamsHelper.weightParams(0, 1, 1f, Gravity.CENTER_VERTICAL))

                addView(titleView, LayoutParamsHelper.linearParams(
                    LayoutParamsHelper.wrapContent(),
                    LayoutParamsHelper.wrapContent(),
                    Gravity.CENTER_VERTICAL,
                    end = 16
                ))

                addView(titleIcon, LayoutParamsHelper.linearParams(
                    LayoutParamsHelper.wrapContent(),
                    LayoutParamsHelper.wrapContent(),
                    Gravity.CENTER_VERTICAL,
                    end = 16
                ))

            }, LayoutParamsHelper.marginParams(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(),
                top = 10f
            ))

            addView(DividerView(context), LayoutParamsHelper.marginParams(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(),
                top = 12f
            ))

            // The empty-state block and the list are both always in the tree. With an empty
            // adapter the list has no rows, so only the empty state shows.
            addView(emptyStateLayout, LayoutParamsHelper.gravityMarginParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER, 16, 16, 16, 16
            ))

            addView(recyclerView, LayoutParamsHelper.marginParams(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(),
                bottom = 16f
            ))
        })

    }

    /**
     * Declared inner so bound rows can reach the card's delete and edit callbacks. Its items list
     * is separate from the card's items field.
     */
    inner class ItemAdapter(
        private val context: Context,
        private val items: MutableList<DataItem> = mutableListOf()
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            // There is only one view type, so every holder gets a fresh ItemView built with the
            // adapter's context.
            return ItemViewHolder(ItemView(context))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // isLast is true only for the final position; with three items, only position 2 gets
            // it.
            holder.bind(items[position], position == items.size - 1)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(dataList : List<DataItem>) {
            items.clear()
            items.addAll(dataList)
            // The whole list is rebound, so every visible holder runs bind again.
            notifyDataSetChanged()
        }

        inner class ItemViewHolder(val item: ItemView) :
            RecyclerView.ViewHolder(item) {
            fun bind(data: DataItem, isLast: Boolean) {
                // ItemView is created without a parent. These params make each row fill the list's
                // width and wrap its own height.
                item.layoutParams = RecyclerView.LayoutParams(
                    LayoutParamsHelper.matchParent(),
                    LayoutParamsHelper.wrapContent()
                )

                if (isLast){
                    // The divider is dropped under the last row so no line sits under the final
                    // item.
                    item.removeDivider()
                }

                if (data is DataItem.RecurrentPaymentItem) {

                    // A missing charity or detail yields an empty title. The logo line below falls
                    // back the same way and passes an empty URL to the loader.
                    item.title = data.recurrentPayment.charity?.detail?.title ?: ""
                    // The amount is truncated to Int and then integer-divided by 10, and the unit
                    // string and a period label are appended. For example, 123456.0 becomes 12345.
                    // Period 1, 7 or 30 picks one of three labels; any other period leaves an
                    // empty label after the separator.
                    item.subtitle =
                        "${data.recurrentPayment.amount.toInt() / 10} ${context.getString(R.string.toman_unit)}، ${
                            when (data.recurrentPayment.period) {
                                1 -> { "روزانه" }
                                7 -> { "هفتگی" }
                                30 -> { "ماهانه" }
                                else -> {""}
                            }
                        }"
                    item.imageUrl = data.recurrentPayment.charity?.detail?.logo ?: ""
                    // A new popup is built on every tap and anchored to the tapped icon. Its
                    // callbacks capture this bind's data, so delete and edit receive the row that
                    // was tapped. Each callback dismisses the popup through a null-checked
                    // reference after invoking the card's listener.
                    item.onMoreClickListener = { view ->
                        DeleteAndEditPopupView(context, true, true).apply {
                            setOnDeleteClickListener { popup ->
                                onDeleteClickListener?.let { it(data) }
                                popup?.dismiss()
                            }
                            setOnEditClickListener { popup ->
                                onEditClickListener?.let { it(data) }
                                popup?.dismiss()
                            }
                        }.show(view)
                    }
                }
            }
        }
    }

    /**
     * Each row is a vertical column: a 63-high horizontal row holding the more icon, the text
     * block and a 24 by 24 image, then a 1-high divider.
     */
    inner class ItemView(context: Context) : LinearLayout(context) {
        private val icon: ImageView
        private val titleView: TextView
        private val subtitleView: TextView
        private val imageView: ImageView
        private val divider: DividerView
        var onMoreClickListener: ((View) -> Unit)? = null

        init {
            orientation = VERTICAL
            val rowLayout = LinearLayout(context).apply {
                orientation = HORIZONTAL
            }
            icon = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more))
                setColorFilter(
                    ContextCompat.getColor(context, R.color.app_welcome_ground_color),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                // Resolving selectableItemBackground with resolveRefs true yields the theme's
                // drawable resource id, giving the icon the platform's pressed-state feedback.
                val typedValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    typedValue,
                    true
                )
                setBackgroundResource(typedValue.resourceId)

                // The clicked view is forwarded so the popup can anchor on it.
                setOnClickListener { view -> onMoreClickListener?.let { it(view) } }
                // 8dp of padding on every side enlarges the touch target around the icon.
                setPadding(
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8),
                    ResourceUtils.dpToPx(8)
                )
            }

            val textLayout = LinearLayout(context).apply {
                orientation = VERTICAL
            }
            titleView = TextView(context).apply {
                typeface = FontUtils.getTypeface(context)
                setTextColor(
                    ContextCompat.getColor(context, R.color.app_figma_b2_text_400_500_main)
                )
                textSize = 16f
            }
            subtitleView = TextView(context).apply {
                // The subtitle starts hidden, and only its setter makes it visible; nothing hides
                // it again.
                visibility = GONE
                typeface = FontUtils.getTypeface(context)
                setTextColor(
                    ContextCompat.getColor(context, R.color.app_figma_primary_600)
                )
                textSize = 12f
            }
            textLayout.addView(titleView, LayoutParamsHelper.gravityParams(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.RIGHT
            ))
            textLayout.addView(subtitleView, LayoutParamsHelper.linearParams(
                LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                end = 4
            ))

            imageView = ImageView(context)

            rowLayout.addView(icon, LayoutParamsHelper.linearParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.CENTER,
                start = 16
            ))
            // Zero width with weight 1 lets the text block take all space between the icon and the
            // image.
            rowLayout.addView(textLayout, LayoutParamsHelper.weightMarginParams(
                0,
                LayoutParamsHelper.wrapContent(),
                1f,
                Gravity.CENTER_VERTICAL,
                end = 24
            ))
            rowLayout.addView(imageView, LayoutParamsHelper.linearParams(
                24,
                24,
                Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                end = 16
            ))

            addView(rowLayout, LayoutParamsHelper.createParams(
                LayoutParamsHelper.matchParent(),
                63f,
                Gravity.LEFT
            ))

            divider = DividerView(context)
            addView(divider, LayoutParamsHelper.createParams(
                LayoutParamsHelper.matchParent(),
                1f,
                Gravity.LEFT,
                end = 32f
            ))
        }

        /**
         * Removes the divider from this row; a second call finds no such child and does nothing.
         */
        fun removeDivider() : Unit {
            removeView(divider)
        }

        var subtitle: String
            get() = subtitleView.text.toString()
            set(text) {
                // Assigning any subtitle, even an empty one, makes the view visible.
                subtitleView.visibility = VISIBLE
                subtitleView.text = text
            }

        var title: String
            get() = titleView.text.toString()
            set(text) {
                titleView.text = text
            }

        /**
         * The getter always returns an empty string; only assignment has an effect, passing the
         * URL to loadImageFromUrl for imageView.
         */
        var imageUrl: String
            get() = ""
            set(value) {
                loadImageFromUrl(imageView, context, value)
            }
    }
}
