package ir.mimelin.android.widget

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import ir.mimelin.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app: attributes of the custom views, set in the app's own layouts (inflating them is the way
 * to pass the private attributes, which Robolectric.buildAttributeSet() refuses).
 */
@RunWith(RobolectricTestRunner::class)
class LayoutAttributesTest {

    private val inflater = LayoutInflater.from(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    @Test
    fun theCodeLengthAndTheMainTextOfTheLayoutsTakeEffect() {
        // fragment_verify: app:codeLength="5" gives five boxes (4 without it).
        val code = inflater.inflate(R.layout.fragment_verify, null).findViewById<VerifyCodeEditText>(R.id.etCode)
        assertEquals(5, code.childCount)
        assertEquals(4, VerifyCodeEditText(inflater.context).childCount)

        // fragment_pre_register: app:stv_mainText, its #...# part made a link.
        val terms = inflater.inflate(R.layout.fragment_pre_register, null).findViewById<SpannableTextView>(R.id.tvTerms)
        val text = terms.text as Spanned
        assertEquals("By continuing you accept the  terms and conditions .", text.toString())
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("terms and conditions", text.substring(text.getSpanStart(link), text.getSpanEnd(link)).trim())
    }
}
