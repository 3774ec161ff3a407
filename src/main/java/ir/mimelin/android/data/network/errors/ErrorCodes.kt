package ir.mimelin.android.data.network.errors

/**
 * Error codes of the server's error body. errorCodes are the ones that mean the session is no
 * longer valid, so the user has to authorize again.
 */
object ErrorCodes {

    const val UNAUTHORIZED = "UNAUTHORIZED"

    val errorCodes = listOf(UNAUTHORIZED)
}
