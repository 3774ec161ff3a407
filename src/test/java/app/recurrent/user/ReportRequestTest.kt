/*
 * Checks that ReportRequest sends the offset as a string, and the period and reference type by
 * their server names.
 */
package app.recurrent.user

import app.persian.utils.ReferenceType
import ir.mimelin.android.utils.Period
import org.junit.Assert.assertEquals
import org.junit.Test

class ReportRequestTest {

    @Test
    fun sendsTheOffsetAsTextAndPeriodAndKindByTheirServerValues() {
        assertEquals(
            mapOf("offset" to "2", "period" to "weekly", "type" to "referId"),
            ReportRequest(2, Period.WEEKLY, ReferenceType.REFER_ID).toMap()
        )
    }
}
