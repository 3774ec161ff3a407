package app.client.core.data.remote.model.income.daily

/**
 * The income of one day; dayIndex counts back from today (0).
 */
class DailyProfit {

    var dayIndex: Int? = null

    var amount: Long? = null
}
