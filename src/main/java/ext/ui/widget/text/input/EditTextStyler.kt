package ext.ui.widget.text.input

import android.view.Gravity
import com.google.android.material.textfield.TextInputLayout

/**
 * The look of the forms' TextInputLayouts: an input without the box background, and the input
 * text and the lines under it placed by gravity.
 */
object EditTextStyler {

    /** No filled or outlined box: the field's own background (a shadowed card) shows. */
    @JvmStatic
    fun style(layout: TextInputLayout) {
        layout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_NONE
        layout.isHintAnimationEnabled = true
    }

    /**
     * [textGravity] places the typed text (and so the floating label, which TextInputLayout
     * aligns with it); [lineGravity] places the helper and error lines under the input.
     */
    @JvmStatic
    fun align(layout: TextInputLayout, lineGravity: Int, textGravity: Int) {
        layout.editText?.gravity = textGravity
        layout.gravity = lineGravity and Gravity.HORIZONTAL_GRAVITY_MASK
    }
}
