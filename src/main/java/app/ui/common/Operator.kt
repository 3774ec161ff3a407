package app.ui.common

import app.persian.utils.DigitConverter
import ir.mimelin.android.R
import java.io.Serializable

/**
 * The phone operators. [value] is the name the server uses, [code] the operator's number,
 * [persianName] its display name and [operatorNameTextColor] the color resource the name is shown
 * in. Mobile operators list the top-up types ([chargeTypes]) and SIM card types
 * ([simcardTypes]) they offer. MOKHABERAT is the landline operator.
 */
enum class Operator(
    val value: String,
    val code: Int,
    val persianName: String,
    val operatorNameTextColor: Int,
    val iconRes: Int,
    val chargeTypes: List<ChargeType>,
    val simcardTypes: List<SimcardType>
) : Serializable {
    MCI(
        "mci", 1, "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644", R.color.colorBlue,
        R.drawable.ic_operator_hamrah_aval_black_24,
        listOf(ChargeType.NORMAL, ChargeType.LADIES, ChargeType.YOUNG),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID)
    ),
    IRANCELL(
        "irancell", 2, "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644", R.color.yellow,
        R.drawable.ic_operator_irancell_black_24,
        listOf(ChargeType.NORMAL, ChargeType.AMAZING_IRANCELL),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID)
    ),
    RIGHTEL(
        "rightel", 3, "\u0631\u0627\u06cc\u062a\u0644", R.color.color_purple,
        R.drawable.ic_operator_rightel_gray_24,
        listOf(ChargeType.NORMAL, ChargeType.AMAZING_RIGHTEL),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID)
    ),
    SHATEL(
        "shatel", 4, "\u0634\u0627\u062a\u0644", R.color.BHOrange,
        R.drawable.ic_operator_shatel_gray_24,
        listOf(ChargeType.NORMAL),
        listOf(SimcardType.PREPAID)
    ),
    MOKHABERAT(
        "mokhaberat", 5, "\u0645\u062e\u0627\u0628\u0631\u0627\u062a", R.color.green,
        R.drawable.ic_operator_mokhaberat_24,
        emptyList(),
        emptyList()
    );

    /**
     * A top-up type: [value] as the server names it, [chargeTitle] the receipt title and
     * [chargeNameFa] the short name (both string resources).
     */
    enum class ChargeType(val value: String, val chargeTitle: Int, val chargeNameFa: Int) : Serializable {
        NORMAL("normal", R.string.charge_type_normal_title, R.string.charge_type_normal),
        AMAZING_IRANCELL("amazing", R.string.charge_type_amazing_irancell_title, R.string.charge_type_amazing_irancell),
        AMAZING_RIGHTEL("exciting", R.string.charge_type_amazing_rightel_title, R.string.charge_type_amazing_rightel),
        LADIES("ladies", R.string.charge_type_ladies_title, R.string.charge_type_ladies),
        YOUNG("young", R.string.charge_type_young_title, R.string.charge_type_young),
        IRANCELL_POSTPAID_BILL(
            "postpaid_bill",
            R.string.charge_type_irancell_postpaid_bill_title,
            R.string.charge_type_irancell_postpaid_bill
        );

        companion object {
            /** The type whose [value] is [value], or null. */
            @JvmStatic
            fun find(value: String?): ChargeType? = values().firstOrNull { it.value == value }

            @JvmStatic
            fun getChargeType(value: String?): ChargeType? = find(value)
        }
    }

    /** A SIM card type: [value] as the server names it, [simTypeFa] its display name. */
    enum class SimcardType(val value: String, val simTypeFa: Int) : Serializable {
        PREPAID("prepaid", R.string.sim_type_prepaid),
        POSTPAID("postpaid", R.string.sim_type_postpaid)
    }

    /** The SIM card type of an internet-package request, by the same server names. */
    enum class SimType(val value: String) : Serializable {
        PREPAID(SimcardType.PREPAID.value),
        POSTPAID(SimcardType.POSTPAID.value)
    }

    companion object {

        /** Mobile prefixes after "09" (the two digits that follow), by operator. */
        private val MCI_PREFIXES = (10..19).toList() + (90..94).toList()
        private val IRANCELL_PREFIXES = listOf(1, 2, 3, 4, 5, 30, 33, 35, 36, 37, 38, 39, 41)
        private val RIGHTEL_PREFIXES = listOf(20, 21, 22)
        private val SHATEL_PREFIXES = listOf(98)

        /**
         * The operator of a phone number: mobile numbers (09xx, 989xx, +989xx) by their prefix,
         * landlines (0 and an area code from 1 to 8) as MOKHABERAT. Null for anything else.
         */
        @JvmStatic
        fun fromPhoneNumber(phone: CharSequence?): Operator? {
            if (phone == null) return null
            var number = DigitConverter.toEnglishDigits(phone).replace(" ", "")
            if (number.startsWith("+98")) number = "0" + number.substring(3)
            else if (number.startsWith("0098")) number = "0" + number.substring(4)
            else if (number.startsWith("98")) number = "0" + number.substring(2)
            else if (number.startsWith("9")) number = "0$number"
            if (number.length < 4 || !number.startsWith("0")) return null
            if (number[1] != '9') {
                return if (number[1] in '1'..'8') MOKHABERAT else null
            }
            val prefix = number.substring(2, 4).toIntOrNull() ?: return null
            return when {
                prefix in MCI_PREFIXES -> MCI
                prefix in IRANCELL_PREFIXES -> IRANCELL
                prefix in RIGHTEL_PREFIXES -> RIGHTEL
                prefix in SHATEL_PREFIXES -> SHATEL
                else -> null
            }
        }

        @JvmStatic
        fun fromPhone(phone: CharSequence?): Operator? = fromPhoneNumber(phone)

        @JvmStatic
        fun fromNumber(phone: CharSequence?): Operator? = fromPhoneNumber(phone)

        @JvmStatic
        fun getByNumber(phone: CharSequence?): Operator? = fromPhoneNumber(phone)

        @JvmStatic
        fun getOperatorType(phone: CharSequence?): Operator? = fromPhoneNumber(phone)

        /** The operator whose server name is [value] (case ignored), or null. */
        @JvmStatic
        fun fromValue(value: String?): Operator? = values().firstOrNull { it.value.equals(value, true) }

        /** As [fromValue], also accepting the enum name (e.g. "IRANCELL"). */
        @JvmStatic
        fun fromName(name: String?): Operator? =
            fromValue(name) ?: values().firstOrNull { it.name.equals(name, true) }

        @JvmStatic
        fun fromCode(value: String?): Operator? = fromName(value)

        @JvmStatic
        fun getOperatorTypeByName(name: String?): Operator? = fromName(name)

        @JvmStatic
        fun codeOf(operator: Operator?): Int? = operator?.code

        /** The Persian name of the operator named [value], or "" when unknown. */
        @JvmStatic
        fun getPersianName(value: String?): String = fromName(value)?.persianName ?: ""

        @JvmStatic
        fun getName(value: String?): String = getPersianName(value)

        @JvmStatic
        fun localizedName(value: String?): String = getPersianName(value)

        /** The operator's logo drawable, or 0 without an operator. */
        @JvmStatic
        fun getIconRes(operator: Operator?): Int = operator?.iconRes ?: 0

        @JvmStatic
        fun getIconRes(value: String?): Int = getIconRes(fromName(value))

        @JvmStatic
        fun getOperatorIcon(operator: Operator?): Int = getIconRes(operator)

        @JvmStatic
        fun iconOf(operator: Operator?): Int = getIconRes(operator)

        @JvmStatic
        fun iconFor(operator: Operator?): Int = getIconRes(operator)

        @JvmStatic
        fun getDrawableResByOperator(operator: Operator?): Int = getIconRes(operator)
    }
}
