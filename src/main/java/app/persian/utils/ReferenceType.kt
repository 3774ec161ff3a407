package app.persian.utils

import app.recurrent.user.ReferInfo
import java.io.Serializable

/**
 * Which list of referred people is requested: the whole account, one refer id, or the deleted
 * ids. [type] is the value sent to the server; [myReferId] is the refer code a REFER_ID (or
 * DELETED) request is about. The enum travels in an Intent extra ("TYPE").
 */
enum class ReferenceType(val type: String) : Serializable {
    ACCOUNT("account"),
    USER_ID("userId"),
    REFER_ID("referId"),
    DELETED("deleted");

    private var referCode: ReferInfo.ReferCode? = null

    val myReferId: ReferInfo.ReferCode?
        get() = referCode

    fun setMyReferId(referCode: ReferInfo.ReferCode?) {
        this.referCode = referCode
    }
}
