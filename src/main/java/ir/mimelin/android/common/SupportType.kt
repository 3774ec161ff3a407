package ir.mimelin.android.common

/** The utility bills the utility inquiry screen handles; [value] is SavedBill.billType. */
enum class SupportType(val value: String) {
    WATER("water"),
    ELECTRICITY("electricity"),
    GAS("gas")
}
