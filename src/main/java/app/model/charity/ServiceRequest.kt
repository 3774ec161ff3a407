package app.model.charity

import app.persian.utils.ShowcaseType

/**
 * A request for the elements of a showcase section: key names the section, and the type goes in
 * the query.
 */
class ServiceRequest(
    val type: ShowcaseType,
    val key: String? = null
) {

    val params: Map<String, String>
        get() = hashMapOf("type" to type.value)
}
