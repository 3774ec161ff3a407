package app.ui.common

/** The age group of a flight passenger; [value] is Passenger.type as the server names it. */
enum class PassengerType(val value: String) {
    ADULT("adult"),
    CHILD("child"),
    INFANT("infant")
}
