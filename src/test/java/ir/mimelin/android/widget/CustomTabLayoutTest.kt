package ir.mimelin.android.widget

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import ir.mimelin.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/*
 * The colors are read from the ctbl_* attributes. Robolectric.buildAttributeSet() cannot set them: with
 * res/values/public.xml present, aapt2 files the app's non-public attributes as "^attr-private", which
 * Robolectric's AttributeSetBuilder rejects. So this checks the fallbacks, which the views built in
 * code (TabedActivityView) get.
 */
@RunWith(RobolectricTestRunner::class)
class CustomTabLayoutTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    @Test
    fun withoutAttributesItUsesTheChartColorsAndWhiteForTheSelectedTab() {
        val tabs = CustomTabLayout(context)
        assertEquals(ContextCompat.getColor(context, R.color.chart_color), (tabs.background as ColorDrawable).color)
        val colors = tabs.tabTextColors!!
        assertEquals(
            ContextCompat.getColor(context, R.color.white),
            colors.getColorForState(intArrayOf(android.R.attr.state_selected), 0)
        )
        assertEquals(ContextCompat.getColor(context, R.color.chart_50_overlay), colors.defaultColor)
    }
}
