package insurance.model

import app.ui.bottomsheet.ModelBase

/**
 * A municipal district (1..22) of the delivery city.
 */
class InsuranceDistrict(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = ""
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name
}
