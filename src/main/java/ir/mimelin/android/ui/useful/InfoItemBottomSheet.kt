/*
 * Collects a title and a list of item models through chainable setters. show then builds the whole
 * sheet from them at once: a bold centered title and one ListItemView per model in list order, all
 * inside a ScrollView so long lists can scroll. Values set after show reach only the next call.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import app.ui.bottomsheet.ListItemModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.ListItemView

/**
 * A read-only bottom sheet of detail rows (installments, penalties, price breakdowns): a title
 * and one ListItemView per item, drawn as its model says. [type] names the kind of details the
 * opening screen shows.
 */
class InfoItemBottomSheet(private val context: Context, val type: Int) {

    private var title: String? = null
    private val items = ArrayList<ListItemModel>()

    fun setTitle(title: String?) = apply { this.title = title }

    fun title(title: String?) = setTitle(title)

    fun setItems(items: List<ListItemModel>) = apply {
        // Clearing first makes each call replace the items rather than add to them; the list is
        // copied, so the caller may change its own afterwards.
        this.items.clear()
        this.items.addAll(items)
    }

    fun items(items: List<ListItemModel>) = setItems(items)

    fun show() {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            setPadding(0, ResourceUtils.dp(16), 0, ResourceUtils.dp(24))
        }
        content.addView(TextView(context).apply {
            // A null title still adds the row, as an empty line with its 8dp bottom margin.
            text = title
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = ResourceUtils.dp(8)
        })
        items.forEach { item ->
            content.addView(
                ListItemView(context).bind(item),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
        // Each call opens a new dialog and keeps no reference to it, so two calls show two sheets
        // and only the user can close them.
        BottomSheetDialog(context).apply {
            setContentView(ScrollView(context).apply { addView(content) })
            show()
        }
    }
}
