package app.persian.utils

/**
 * Turns Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits into ASCII digits, so
 * numbers typed on a Persian keyboard can be sent to the server. Other characters are kept.
 */
object DigitConverter {

    @JvmStatic
    fun toEnglishDigits(text: CharSequence?): String {
        if (text == null) return ""
        val out = StringBuilder(text.length)
        for (c in text) {
            out.append(
                when (c) {
                    in '\u06F0'..'\u06F9' -> '0' + (c - '\u06F0')
                    in '\u0660'..'\u0669' -> '0' + (c - '\u0660')
                    else -> c
                }
            )
        }
        return out.toString()
    }

    @JvmStatic
    fun convert(text: CharSequence?): String = toEnglishDigits(text)

    @JvmStatic
    fun convertDigits(text: CharSequence?): String = toEnglishDigits(text)

    @JvmStatic
    fun normalize(text: CharSequence?): String = toEnglishDigits(text)

    @JvmStatic
    fun toLatinDigits(text: CharSequence?): String = toEnglishDigits(text)
}
