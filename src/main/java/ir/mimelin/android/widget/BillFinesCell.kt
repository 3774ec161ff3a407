/*
 * Builds one fine row entirely in code: an info icon, a title, a price, a date-time line, a pay
 * button and a bottom divider inside a ConstraintLayout. The constructor adds the children one at
 * a time. After each addView, a fresh ConstraintSet clones the layout's current state, adds that
 * child's connections and applies them back, so any view a connection names must already have been
 * added. Callers fill in the row through the public view fields, which are all assigned during
 * construction.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * Row of a bill fine, laid out in code with [ConstraintSet].
 */
class BillFinesCell(context: Context) : ConstraintLayout(context) {

    /**
     * The init block assigns all of these lateinit fields, so they are set once the constructor
     * returns and callers can use them to fill in the row.
     */
    lateinit var ivInfoIcon: ImageView
    lateinit var tvFineTitle: HSTextView
    lateinit var tvFinePrice: HSTextView
    lateinit var tvFineDateTime: HSTextView
    lateinit var btnPay: HSButton
    lateinit var vDivider: View

    /**
     * Fixed child ids used by the ConstraintSet calls; they must stay distinct within the cell
     * because each connect finds its views by id.
     */
    object ViewIds {
        val cellId = 1
        val dateTimeId = 5
        val dividerId = 7
        val iconId = 2
        val payButtonId = 6
        val priceId = 4
        val titleId = 3
    }

    /**
     * The cell's id is set before any constraint is built because every connect below passes the
     * cell's own id as the anchor for the parent edges.
     */
    init {
        // cell's ID
        id = ViewIds.cellId

        // add a view for the info icon
        ivInfoIcon = ImageView(context).apply {
            id = ViewIds.iconId
            setImageDrawable(
                ResourceUtils.getDrawable(context, R.drawable.ic_info_line_fill)
            )
            // CENTER draws the drawable unscaled in the middle of its 24dp box.
            scaleType = ImageView.ScaleType.CENTER
        }
        addView(
            ivInfoIcon,
            ViewGroup.LayoutParams(
                /* width = */ ResourceUtils.dp(24),
                /* height = */ ResourceUtils.dp(24)
            )
        )

        // add constraints
        ConstraintSet().apply {
            // Cloning starts from the constraints the earlier children already have, so applying
            // this set adds to them.
            clone(this@BillFinesCell)

            connect(
                /* startID = */ ivInfoIcon.id,
                /* startSide = */ TOP,
                /* endID = */ id,
                /* endSide = */ TOP,
                /* margin = */ ResourceUtils.dp(16)
            )

            // Pins the icon 16dp from the cell's right edge, making it the right-hand anchor that
            // the title and date-time line up against.
            connect(
                /* startID = */ ivInfoIcon.id,
                /* startSide = */ RIGHT,
                /* endID = */ id,
                /* endSide = */ RIGHT,
                /* margin = */ ResourceUtils.dp(16)
            )

            applyTo(this@BillFinesCell)
        }

        // add a view for title
        tvFineTitle = HSTextView(context, R.font.iransans_number_smi, 16f, R.color.textPrimary).apply {
            id = ViewIds.titleId
            // The title has no left constraint, so this 180dp cap is the only limit on how far it
            // grows leftward from the icon.
            maxWidth = ResourceUtils.dp(180)
        }
        addView(
            tvFineTitle,
            ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.WRAP_CONTENT,
                /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // add constraints
        ConstraintSet().apply {
            clone(this@BillFinesCell)

            connect(
                /* startID = */ tvFineTitle.id,
                /* startSide = */ TOP,
                /* endID = */ id,
                /* endSide = */ TOP,
                /* margin = */ ResourceUtils.dp(16)
            )

            // The title's right edge sits 8dp left of the icon, so it ends 16 + 24 + 8 = 48dp from
            // the cell's right side.
            connect(
                /* startID = */ tvFineTitle.id,
                /* startSide = */ RIGHT,
                /* endID = */ ivInfoIcon.id,
                /* endSide = */ LEFT,
                /* margin = */ ResourceUtils.dp(8)
            )

            applyTo(this@BillFinesCell)
        }

        tvFinePrice = HSTextView(context, R.font.iransans_number_smi, 16f, R.color.chart_color).apply {
            id = ViewIds.priceId
            // Left gravity keeps the price text against the left edge it is constrained to.
            gravity = Gravity.LEFT
        }
        addView(
            tvFinePrice,
            ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.WRAP_CONTENT,
                /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // add constraints
        ConstraintSet().apply {
            clone(this@BillFinesCell)

            connect(
                /* startID = */ tvFinePrice.id,
                /* startSide = */ TOP,
                /* endID = */ id,
                /* endSide = */ TOP,
                /* margin = */ ResourceUtils.dp(16)
            )

            connect(
                /* startID = */ tvFinePrice.id,
                /* startSide = */ LEFT,
                /* endID = */ id,
                /* endSide = */ LEFT,
                /* margin = */ ResourceUtils.dp(16)
            )

            applyTo(this@BillFinesCell)
        }

        tvFineDateTime = HSTextView(context, R.font.iransans_number_smi, 11f, R.color.text_secondary).apply {
            id = ViewIds.dateTimeId
        }
        addView(
            tvFineDateTime,
            ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.WRAP_CONTENT,
                /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // add constraints
        ConstraintSet().apply {
            clone(this@BillFinesCell)

            // The 48dp margin matches the title's offset (16dp icon margin + 24dp icon + 8dp gap),
            // so the date-time's right edge lines up under the title's.
            connect(
                /* startID = */ tvFineDateTime.id,
                /* startSide = */ RIGHT,
                /* endID = */ id,
                /* endSide = */ RIGHT,
                /* margin = */ ResourceUtils.dp(48)
            )

            // Hangs 8dp below the title and has no bottom constraint, so it does not set the
            // cell's height.
            connect(
                /* startID = */ tvFineDateTime.id,
                /* startSide = */ TOP,
                /* endID = */ tvFineTitle.id,
                /* endSide = */ BOTTOM,
                /* margin = */ ResourceUtils.dp(8)
            )

            applyTo(this@BillFinesCell)
        }

        btnPay = HSButton(
            context,
            R.attr.fillPrimary,
            R.style.App_ElevatedButton
        ).apply {
            id = ViewIds.payButtonId
        }
        addView(
            btnPay,
            ViewGroup.LayoutParams(
                /* width = */ ResourceUtils.dp(96),
                /* height = */ ResourceUtils.dp(48)
            )
        )

        // add constraints
        ConstraintSet().apply {
            clone(this@BillFinesCell)

            // Like the date-time, the button starts 8dp below the title, but at the cell's left
            // with a 16dp margin.
            connect(
                /* startID = */ btnPay.id,
                /* startSide = */ TOP,
                /* endID = */ tvFineTitle.id,
                /* endSide = */ BOTTOM,
                /* margin = */ ResourceUtils.dp(8)
            )

            connect(
                /* startID = */ btnPay.id,
                /* startSide = */ LEFT,
                /* endID = */ id,
                /* endSide = */ LEFT,
                /* margin = */ ResourceUtils.dp(16)
            )

            // This closes the vertical chain that sizes the cell when it wraps its content: cell
            // top, 16dp, title, 8dp, the 48dp button, 16dp, cell bottom.
            connect(
                /* startID = */ btnPay.id,
                /* startSide = */ BOTTOM,
                /* endID = */ id,
                /* endSide = */ BOTTOM,
                /* margin = */ ResourceUtils.dp(16)
            )

            applyTo(this@BillFinesCell)
        }

        vDivider = View(context).apply {
            id = ViewIds.dividerId
            background = ResourceUtils.getDrawable(context, R.color.textPrimary)
        }
        addView(
            vDivider,
            ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                /* height = */ ResourceUtils.dp(1)
            )
        )
        ConstraintSet().apply {
            clone(this@BillFinesCell)

            // Pinned left, right and bottom only, the 1dp divider lies along the cell's bottom
            // edge inside the 16dp gap below the button.
            connect(
                /* startID = */ vDivider.id,
                /* startSide = */ RIGHT,
                /* endID = */ id,
                /* endSide = */ RIGHT
            )

            connect(
                /* startID = */ vDivider.id,
                /* startSide = */ LEFT,
                /* endID = */ id,
                /* endSide = */ LEFT
            )

            connect(
                /* startID = */ vDivider.id,
                /* startSide = */ BOTTOM,
                /* endID = */ id,
                /* endSide = */ BOTTOM
            )

            applyTo(this@BillFinesCell)
        }
    }
}
