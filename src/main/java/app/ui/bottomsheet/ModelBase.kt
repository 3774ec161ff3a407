package app.ui.bottomsheet

import java.io.Serializable

/**
 * An entry of the selection sheets (SelectItemBottomSheet, ListBottomSheet). A subclass gives the
 * shown name, an id for the selected mark, and optionally a second text and an icon url.
 */
abstract class ModelBase : Serializable {

    open fun getId(): Int = 0

    /** The text a sheet shows and searches. */
    open fun getName(): String = ""

    /** The entry's second text. */
    open fun getTitle(): String = ""

    open fun getIconUrl(): String? = null

    open fun getReceiptId(): Int = 0

    open fun getInsureCompanyNameValue(): String? = null

    /** The shown text, as ListBottomSheet reads it (the same as getName()). */
    val title: String
        @JvmName("titleText") get() = getName()

    /** The icon url, or "" without one. */
    val icon: String
        @JvmName("iconText") get() = getIconUrl() ?: ""
}
