package insurance.model

import app.ui.bottomsheet.ModelBase

/**
 * A no-claims discount level of a third party policy; value is what a quote request sends.
 */
class ThirdPartyDiscount(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val value: Int = 0
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name
}
