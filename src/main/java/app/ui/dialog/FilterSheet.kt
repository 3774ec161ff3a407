/*
 * Lets the user pick a status filter and at most one group of filter keys, and reports the choice
 * as a key-to-boolean map. The status filter is all, success or failed, held in mode as 1, 2 or 3.
 * The rows come from the added FilterItems. Callers chain addItem, setFilters and setListener
 * before show(), because show() reads filters into mode and the row check states and then inflates
 * the rows. Apply builds the map, dismisses, and calls onApply and then onClosed(true). Cancelling
 * calls onClosed(false) instead.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import transaction.amount.AmountItem
import app.persian.utils.ResourceUtils
import app.ui.bottomsheet.FilterItem
import ir.mimelin.android.R
import ir.mimelin.android.widget.RadioThumb
import org.jetbrains.anko.backgroundColor

class FilterSheet(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null

    private var listener: FilterListener? = null
    private val items = ArrayList<FilterItem>()
    /**
     * 1 means no status filter, 2 means success only and 3 means failed only. bindOptions resets
     * it from filters at show(), and the status taps change it.
     */
    var mode = 1
    
    // Store active filters (keys -> boolean)
    private var filters: Map<String, Boolean>? = HashMap()
    
    // Store row views to update check state
    val rows: MutableList<View> = ArrayList()

    interface FilterListener {
        fun onApply(filters: Map<String, Boolean>)
        fun onClosed(hasChanged: Boolean)
    }

    init {
        initViews()
    }

    private fun buildRows() {
        for (data in items) {
            // R.layout.bill_row_header_select_filter
            val header = View.inflate(context, R.layout.bill_row_header_select_filter, null)
            rows.add(header)
            
            val title = header.findViewById<TextView>(R.id.f_t)
            title?.text = data.title

            // Init State
            for (key in data.keys) {
                // When several of an item's keys are in filters, the last one wins. For example,
                // keys [x, y] with {x=true, y=false} leaves the row unchecked.
                if (filters?.containsKey(key) == true) {
                    val value = filters?.get(key) ?: false
                    data.isChecked = value
                }
            }

            val thumb = header.findViewById<AppCompatRadioButton>(R.id.f_v)
            thumb?.isChecked = data.isChecked

            header.setOnClickListener(RowClick(data, this))
            
            rootView?.findViewById<LinearLayout>(R.id.bottomSheetFilterRoot)?.addView(header)
        }
    }

    /**
     * Clears every other checked item whose keys differ, then toggles the tapped item. Tapping the
     * checked row therefore leaves nothing checked. Afterwards every row's radio is redrawn from
     * its item.
     */
    class RowClick(private val item: FilterItem, private val sheet: FilterSheet) : View.OnClickListener {
        override fun onClick(v: View) {
            // Uncheck all others
            sheet.items.filter { it.isChecked }
                .filterNot { it.keys.contentEquals(item.keys) }
                .forEach { it.isChecked = false }

            // Toggle current
            item.isChecked = !item.isChecked

            // Update UI
            for ((index, view) in sheet.rows.withIndex()) {
                val thumb = view.findViewById<AppCompatRadioButton>(R.id.f_v)
                thumb?.isChecked = sheet.items[index].isChecked
            }
        }
    }

    fun addItem(model: FilterItem): FilterSheet {
        items.add(model)
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun initViews() {
        // R.layout.sheet_filters
        rootView = View.inflate(context, R.layout.sheet_filters, null)
        rootView?.let { it.backgroundColor = ResourceUtils.getColor(context, R.color.windowColor) }

        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        // This fires only when the dialog is cancelled, such as by back press or an outside tap.
        // The dismiss() in Apply does not cancel, so Apply sends onClosed(true) itself.
        dialog?.setOnCancelListener { listener?.onClosed(false) }

        // Apply
        rootView?.findViewById<LinearLayout>(R.id.actionFilterApply)?.setOnClickListener {
            val result = HashMap<String, Boolean>()
            
            // Mode 1 adds no successOnly key, mode 2 adds true and mode 3 adds false. For example,
            // mode 3 with a checked item keyed [a, b] gives {successOnly=false, a=true, b=true}.
            if (mode != 1) {
                result["successOnly"] = (mode == 2)
            }

            for (item in items) {
                // Unchecked items add nothing, so every item key in the result maps to true.
                if (item.isChecked) {
                    for (key in item.keys) {
                        result[key] = item.isChecked
                    }
                }
            }

            dismiss()
            listener?.onApply(result)
            listener?.onClosed(true)
        }
    }

    /**
     * This is read only inside show(), so it must be set before show() to take effect.
     */
    fun setFilters(f: Map<String, Boolean>?): FilterSheet {
        filters = f
        return this
    }

    fun setListener(listener: FilterListener): FilterSheet {
        this.listener = listener
        return this
    }

    private fun bindOptions() {
        val all = AmountItem(context.getString(R.string.all), type = 1)
        val success = AmountItem(context.getString(R.string.all_success), type = 1)
        val failed = AmountItem(context.getString(R.string.all_failed), type = 1)

        // {successOnly=true} selects success and sets mode 2. {successOnly=false} selects failed
        // and sets mode 3. With no such key, "all" is selected and mode is 1.
        if (filters?.containsKey("successOnly") == true) {
            all.isSelected = false
            val isSuccess = filters?.get("successOnly") ?: false
            success.isSelected = isSuccess
            failed.isSelected = !success.isSelected

            mode = if (success.isSelected) 2 else 3
        } else {
            mode = 1
            all.isSelected = true
            success.isSelected = false
            failed.isSelected = false
        }

        rootView?.findViewById<RadioThumb>(R.id.amountAll)!!.apply {
            setModel(all)
            setOnClickListener {
                // A tap on the option that is already selected changes nothing. Otherwise the
                // three models are updated and set again on their thumbs so they redraw.
                if (all.isSelected) return@setOnClickListener
                mode = 1
                all.isSelected = true
                success.isSelected = false
                failed.isSelected = false
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountAll)?.setModel(all)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountSuccess)?.setModel(success)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountFailed)?.setModel(failed)
            }
        }

        rootView?.findViewById<RadioThumb>(R.id.amountSuccess)!!.apply {
            setModel(success)
            setOnClickListener {
                if (success.isSelected) return@setOnClickListener
                mode = 2
                all.isSelected = false
                success.isSelected = true
                failed.isSelected = false
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountAll)?.setModel(all)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountSuccess)?.setModel(success)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountFailed)?.setModel(failed)
            }
        }

        rootView?.findViewById<RadioThumb>(R.id.amountFailed)!!.apply {
            setModel(failed)
            setOnClickListener {
                if (failed.isSelected) return@setOnClickListener
                mode = 3
                all.isSelected = false
                success.isSelected = false
                failed.isSelected = true
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountAll)?.setModel(all)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountSuccess)?.setModel(success)
                this@FilterSheet.rootView?.findViewById<RadioThumb>(R.id.amountFailed)?.setModel(failed)
            }
        }
    }

    fun show() {
        // These run at show() rather than in init, so they read the items and filters supplied
        // after construction.
        bindOptions()
        buildRows()
        dialog?.setContentView(rootView!!)
        // The parent exists only after setContentView places rootView in the sheet container.
        behavior = BottomSheetBehavior.from(rootView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }
}
