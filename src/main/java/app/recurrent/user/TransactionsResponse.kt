package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * Answer of user/shortcuts (GET, POST, DELETE) and transaction/{identifier}: the transactions
 * asked for.
 */
class TransactionsResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val data: Data? = null

	class Data {
		@SerializedName("transactions")
		val transactions: ArrayList<Transaction>? = null

		/** The same list, empty when none came. */
		val items: ArrayList<Transaction>
			get() = transactions ?: ArrayList()
	}
}
