package app.ui.bottomsheet

import ir.mimelin.android.Base

/**
 * One switch of the transactions FilterSheet: a title string resource and the transaction type
 * keys it stands for. [isChecked] is the switch state.
 */
class FilterItem(val titleRes: Int, val keys: Array<String>, var isChecked: Boolean = false) {

    val title: String
        get() = Base.getContext().getString(titleRes)
}
