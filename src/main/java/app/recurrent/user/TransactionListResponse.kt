package app.recurrent.user

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * The user's income per day (user/wallet/overalldaily).
 */
class TransactionListResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean = false

	@SerializedName("data")
	val data: ArrayList<DailyProfit>? = null

	/**
	 * The income of one day; dayOffset counts the days back from today (0 = today). count is the
	 * running number of the day in the listing, from which the next page of days starts.
	 */
	class DailyProfit(
		@SerializedName("title") val title: String = "",
		@SerializedName("amount") val amount: Long = 0,
		@SerializedName("dayOffset") val dayOffset: Int? = null,
		@SerializedName("count") val count: Int? = null
	)
}
