package ir.mimelin.android.utils

/**
 * The invitee list a SubcategoriesActivity shows. It is the same choice the transactions
 * presenter takes, so it is that type under this name.
 */
typealias LatestInviteesType = app.persian.utils.ReferenceType
