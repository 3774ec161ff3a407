/*
 * Payment methods, each with a string value that toString returns and a display name read from
 * string resources through Base.get(); the companion maps raw values to those names.
 */
package app.ui.common

import ir.mimelin.android.Base
import ir.mimelin.android.R

enum class PaymentMethod(val value: String) {
    /**
     * Shares its display string with PARSIAN.
     */
    PARSIAN_MPL("parsianMPL") {
        override val persianName: String
            get() = Base.get().getString(R.string.parsian)
    },
    PARSIAN("parsian") {
        override val persianName: String
            get() = Base.get().getString(R.string.parsian)
    },
    CREDIT("credit") {
        override val persianName: String
            get() = Base.get().getString(R.string.credit)
    };

    abstract val persianName: String
    override fun toString() = value

    companion object {
        /**
         * Any unmatched value yields an empty string.
         */
        fun persianNameOf(name: String) = when(name) {
            "parsian", "parsianMPL" -> Base.get().getString(R.string.parsian)
            "credit" -> Base.get().getString(R.string.credit)
            else -> ""
        }
    }
}
