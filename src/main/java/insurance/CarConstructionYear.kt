package insurance

import app.ui.bottomsheet.ModelBase

/**
 * A car's construction year as offered in the year picker: id is the Jalali year sent with a
 * quote, name the label shown (both calendars, e.g. "2019 - 1398").
 */
class CarConstructionYear(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = ""
) : ModelBase() {

    val year: Int
        get() = id

    override fun getId(): Int = id

    override fun getName(): String = name
}
