/*
 * Turns one wallet history entry, which Gson parses into info, transaction and user parts, into
 * display values: a formatted issue time, a description line, a text color and an icon resource.
 * The info type and the transaction's English type name choose which strings and drawables are
 * used. Texts are read through Base.getInstance().applicationContext, so that instance must exist
 * before a description is built. Each of the four classes defines value equality and hashing over
 * its JSON fields, so items can be compared by content.
 */
package app.recurrent.user

import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.persian.utils.PersianTextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WalletItem(
		@SerializedName("info") val info: WalletInfo? = null,
		@SerializedName("transaction") val transaction: WalletTransaction? = null,
		@SerializedName("user") val user: WalletUser? = null
) : Serializable {
	
	/**
	 * Not part of equals, hashCode or toString, so two items that differ only in status compare
	 * equal.
	 */
	var status = 1
	
	fun getFormattedIssuedAt(): String {
		// When info or issuedAt is null, the string "0" is passed to the formatter instead.
		return PersianTextUtils.formatTimestamp(info?.issuedAt ?: "0")
	}
	
	fun getTransactionDescription(): String {
		// Only the seven listed English type names get a description; any other name, including
		// "moneyTransfer" or a null type, returns an empty string.
		return when (transaction?.typeName?.english) {
			"airlineTicket", "mobileInternetPackage", "bill", "withdrawal", "addCredit", "topup", "charity" -> {
				transaction?.typeName?.persian?.let { }
				
				// Default description based on user info
				val description = if (user?.self == true) {
					Base.getInstance().applicationContext.getString(R.string.charge_your_own_number)
				} else {
					val userPhone = user?.phone ?: "-"
					Base.getInstance().applicationContext.getString(R.string.charge_specific_number, userPhone)
				}
				
				// Add refer ID if available
				val referInfo = user?.referId?.let {
					if (it.isNotEmpty() && !user.self)
						Base.getInstance().applicationContext.getString(R.string.charge_via_link, it)
					else ""
				} ?: ""
				
				" $referInfo - $description"
			}
			else -> ""
		}
	}
	
	fun getColorResId(): Int {
		// A negative amountRial gives light_red and zero or positive gives green; a missing info
		// gives menu_title. For example, -5000 gives red and 0 gives green.
		return info?.let {
			if (it.amountRial < 0) {
				R.color.light_red
			} else {
				R.color.green
			}
		} ?: R.color.menu_title
	}
	
	fun getIconResId(): Int {
		// Only "profit" entries look at the transaction type name. An unknown name, or any other
		// info type, returns 0, which is not a valid Android resource id.
		return when (info?.type) {
			"profit" -> {
				when (transaction?.typeName?.english) {
					"airlineTicket" -> R.drawable.ic_airplane
					"mobileInternetPackage" -> R.drawable.ic_mobile_multimedia
					"bill" -> R.drawable.ic_bill
					"topup" -> R.drawable.ic_bill_topup
					"moneyTransfer" -> R.drawable.ic_bill_credit_transfer
					"withdrawal" -> R.drawable.ic_bill_funds
					"charity" -> R.drawable.ic_bill_charity
					"addCredit" -> R.drawable.ic_bill_credit_recharge
					else -> 0
				}
			}
			"decreaseCreditByAdmin" -> R.drawable.ic_bill_funds
			"blockCredit" -> R.drawable.ic_bill_funds
			"addCreditByAdmin" -> R.drawable.ic_bill_credit_recharge
			"unblockCredit" -> R.drawable.ic_bill_credit_recharge
			else -> 0
		}
	}
	
	
	/**
	 * Compares the three parts by their own equals, which each nested class defines by field, so
	 * two separately parsed items with the same JSON compare equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is WalletItem) return false
		
		if (info != other.info) return false
		if (transaction != other.transaction) return false
		if (user != other.user) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		// Uses the usual 31-multiplier combination with 0 for null parts, which matches equals:
		// equal items give equal hashes.
		var result = info?.hashCode() ?: 0
		result = 31 * result + (transaction?.hashCode() ?: 0)
		result = 31 * result + (user?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "WalletItem(info=$info, transaction=$transaction, user=$user)"
	}
	
	/**
	 * amountRial is a plain Int that defaults to 0; its sign alone decides the color in
	 * getColorResId.
	 */
	class WalletInfo(
			@SerializedName("amountRial") val amountRial: Int = 0,
			@SerializedName("type") val type: String? = null,
			@SerializedName("persianDescription") val persianDescription: String? = null,
			@SerializedName("issuedAt") val issuedAt: String? = null
	) : Serializable {
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is WalletInfo) return false
			
			if (amountRial != other.amountRial) return false
			if (type != other.type) return false
			if (persianDescription != other.persianDescription) return false
			if (issuedAt != other.issuedAt) return false
			
			return true
		}
		
		override fun hashCode(): Int {
			// Starts from amountRial itself and folds in the three nullable strings, with 0 for
			// null, so the hash stays consistent with the four-field equals.
			var result = amountRial
			result = 31 * result + (type?.hashCode() ?: 0)
			result = 31 * result + (persianDescription?.hashCode() ?: 0)
			result = 31 * result + (issuedAt?.hashCode() ?: 0)
			return result
		}
		
		override fun toString(): String {
			return "Info(amountRial=$amountRial, type=$type, persianDescription=$persianDescription, issuedAt=$issuedAt)"
		}
	}
	
	class WalletTransaction(
			@SerializedName("typeName") val typeName: TypeName? = null
	) : Serializable {
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is WalletTransaction) return false
			
			if (typeName != other.typeName) return false
			
			return true
		}
		
		override fun hashCode(): Int {
			return typeName?.hashCode() ?: 0
		}
		
		override fun toString(): String {
			return "Transaction(typeName=$typeName)"
		}
		
		/**
		 * english is the key that getTransactionDescription and getIconResId switch on; persian is
		 * only used in equality, hashing and toString.
		 */
		class TypeName(
				@SerializedName("english") val english: String? = null,
				@SerializedName("persian") val persian: String? = null
		) : Serializable {
			
			override fun equals(other: Any?): Boolean {
				if (this === other) return true
				if (other !is TypeName) return false
				
				if (english != other.english) return false
				if (persian != other.persian) return false
				
				return true
			}
			
			override fun hashCode(): Int {
				var result = english?.hashCode() ?: 0
				result = 31 * result + (persian?.hashCode() ?: 0)
				return result
			}
			
			override fun toString(): String {
				return "TypeName(english=$english, persian=$persian)"
			}
		}
	}
	
	/**
	 * self decides whether getTransactionDescription uses the own-number text and whether it
	 * leaves out the referral text.
	 */
	class WalletUser(
			@SerializedName("phone") val phone: String? = null,
			@SerializedName("referId") val referId: String? = null,
			@SerializedName("self") val self: Boolean = false
	) : Serializable {
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is WalletUser) return false
			
			if (phone != other.phone) return false
			if (referId != other.referId) return false
			if (self != other.self) return false
			
			return true
		}
		
		override fun hashCode(): Int {
			var result = phone?.hashCode() ?: 0
			result = 31 * result + (referId?.hashCode() ?: 0)
			// The Boolean is folded in as 1 or 0 so that it follows the same 31-multiplier scheme
			// as the string fields.
			result = 31 * result + (if (self) 1 else 0)
			return result
		}
		
		override fun toString(): String {
			return "User(phone=$phone, referId=$referId, self=$self)"
		}
	}
}
