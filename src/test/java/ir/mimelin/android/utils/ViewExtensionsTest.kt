/*
 * Checks the ignoreEnglishCharacters filter on a plain EditText.
 */
package ir.mimelin.android.utils

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {

    @Test
    fun ignoreEnglishCharactersDropsLatinLettersAndKeepsPersianText() {
        val field = EditText(ApplicationProvider.getApplicationContext())
        field.ignoreEnglishCharacters()
        field.setText("Ali \u0639\u0644\u06CC 12")
        // Only the three Latin letters are dropped; the leading space, the Persian letters and the
        // ASCII digits 12 all stay.
        assertEquals(" \u0639\u0644\u06CC 12", field.text.toString())
    }
}
