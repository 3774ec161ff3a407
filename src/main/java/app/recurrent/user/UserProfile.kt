/*
 * Holds a user's account data as Gson reads it from the JSON keys named in each @SerializedName.
 * Nested value types carry the credit, email, role, invite counts and message counts. Several
 * members are read-only aliases that return a primary field, so each value is stored in one place
 * but can be read under more than one name. The list fields start as empty ArrayLists but are
 * nullable, so readers still have to handle null.
 */
package app.recurrent.user

import app.bill.saved.SavedBill
import app.ui.common.AuthenticationStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so UserProfile() gives an unverified profile with empty strings,
 * zero credit and empty lists; verificationStatus starts as AuthenticationStatus.UNVERIFIED.value.
 */
class UserProfile(
		@SerializedName("name") var name: String? = null,
		@SerializedName("phone") var phone: String = "",
		@SerializedName("passwordIsSet") var passwordIsSet: Boolean = false,
		@SerializedName("credit") var credit: UserCredit = UserCredit(),
		@SerializedName("email") var email: EmailInfo? = null,
		@SerializedName("referrer") var referrer: String = "",
		@SerializedName("mainReferralLink") var mainReferralLink: String = "",
		@SerializedName("role") var role: UserRole? = null,
		@SerializedName("favoriteNumbers") @set:JvmName("favoriteNumbers") var favoriteNumbers: ArrayList<UserPhoneNumber>? = ArrayList(),
		@SerializedName("favoriteBillIds") var favoriteBillIds: ArrayList<SavedBill>? = ArrayList(),
		@SerializedName("ibans") val ibans: ArrayList<CreditRecord>? = ArrayList(),
		@SerializedName("ids") var ids: ArrayList<String>? = ArrayList(),
		@SerializedName("invitees") var inviteesCount: InviteCount = InviteCount(),
		@SerializedName("messages") var messagesCount: MessageCount = MessageCount(),
		@SerializedName("verificationStatus") var verificationStatus: String = AuthenticationStatus.UNVERIFIED.value,
		@SerializedName("id") var id: String? = null
) {
	/** The same fields under the names some screens read them by. */
	val userName: String?
		get() = name

	val isPasswordSet: Boolean
		get() = passwordIsSet

	val invitees: InviteCount
		get() = inviteesCount

	val messageInfo: MessageCount
		get() = messagesCount

	/**
	 * Returns the same list instance as ibans, not a copy, so any change made through it also
	 * shows in ibans.
	 */
	fun getShebaList(): ArrayList<CreditRecord>? = ibans

	fun setFavoriteNumbers(numbers: ArrayList<UserPhoneNumber>?) {
		favoriteNumbers = numbers
	}

	/**
	 * current and allTime may be null after parsing, while blockedCredit is always an Int.
	 */
	data class UserCredit(
			@SerializedName("current") var current: Int? = 0,
			@SerializedName("allTime") var allTime: Int? = 0,
			@SerializedName("blockedCredit") var blockedCredit: Int = 0
	) {
		/**
		 * Uses integer division and maps null or 0 to 0, so current 12345 gives 1234 and current 9
		 * gives 0; negatives truncate toward zero, so -15 gives -1.
		 */
		val currentTenth: Int
			get() = if (current != null && current != 0) (current!! / 10) else 0

		val blockedAmount: Int
			get() = blockedCredit

		/** The credit in Toman (currentTenth), as the wallet screens show it. */
		val amount: Long
			get() = currentTenth.toLong()
	}

	data class EmailInfo(
			@SerializedName("email") val email: String = "",
			@SerializedName("pendingEmail") val pendingEmail: String = ""
	) : Serializable {
		override fun toString(): String {
			return "Email(email=$email, pendingEmail=$pendingEmail)"
		}
	}

	/**
	 * score is declared as Number, so callers have to convert it before doing arithmetic on it.
	 */
	data class UserRole(
			@SerializedName("name") var name: String = "",
			@SerializedName("description") var description: String = "",
			@SerializedName("persian") var persian: String = "",
			@SerializedName("score") var score: Number? = null,
			@SerializedName("upperRole") var upperRole: String = "",
			@SerializedName("progressPercentage") var progressPercentage: Int? = null,
			@SerializedName("motto") var motto: String? = null
	) : Serializable {
		override fun toString(): String {
			return "Role(name=$name, description=$description, persian=$persian, score=$score, upperRole=$upperRole, progressPercentage=$progressPercentage, motto=$motto)"
		}
	}

	data class InviteCount(
			@SerializedName("direct") val direct: Int = 0,
			@SerializedName("all") val all: Int = 0
	) {
		override fun toString(): String {
			return "Invite(direct=$direct, all=$all)"
		}
	}

	data class MessageCount(
			@SerializedName("unread") val unread: Int = 0,
			@SerializedName("all") val all: Int = 0
	) : Serializable {
		/**
		 * An alias for unread.
		 */
		val unreadCount: Int
			get() = unread

		override fun toString(): String {
			return "Message(unread=$unread, all=$all)"
		}
	}
}
