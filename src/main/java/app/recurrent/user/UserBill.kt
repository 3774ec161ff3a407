package app.recurrent.user

import app.bill.saved.SavedBill
import com.google.gson.annotations.SerializedName

/**
 * The bills the user inquired lately, kept in the preferences.
 */
class UserBill {

	@SerializedName("bills")
	var bills: ArrayList<SavedBill> = ArrayList()

	/** The same list under the name some screens read it by. */
	val items: ArrayList<SavedBill>
		get() = bills
}
