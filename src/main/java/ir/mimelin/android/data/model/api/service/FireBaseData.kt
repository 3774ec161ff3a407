package ir.mimelin.android.data.model.api.service

import java.io.Serializable

/**
 * The custom payload of a push message: the deep link to open (intent) and the extras to put on
 * it, by type.
 */
class FireBaseData : Serializable {
    val intent: String = ""
    val intParams: HashMap<String, Int> = HashMap()
    val stringParams: HashMap<String, String> = HashMap()
    val longParams: HashMap<String, Long> = HashMap()
}
