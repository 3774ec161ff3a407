/*
 * Builds a card-shaped popup menu with an optional delete row and an optional edit row, stacked
 * vertically with a divider between them when both are present. The two constructor flags decide
 * which rows are added to an inner ConstraintLayout and how they are constrained to each other.
 * Listeners are stored through the chainable setters and read only when a row is clicked. show()
 * wraps the card in a new PopupWindow dropped below an anchor, and that window is handed to
 * whichever listener fires, so before show() runs the listeners receive null.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.dpToPx
import app.persian.utils.dpToPxFloat
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R

class DeleteAndEditPopupView(
    context: Context,
    hasDeleteView: Boolean = true,
    hasEditView: Boolean = false
) :
    CardView(context) {

    private val deleteLabel: TextView
    /**
     * Read at click time, not at construction, so it can be set before or after show() and still
     * take effect; while null, a click on the delete row does nothing.
     */
    private var onDeleteClickListener: ((popup: PopupWindow?) -> Unit)? = null
    private var onEditClickListener: ((popup: PopupWindow?) -> Unit)? = null
    /**
     * Null until show() is called; each show() call replaces it with a newly built window.
     */
    private var popupWindow: PopupWindow? = null

    init {
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondDS))
        // Corner radius and shadow are converted from dp, so they keep the same size across screen
        // densities.
        radius = 8.dpToPxFloat()
        cardElevation = 4.dpToPxFloat()

        val colorRed = ContextCompat.getColor(context, R.color.colorError)
        val colorBlue = ContextCompat.getColor(context, R.color.colorPrimaryDS)

        // The container needs its own id because the ConstraintSet connections below use it as the
        // target for the rows' top, left and right edges.
        val constraintLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
        }

        // delete item
        val deleteLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            val padding = 8.dpToPx()
            setPadding(padding, padding, padding, padding)

            val deleteIcon = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_trash))
                setColorFilter(colorRed)
            }

            deleteLabel = TextView(context).apply {
                text = context.getString(R.string.delete)
                isSingleLine = true
                setTextColor(colorRed)
                textSize = 16F
                typeface = FontUtils.getTypeface(context)
            }

            // The label is added before the icon with width 0 and weight 1, so it takes all the
            // leftover width of the row and the icon sits after it at the row's end.
            addView(
                deleteLabel,
                LayoutParamsHelper.builder
                    .weightedGravity(
                        0,
                        LayoutParamsHelper.WRAP_CONTENT,
                        1F,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    )
            )
            addView(
                deleteIcon,
                LayoutParamsHelper.builder
                    .withMargins(
                        LayoutParamsHelper.WRAP_CONTENT,
                        LayoutParamsHelper.WRAP_CONTENT,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                        16
                    )
            )

            // popupWindow is read when the click happens, so the callback gets the window from the
            // latest show() call, or null if show() has not run.
            setOnClickListener {
                if (this@DeleteAndEditPopupView.onDeleteClickListener != null) {
                    onDeleteClickListener?.invoke(popupWindow)
                }
            }
        }

        // divider
        val divider = DividerView(context).apply {
            // The divider gets a generated id because the edit row is constrained to it when both
            // rows exist.
            id = View.generateViewId()
        }

        // edit item
        val editLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            val padding = 8.dpToPx()
            setPadding(padding, padding, padding, padding)

            val deleteIcon = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_edit))
                setColorFilter(colorBlue)
            }

            val deleteLabel = TextView(context).apply {
                text = context.getString(R.string.edit)
                setTextColor(colorBlue)
                textSize = 16F
                typeface = FontUtils.getTypeface(context)
            }

            // Unlike the delete row, this label is not weighted, so the edit row is only as wide
            // as its label plus its icon.
            addView(
                deleteLabel,
                LayoutParamsHelper.builder
                    .gravity(
                        LayoutParamsHelper.WRAP_CONTENT,
                        LayoutParamsHelper.WRAP_CONTENT,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    )
            )
            addView(
                deleteIcon,
                LayoutParamsHelper.builder
                    .withMargins(
                        LayoutParamsHelper.WRAP_CONTENT,
                        LayoutParamsHelper.WRAP_CONTENT,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                        16
                    )
            )

            setOnClickListener {
                if (this@DeleteAndEditPopupView.onEditClickListener != null) {
                    onEditClickListener?.invoke(popupWindow)
                }
            }
        }

        if (hasDeleteView) {
            // Width 0 means match-constraint: with both rows present, the delete row stretches
            // between the container's left and right edges and so sets the width of the menu; when
            // it is the only row, it wraps its content.
            constraintLayout.addView(
                deleteLayout, ConstraintLayout.LayoutParams(
                    if (hasEditView) 0 else LayoutParamsHelper.WRAP_CONTENT,
                    LayoutParamsHelper.WRAP_CONTENT
                )
            )
        }

        if (hasDeleteView && hasEditView) {
            // Width 0 and a 1dp height; the divider's left and right edges are later tied to the
            // delete row, so it spans exactly that row.
            constraintLayout.addView(
                divider, ConstraintLayout.LayoutParams(
                    0,
                    1.dpToPx()
                )
            )
        }

        if (hasEditView) {
            constraintLayout.addView(
                editLayout, ConstraintLayout.LayoutParams(
                    LayoutParamsHelper.WRAP_CONTENT,
                    LayoutParamsHelper.WRAP_CONTENT
                )
            )
        }

        if (hasDeleteView) {
            // Each set clones the container only after every row has been added, so it sees their
            // current params; applyTo then writes the connections back. Later sets clone the
            // result of earlier ones, so the earlier connections are kept.
            ConstraintSet().apply {
                clone(constraintLayout)
                // Pinned to top, left and right: with width 0 the row fills the card, and with
                // wrap content it is centered horizontally.
                connect(deleteLayout.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP)
                connect(
                    deleteLayout.id,
                    ConstraintSet.RIGHT,
                    constraintLayout.id,
                    ConstraintSet.RIGHT
                )
                connect(
                    deleteLayout.id,
                    ConstraintSet.LEFT,
                    constraintLayout.id,
                    ConstraintSet.LEFT
                )
            }.applyTo(constraintLayout)
        }

        if (hasDeleteView && hasEditView) {
            ConstraintSet().apply {
                clone(constraintLayout)
                // The divider sits directly under the delete row and shares its left and right
                // edges.
                connect(divider.id, ConstraintSet.TOP, deleteLayout.id, ConstraintSet.BOTTOM)
                connect(divider.id, ConstraintSet.LEFT, deleteLayout.id, ConstraintSet.LEFT)
                connect(divider.id, ConstraintSet.RIGHT, deleteLayout.id, ConstraintSet.RIGHT)
            }.applyTo(constraintLayout)
        }

        if (hasDeleteView && hasEditView) {
            ConstraintSet().apply {
                clone(constraintLayout)
                // The edit row wraps its content but is tied to both edges of the divider, so it
                // is centered under the divider rather than stretched to its width.
                connect(editLayout.id, ConstraintSet.TOP, divider.id, ConstraintSet.BOTTOM)
                connect(editLayout.id, ConstraintSet.LEFT, divider.id, ConstraintSet.LEFT)
                connect(editLayout.id, ConstraintSet.RIGHT, divider.id, ConstraintSet.RIGHT)
            }.applyTo(constraintLayout)
        } else if (hasEditView) {
            // With only the edit row present, it is pinned to the container itself, just as the
            // delete row is when that row is alone.
            ConstraintSet().apply {
                clone(constraintLayout)
                connect(editLayout.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP)
                connect(editLayout.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT)
                connect(editLayout.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT)
            }.applyTo(constraintLayout)
        }

        // If both flags are false, the container stays empty and the card shows no rows.
        addView(constraintLayout)
    }

    /**
     * Returns this so that both setters can be chained right after the constructor.
     */
    fun setOnDeleteClickListener(onDeleteClickListener: ((popup: PopupWindow?) -> Unit)): DeleteAndEditPopupView {
        this.onDeleteClickListener = onDeleteClickListener
        return this
    }

    fun setOnEditClickListener(onEditClickListener: ((popup: PopupWindow?) -> Unit)): DeleteAndEditPopupView {
        this.onEditClickListener = onEditClickListener
        return this
    }

    fun show(anchor: View) {
        // Each call builds a new focusable window around this card, sized to wrap it, and stores
        // it so that row clicks can pass it to the listeners.
        popupWindow = PopupWindow(
            this,
            LayoutParamsHelper.WRAP_CONTENT,
            LayoutParamsHelper.WRAP_CONTENT,
            true
        )
        popupWindow?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.bg_square_bottom_elevation
            )
        )
        popupWindow?.isOutsideTouchable = true
        // PopupWindow elevation can only be set from API 21 on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            popupWindow?.elevation = 3.dpToPxFloat()
        }
        // The window opens below the anchor view.
        popupWindow?.showAsDropDown(anchor)
    }
}
