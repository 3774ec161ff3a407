package app.ui.common

/** The insured person's gender as the insurance forms send it. */
enum class Gender(val value: String) {
    MAN("male"),
    WOMAN("female")
}
