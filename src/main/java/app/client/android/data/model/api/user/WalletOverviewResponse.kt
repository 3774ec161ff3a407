package app.client.android.data.model.api.user

import app.client.core.data.model.api.BaseModel
import app.client.core.data.remote.model.income.daily.DailyProfit
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/wallet/overalldaily: the user's income day by day.
 */
class WalletOverviewResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var data: ArrayList<DailyProfit>? = null
}
