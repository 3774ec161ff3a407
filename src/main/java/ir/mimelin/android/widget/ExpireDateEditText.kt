/*
 * Collects a card expiry date in two numeric fields of two digits each, the first hinted as a year
 * and the second as a month, with an error line beneath them. The month field's watcher checks
 * each change, tints the whole view, sets the message and, once a valid two-digit month is
 * entered, moves focus to the year field. The year field's watcher calls onCompleteListener
 * whenever it holds two characters. getText, setText and the text property join and split the
 * value as the year digits followed by the month digits.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.persian.utils.FontUtils
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R

/**
 * for get date
 */

class ExpireDateEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val firstEditText: EditText
    private val secondEditText: EditText
    private val messageTextView: TextView
    /**
     * Called each time the first field's text reaches two characters, whether typed or set through
     * setText, and called again if the text is edited and brought back to two characters.
     */
    var onCompleteListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL

        // The fields are created here and styled afterwards, because they are vals that must be
        // assigned in init.
        firstEditText = EditText(context)
        secondEditText = EditText(context)
        messageTextView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.colorError))
            typeface = FontUtils.getTypeface(context)
            textSize = 12F
        }

        firstEditText.apply {
            setTextColor(ContextCompat.getColor(context, R.color.colorGray111))
            setHintTextColor(ContextCompat.getColor(context, R.color.colorLiveGray60))
            typeface = FontUtils.getTypeface(context)
            textSize = 16F
            // LengthFilter(2) caps the field at two characters, so the watcher's length check of 2
            // means the entry is full.
            filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(2))
            hint = context.getString(R.string.year_hint)
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 2) {
                        onCompleteListener?.invoke()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }

        secondEditText.apply {
            setTextColor(ContextCompat.getColor(context, R.color.colorGray111))
            setHintTextColor(ContextCompat.getColor(context, R.color.colorLiveGray60))
            typeface = FontUtils.getTypeface(context)
            filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(2))
            textSize = 16F
            hint = context.getString(R.string.month_hint)
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER
        }

        // The neutral tint goes on the whole view at start; the month watcher switches between
        // this tint and the error color.
        ViewCompat.setBackgroundTintList(
            this,
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorLiveGray60))
        )

        secondEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // toInt throws on text that is not a plain integer; the catch swallows the
                // exception, so such input changes neither the tint nor the message.
                try {
                    // Empty text returns before any check, so the current tint and message stay
                    // unchanged.
                    if (s.toString().isEmpty()) return

                    // Values above 12 and a two-digit zero are flagged. The tint goes on the whole
                    // view, not on a single field.
                    if (s.toString().toInt() > 12 || (s?.length == 2 && s.toString().toInt() == 0)) {

                        ViewCompat.setBackgroundTintList(
                            this@ExpireDateEditText,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorError
                                )
                            )
                        )
                        messageTextView.text = "ماه را به درستی وارد کنید!"
                    } else {
                        // For example, "1" is valid but has only one digit, so focus stays; "07"
                        // moves focus to the first field; "13" and "00" take the error branch
                        // instead.
                        if (s?.length == 2) {
                            secondEditText.clearFocus()
                            firstEditText.requestFocus()
                        }

                        ViewCompat.setBackgroundTintList(
                            this@ExpireDateEditText,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorLiveGray60
                                )
                            )
                        )
                        messageTextView.text = ""
                    }
                } catch (e: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Layout order from top to bottom: the title label, the row of both fields, then the error
        // message.
        addView(
            TextView(context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                typeface = FontUtils.getTypeface(context)
                text = context.getString(R.string.expiration_date)
            },
            LayoutParamsHelper.builder
                .gravity(
                    LayoutParamsHelper.WRAP_CONTENT,
                    LayoutParamsHelper.WRAP_CONTENT,
                    Gravity.RIGHT or Gravity.CENTER_VERTICAL
                )
        )

        addView(
            LinearLayout(context).apply {
                orientation = HORIZONTAL
                addView(
                    firstEditText,
                    LayoutParamsHelper.builder
                        .weighted(0, LayoutParamsHelper.WRAP_CONTENT, 1F)
                )
                // A fixed-width empty View separates the two equally weighted fields.
                addView(
                    View(context),
                    LayoutParamsHelper.builder
                        .size(20, LayoutParamsHelper.MATCH_PARENT)
                )
                addView(
                    secondEditText,
                    LayoutParamsHelper.builder
                        .weighted(0, LayoutParamsHelper.WRAP_CONTENT, 1F)
                )
            },
            LayoutParamsHelper.builder
                .size(LayoutParamsHelper.MATCH_PARENT, LayoutParamsHelper.WRAP_CONTENT)
        )
        addView(
            messageTextView,
            LayoutParamsHelper.builder
                .gravity(
                    LayoutParamsHelper.WRAP_CONTENT,
                    LayoutParamsHelper.WRAP_CONTENT,
                    Gravity.RIGHT
                )
        )
    }

    /**
     * Focus goes to the month field.
     */
    fun focusSecondEditText() {
        secondEditText.requestFocus()
    }

    /**
     * Joins the first field and then the second with no separator, so year "27" and month "05"
     * give "2705".
     */
    fun getText(): String = "${firstEditText.text}${secondEditText.text}"

    /**
     * Expects at least two characters: the first two go to the first field and the rest to the
     * second, where the length filter keeps at most two. A shorter value makes substring throw;
     * the catch swallows it and neither field changes. Setting the text fires both watchers, so a
     * two-character year calls onCompleteListener and a valid two-digit month moves focus.
     */
    fun setText(value: String) {
        try {
            firstEditText.setText(value.substring(0, 2))
            secondEditText.setText(value.substring(2))
        } catch (t: Exception) {
        }
    }

    /**
     * The same text as getText and setText, for callers that use it as a property.
     */
    var text: String
        @JvmName("text") get() = getText()
        @JvmName("text") set(value) = setText(value)
}
