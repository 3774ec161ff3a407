package insurance.model

import app.bill.guide.GuideResponse
import app.ui.bottomsheet.ModelBase

/**
 * An insurance company. code tells the special entries apart: -1 means no former insurance
 * (the car is new) and -2 an insurer that needs no former policy details. guides hold the help
 * texts of the company's form fields, each under its key.
 */
class InsuranceCompany(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val code: Int = 0,
    val logoUrl: String? = null,
    val guides: ArrayList<Guide>? = null
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name

    override fun getIconUrl(): String? = logoUrl

    class Guide(
        val key: String? = null,
        val markups: ArrayList<GuideResponse.Markup>? = null
    ) : java.io.Serializable
}
