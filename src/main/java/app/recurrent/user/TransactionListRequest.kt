package app.recurrent.user

/**
 * Query of user/latestInvitees: one page of the people who joined, for one kind of reference and,
 * for a refer id, that id.
 */
class TransactionListRequest(
	val page: Int,
	val size: String,
	val type: String,
	val referId: String? = null
) {

	fun toMap(): Map<String, String> {
		val map = HashMap<String, String>()
		map["page"] = page.toString()
		map["size"] = size
		map["type"] = type
		referId?.let { map["referId"] = it }
		return map
	}

	fun toParams(): Map<String, String> = toMap()
}
