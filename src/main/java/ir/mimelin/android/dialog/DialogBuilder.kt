package ir.mimelin.android.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows an AlertDialog set up by the caller's block: DialogBuilder.with(context).show { ... }.
 */
class DialogBuilder private constructor(private val context: Context) {

    /**
     * Applies the block to a new AlertDialog.Builder, then shows the dialog and returns it.
     */
    fun show(init: AlertDialog.Builder.() -> Unit): AlertDialog {
        return AlertDialog.Builder(context).apply(init).show()
    }

    companion object {
        fun with(context: Context): DialogBuilder {
            return DialogBuilder(context)
        }
    }
}
