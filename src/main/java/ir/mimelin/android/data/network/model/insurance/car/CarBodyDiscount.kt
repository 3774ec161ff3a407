package ir.mimelin.android.data.network.model.insurance.car

import java.io.Serializable

/**
 * A no-claims discount level of a body insurance policy.
 */
class CarBodyDiscount(
    val id: Int = 0,
    val title: String? = null
) : Serializable
