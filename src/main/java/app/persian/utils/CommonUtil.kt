package app.persian.utils

/** The encoding helpers of the preferences (Base64 UTF-8 JSON) and unique ids. */
object CommonUtil {

    @JvmStatic
    fun decodeBase64Utf8(data: String): String = PersianTextUtils.decodeBase64Utf8(data)

    @JvmStatic
    fun encodeBase64Utf8(data: String): String = PersianTextUtils.encodeBase64Utf8(data)

    @JvmStatic
    fun generateUuid(): String = PersianTextUtils.generateUuid()
}
