package ir.mimelin.android.data.model.api.flight

import java.io.Serializable

/**
 * The ids of the passengers picked for a refund, passed on to the refund steps.
 */
class PersonId(val personId: ArrayList<String>? = null) : Serializable
