package ir.mimelin.android.data.model.api.location.region

import app.ui.bottomsheet.ModelBase

/**
 * A city of a province, offered in a picker by its name.
 */
class City(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val provinceId: Int = 0
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name
}
