package ir.mimelin.android.data.model.api.mpl

import ir.mimelin.android.R

/**
 * Helps with the results of the MPL payment screens: errorMessageRes gives the message to show
 * for the errorType a payment screen returned, 0 when there is none to show.
 */
class MplHelper {

    companion object {
        @JvmStatic
        fun errorMessageRes(errorType: Int): Int = if (errorType == 0) 0 else R.string.error_general
    }
}
