package ir.mimelin.android.data.model.api.charity

import java.io.Serializable

/**
 * A charity of the charity showcase: its id (what a donation sends), name and title, description,
 * logo and banner images, its IBAN (sheba) and kind (charityType picks its icon).
 */
class Charity(
    val id: String = "",
    val name: String? = null,
    val title: String? = null,
    val description: String? = null,
    val logoUrl: String? = null,
    val imageUrl: String? = null,
    val sheba: String? = null,
    val charityType: Int = 0
) : Serializable
