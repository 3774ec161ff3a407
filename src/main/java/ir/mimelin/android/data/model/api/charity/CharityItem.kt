package ir.mimelin.android.data.model.api.charity

/**
 * The charity a donation request carries; the same model as a showcase charity.
 */
typealias CharityItem = Charity
