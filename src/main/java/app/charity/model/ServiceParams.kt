package app.charity.model

/**
 * Query of services/elements/one/{id} when a charity's sheba element is asked for.
 */
class ServiceParams(
    val type: String = "sheba"
) {

    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["type"] = type
        return map
    }
}
