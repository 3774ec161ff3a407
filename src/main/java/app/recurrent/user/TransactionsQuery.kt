package app.recurrent.user

/**
 * Query of user/wallet/overalldaily: count days of income, starting offset days back.
 */
class TransactionsQuery(
	val offset: Int,
	val count: Int
) {

	fun toMap(): Map<String, String> {
		val map = HashMap<String, String>()
		map["offset"] = offset.toString()
		map["count"] = count.toString()
		return map
	}
}
