package app.ui.common

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * The kinds of saved bill. [value] is SavedBill.billType as the server names it; [typeId] is the
 * bill type code of the bill id (1 water, 2 electricity, 3 gas, 4 landline, 5 mobile,
 * 6 municipality, 9 traffic fines).
 */
enum class BillType(val value: String, val typeId: Int, val titleRes: Int, val iconRes: Int) {
    WATER("water", 1, R.string.water, R.drawable.ic_bill_water),
    ELECTRICITY("electricity", 2, R.string.electricity, R.drawable.ic_bill_electricity),
    GAS("gas", 3, R.string.gas, R.drawable.ic_bill_gas),
    LANDLINE("landline", 4, R.string.landline, R.drawable.ic_landline),
    MOBILE("mobile", 5, R.string.mobile, R.drawable.ic_mobile),
    MUNICIPALITY("municipality", 6, R.string.municipality_bill_title, R.drawable.ic_bill),
    TICKET("ticket", 9, R.string.ticket, R.drawable.ic_ticket);

    companion object {

        private fun fromValue(value: String?): BillType? = values().firstOrNull { it.value == value }

        /** The type of the bill type code [code], or null. */
        @JvmStatic
        fun fromId(code: Int?): BillType? = values().firstOrNull { it.typeId == code }

        /** The [value] of the bill type code [code], or null. */
        @JvmStatic
        fun getValueByCode(code: Int): String? = fromId(code)?.value

        /** The display title of the type named [value]; "" when unknown. */
        @JvmStatic
        fun getTitle(value: String?): String =
            fromValue(value)?.let { Base.getContext().getString(it.titleRes) } ?: ""

        /** The display title of the bill type code given as text ("2"); "" when unknown. */
        @JvmStatic
        fun getName(code: String?): String =
            fromId(code?.trim()?.toIntOrNull())?.let { Base.getContext().getString(it.titleRes) } ?: ""

        @JvmStatic
        fun persianFromId(code: String?): String = getName(code)

        /** The icon of the type named [value], or 0. */
        @JvmStatic
        fun getIconRes(value: String?): Int = fromValue(value)?.iconRes ?: 0

        /**
         * The icon of a saved bill: a mobile bill shows its operator's logo (by the operator named
         * [operator]) when there is one, any other bill its type's icon.
         */
        @JvmStatic
        fun getLogoRes(value: String?, operator: String?): Int {
            if (value == MOBILE.value) {
                val operatorIcon = Operator.getIconRes(operator)
                if (operatorIcon != 0) return operatorIcon
            }
            return getIconRes(value)
        }

        @JvmStatic
        fun getIcon(value: String?, operator: String?): Int = getLogoRes(value, operator)
    }
}
