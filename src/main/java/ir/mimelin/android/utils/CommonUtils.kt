package ir.mimelin.android.utils

import java.util.UUID

object CommonUtils {

    /** A random UUID string, used for unique file names. */
    @JvmStatic
    fun generateUuid(): String = UUID.randomUUID().toString()
}
