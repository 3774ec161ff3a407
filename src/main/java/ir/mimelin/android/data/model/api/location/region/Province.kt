package ir.mimelin.android.data.model.api.location.region

import app.ui.bottomsheet.ModelBase

/**
 * A province, offered in a picker by its name.
 */
class Province(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = ""
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name
}
