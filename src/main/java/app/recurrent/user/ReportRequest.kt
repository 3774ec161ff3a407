package app.recurrent.user

import app.persian.utils.ReferenceType
import ir.mimelin.android.utils.Period

/**
 * Query of user/latestInviteesCount: the people joined in one period, counted from offset periods
 * back, for one kind of reference.
 */
class ReportRequest(
	val offset: Int,
	val period: Period,
	val type: ReferenceType
) {

	fun toMap(): Map<String, String> {
		val map = HashMap<String, String>()
		map["offset"] = offset.toString()
		map["period"] = period.value
		map["type"] = type.type
		return map
	}
}
