package app.data.model

/**
 * The body of a refused request (HTTP 400, 403, 404, 500, ...). BaseObserver reads message and
 * code from it; the money-transfer screens compare code with the bank's answer codes ("005",
 * "051"), so code stays a String.
 */
class ErrorResponse(
    val message: String? = null,
    val code: String? = null
)
