package app.persian.utils

import app.recurrent.user.ReferInfo
import java.io.Serializable

/**
 * Which list of referred people is requested: the whole account, one refer id, or the deleted
 * ids. [type] is the value sent to the server; [myReferId] is the refer code a REFER_ID (or
 * DELETED) request is about. Each constant is a new value, equal to the others of its type, so
 * the code set on one travels with it in an Intent extra ("TYPE").
 */
class ReferenceType private constructor(val type: String) : Serializable {

    private var referCode: ReferInfo.ReferCode? = null

    val myReferId: ReferInfo.ReferCode?
        get() = referCode

    fun setMyReferId(referCode: ReferInfo.ReferCode?) {
        this.referCode = referCode
    }

    override fun equals(other: Any?) = other is ReferenceType && other.type == type

    override fun hashCode() = type.hashCode()

    companion object {
        val ACCOUNT get() = ReferenceType("account")
        val USER_ID get() = ReferenceType("userId")
        val REFER_ID get() = ReferenceType("referId")
        val DELETED get() = ReferenceType("deleted")
    }
}
