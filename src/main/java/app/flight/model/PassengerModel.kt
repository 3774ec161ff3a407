package app.flight.model

import java.io.Serializable

/**
 * A passenger saved from an earlier booking, as the previous passengers list sends it. name and
 * description are the two lines shown in the passenger picker.
 */
class PassengerModel(
    val firstName: String = "",
    val lastName: String = "",
    val nationalCode: String = "",
    val birthDate: String = "",
    val type: String = "",
    val gender: String = "",
    val passportNumber: String = "",
    val passportExpiry: String = "",
    val nationality: String = "",
    val email: String = "",
    val mobile: String = "",
    val description: String? = null
) : Serializable {

    val name: String
        get() = "$firstName $lastName".trim()
}
