/*
 * Builds a detail dialog for one Transaction from an inflated layout. Label and value rows are
 * appended into a vertical container and separated by dividers, and two buttons forward share and
 * copy actions to a listener. The constructor inflates the layout and wires the buttons. addItems,
 * setTransaction and setListener only store values and return this, and show() turns the stored
 * rows into views before handing the view to DialogUtils. The button handlers read the transaction
 * and listener fields at click time, so those setters may be called after construction.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.bottomsheet.DetailRow
import app.persian.utils.DialogUtils
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction

class TransactionDialog(val context: Context) {
  private var view: View? = null
  private var transaction: Transaction? = null

  private var dialog: Dialog? = null

  private var listener: TransactionActionListener? = null

  /**
   * Rows queued by addItems. They become views only when show runs addRows.
   */
  private val rows = ArrayList<DetailRow>()

  init {
    createView()
  }

  private fun addDivider() {
    view?.findViewById<LinearLayout>(R.id.linearLayoutEachItem)?.let {
      it.addView(createDivider())
    }
  }

  /**
   * Skips rows that have neither non-empty data nor custom data. It adds a divider after each
   * shown row, plus one before row 0 if row 0 is shown. With three shown rows the container gets:
   * divider, row 0, divider, row 1, divider, row 2, divider. The background alternates on the
   * index in rows, skipped rows included, so if row 1 is skipped, rows 0 and 2 both get the even
   * colour.
   */
  private fun addRows() {
    rows.withIndex().forEach { item ->
      if (item.value.data?.isNotEmpty() == true || item.value.hasCustomData) {
        if (item.index == 0) addDivider()

        View.inflate(context, R.layout.item_detail_transactions, null).apply {
          findViewById<TextView>(R.id.tvTitle).text = item.value.title
          // Custom data takes precedence over data whenever hasCustomData is set.
          findViewById<TextView>(R.id.tvData).text =
            if (item.value.hasCustomData)
              item.value.customData
            else
              item.value.data
          layoutParams = LinearLayout.LayoutParams(
              MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.item_detail_root_height)
          )
          findViewById<View>(R.id.background)
              .setBackgroundColor(
                  ResourceUtils.getColor(
                      context,
                      if (item.index % 2 == 0) R.color.gray_aaaabb else R.color.gray_f4
                  )
              )
          // fontStyle is converted with toInt and passed to FontUtils to pick the typeface. When
          // it is null, the layout's own typeface stays.
          item.value.fontStyle?.let {
            findViewById<TextView>(R.id.tvData).typeface =
              FontUtils.getTypeface(context, it.toInt())
          }

          view?.findViewById<LinearLayout>(R.id.linearLayoutEachItem)?.addView(this)
        }

        addDivider()
      }
    }
  }

  fun addItems(model: ArrayList<DetailRow>): TransactionDialog {
    rows.addAll(model)
    return this
  }

  private fun createDivider(): ImageView {
    return ImageView(context).apply {
      layoutParams = LinearLayout.LayoutParams(
          MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.divider)
      )
      setBackgroundColor(ResourceUtils.getColor(context, R.color.black_e6))
    }
  }

  fun dismiss() {
    dialog?.dismiss()
  }

  private fun createView() {
    view = View.inflate(context, R.layout.dialog_transaction, null)
    bindButtons()
  }

  fun setListener(onButtonClick: TransactionActionListener): TransactionDialog {
    listener = onButtonClick
    return this
  }

  private fun bindButtons() {
    // Closes the dialog first, then passes the transaction, which is null if setTransaction was
    // never called.
    view?.findViewById<View>(R.id.shareTransaction)?.setOnClickListener {
      dismiss()
      listener?.onTransactionClick(transaction)
    }

    view?.findViewById<View>(R.id.lnCopyDescription)?.setOnClickListener {
      // Passes the description view and the transaction's Persian description text. Either may be
      // null.
      listener?.onCopyRequest(view?.findViewById(R.id.description), transaction?.getPersianDescription())
    }
  }

  fun setTransaction(transaction: Transaction?): TransactionDialog {
    this.transaction = transaction
    return this
  }

  fun show() {
    addRows()
    // view is inflated in init, so the assertion holds. The returned Dialog is kept so that
    // dismiss can close it.
    dialog = DialogUtils.showDialog(context, view!!)
  }

  interface TransactionActionListener {
    fun onTransactionClick(transaction: Transaction?)

    fun onCopyRequest(
      view: View?, text: String?
    )
  }
}
