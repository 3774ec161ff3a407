package app.recurrent.user

import com.google.gson.annotations.SerializedName

/**
 * The numbers the user entered lately, kept in the preferences (at most 10, newest last).
 */
class UsedNumbers {

	@SerializedName("numbers")
	var numbers: ArrayList<UserPhoneNumber> = ArrayList()

	/** The same list under the names some screens read it by. */
	val list: ArrayList<UserPhoneNumber>
		get() = numbers

	val phoneNumbers: ArrayList<UserPhoneNumber>
		get() = numbers

	val value: ArrayList<UserPhoneNumber>
		get() = numbers
}
