package app.flight.model

import app.core.shared.data.network.model.flight.ResultModel
import java.io.Serializable

/**
 * One traveller of a flight search or booking. type is a PassengerType value (adult, child or
 * infant). Every text field starts empty; ticketNumber comes only with a booked ticket.
 */
class Passenger(
    var firstName: String = "",
    var lastName: String = "",
    var nationalCode: String = "",
    var birthDate: String = "",
    var type: String = "",
    var gender: String = "",
    var passportNumber: String = "",
    var passportExpiry: String = "",
    var nationality: String = "",
    var email: String = "",
    var mobile: String = ""
) : Serializable {

    var middleName: String = ""

    var code: String = ""

    var infoCode: String = ""

    var ticketNumber: String? = null

    val passengerType: String
        get() = type

    val fullName: String
        get() = "$firstName $lastName".trim()

    val name: String
        get() = fullName

    /**
     * True when every field the form of this passenger's type asks for has a value: the names,
     * national code, birth date and gender always, the passport number, its expiry, the
     * nationality and the email only when the form shows them.
     */
    fun isFilledFor(input: ResultModel.Item): Boolean {
        if (firstName.isBlank() || lastName.isBlank() || nationalCode.isBlank() ||
            birthDate.isBlank() || gender.isBlank()) return false
        if (input.showPassport && passportNumber.isBlank()) return false
        if (input.showPassportExpiry && passportExpiry.isBlank()) return false
        if (input.showNationality && nationality.isBlank()) return false
        if (input.showEmail && email.isBlank()) return false
        return true
    }

    override fun toString(): String {
        return "Passenger(type=$type, firstName=$firstName, lastName=$lastName, nationalCode=$nationalCode, birthDate=$birthDate, gender=$gender)"
    }
}
