package ir.mimelin.android.utils

/** The span a report request covers. */
enum class Period(val value: String) {
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly")
}
