/*
 * Copies a detail row's value to the clipboard and shows a confirmation toast, but only when the
 * dialog's context is a PaymentView.
 */
package app.ui.dialog

import android.view.View
import android.widget.Toast
import app.glide.PaymentView
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.R

class CopyClickListener(val model: DetailRow, val dialog: TransactionResultDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (dialog.context is PaymentView) {
            (dialog.context as PaymentView).copyToClipboard(model.value!!)
            Toast.makeText(dialog.context, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show()

        }
    }
}
