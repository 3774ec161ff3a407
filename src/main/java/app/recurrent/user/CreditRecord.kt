package app.recurrent.user

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One IBAN (sheba) of the user (UserProfile.ibans, user/bank/iban): the IBAN, its owner's first
 * and last name and its bank.
 */
class CreditRecord(
	@SerializedName("iban") val iban: String = "",
	@SerializedName("fName") val firstName: String = "",
	@SerializedName("lName") val lastName: String = "",
	@SerializedName("bank") @get:JvmName("bankName") val bankName: String = ""
) : Serializable {

	@get:JvmName("ownerName")
	val ownerName: String
		get() = "$firstName $lastName".trim()

	val holderName: String
		get() = ownerName

	val sheba: String
		get() = iban

	val cardNumber: String
		get() = iban

	/**
	 * The account number held in the IBAN: the digits after the bank code, leading zeros dropped.
	 */
	val accountNumber: String
		get() {
			val digits = iban.filter { it.isDigit() }
			return if (digits.length > 5) digits.substring(5).trimStart('0') else ""
		}

	val number: String
		get() = accountNumber

	val shareText: String
		get() = "$ownerName\n$iban"

	/**
	 * The bank's Persian name, looked up as DebitCard.persianName does for the same bank name.
	 */
	val persianName: String
		get() = DebitCard().also { it.bankName = bankName }.persianName ?: ""

	fun getBankName(): String = bankName

	fun getOwnerName(): String = ownerName

	fun getShebaNumber(): String = iban

	/**
	 * The three-digit bank code of the IBAN (after the two check digits).
	 */
	fun getBankCode(): String = bankCode(iban)

	companion object {

		/**
		 * IBAN bank codes of the Iranian banks, by the bank names DebitCard uses.
		 */
		private val BANK_CODES = mapOf(
			"011" to DebitCard.SANATVAMADAN,
			"012" to DebitCard.MELLAT,
			"013" to DebitCard.REFAH,
			"014" to DebitCard.MASKAN,
			"015" to DebitCard.SEPAH,
			"016" to DebitCard.KESHAVARZI,
			"017" to DebitCard.MELLI,
			"018" to DebitCard.TEJARAT,
			"019" to DebitCard.SADERAT,
			"020" to DebitCard.TOSEESADERAT,
			"021" to DebitCard.POSTBANKIRAN,
			"022" to DebitCard.TOSEETAAVON,
			"051" to DebitCard.TOSEE,
			"052" to DebitCard.GHAVAMIN,
			"053" to DebitCard.KARAFARIN,
			"054" to DebitCard.PARSIAN,
			"055" to DebitCard.EGHTESADNOVIN,
			"056" to DebitCard.SAMAN,
			"057" to DebitCard.PASARGAD,
			"058" to DebitCard.SARMAYE,
			"059" to DebitCard.SINA,
			"060" to DebitCard.MEHR,
			"061" to DebitCard.SHAHR,
			"062" to DebitCard.AYANDEH,
			"063" to DebitCard.ANSAR,
			"064" to DebitCard.GARDESHGARI,
			"065" to DebitCard.HEKMAT,
			"066" to DebitCard.DEY,
			"069" to DebitCard.IRANZAMIN,
			"070" to DebitCard.RESALAT,
			"073" to DebitCard.KOWSAR,
			"075" to DebitCard.MELAL,
			"078" to DebitCard.KHAVARMIANE,
			"079" to DebitCard.MEHREGHTESAD
		)

		private fun bankCode(iban: String): String {
			val digits = iban.filter { it.isDigit() }
			return if (digits.length >= 5) digits.substring(2, 5) else ""
		}

		/**
		 * The bank of an IBAN (with or without "IR", spaces allowed), or null when its bank code
		 * is unknown.
		 */
		fun findBankName(iban: String): String? = BANK_CODES[bankCode(iban)]
	}
}
