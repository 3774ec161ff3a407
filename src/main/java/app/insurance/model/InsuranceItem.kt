package app.insurance.model

import app.ui.bottomsheet.ModelBase

/**
 * An insurance entry: a menu entry of the insurance screens (id, title, icon and what a tap
 * does), a damage count of the third party lists (id, title, value), or a Dana insurance request
 * (its identifier and tracking code).
 */
class InsuranceItem(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val iconRes: Int = 0
) : ModelBase() {

    val value: Int = 0

    /** A menu entry's key: its id. */
    val type: Int
        get() = id

    val code: String = ""

    private val identifier: String = ""

    /** What a tap on this menu entry does; nothing unless set. */
    var onClick: () -> Unit = {}

    fun getIdentifier(): String = identifier

    override fun getId(): Int = id

    override fun getName(): String = name
}
