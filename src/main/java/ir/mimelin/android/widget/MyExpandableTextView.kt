/*
 * Shows a long string cut to its first maxLength characters with a tappable toggle label after it,
 * and shows the whole string with a collapse label once tapped. The constructor reads the text,
 * link color and gravity from XML attributes and calls updateText, which rebuilds the whole
 * spannable each time. The span's click flips expanded and calls updateText again. setMainText
 * replaces the text and rebuilds without resetting expanded.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ir.mimelin.android.R
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getLinkTypeface

/**
 * TextView that supports expandable text for longer string
 */
class MyExpandableTextView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
   private var text = ""
   private val linkColor: Int
   private val gravity: Int
   private lateinit var moreLabel: String
   private lateinit var displayText: String
   private var linkStart = 0
   private var linkEnd = 0
   private var expanded = false

   init {
      val a = context.obtainStyledAttributes(attrs,
         R.styleable.MyExpandableTextView, defStyleAttr, 0)
      text = a.getString(R.styleable.MyExpandableTextView_text).orEmpty()
      linkColor = a.getColor(R.styleable.MyExpandableTextView_linkColor, getColorCompat(context, R.color.colorPrimary))
      // -1 marks that no textGravity attribute was set, so updateText leaves the view's own
      // gravity alone.
      gravity = a.getInt(R.styleable.MyExpandableTextView_textGravity, -1)
      movementMethod = LinkMovementMethod.getInstance()
      highlightColor = getColorCompat(context, R.color.colorPrimary)
      moreLabel = resources.getString(R.string.expandable_text_more)
      a.recycle()
      updateText()
   }

   private fun updateText() {
      // With empty text the view is cleared and no label or span is built.
      if (text == "") {
         setText("")
         return
      }
      // Newlines are stripped from the stored text itself, so later rebuilds and the length check
      // all work on the joined string.
      text = text.replace("\n".toRegex(), "")
      // Only text longer than maxLength gets a label. A 100-character text, collapsed, shows
      // characters 0 to 69 followed by the marked show_more label; expanded, it shows all 100
      // followed by show_less.
      displayText = if (text.length > maxLength) {
         if (expanded) {
            text + String.format("%s%s%s",
               moreLabel, resources.getString(R.string.show_less), moreLabel)
         } else {
            text.substring(0, maxLength) + String.format("%s%s%s",
               moreLabel, resources.getString(R.string.show_more), moreLabel)
         }
      } else {
         text
      }
      // the markers around the toggle label give the link bounds, then are replaced by spaces
      linkStart = displayText.indexOf(moreLabel)
      linkEnd = displayText.lastIndexOf(moreLabel)
      displayText = displayText.replace(moreLabel, " ")
      val spannableString = Spannable.Factory.getInstance().newSpannable(displayText)
      // When the text fits, no marker is present, indexOf gives -1 and no span is attached.
      if (linkStart != -1) {
         spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
               expanded = !expanded
               updateText()
            }

            override fun updateDrawState(paint: TextPaint) {
               paint.isUnderlineText = false
               paint.color = linkColor
               paint.typeface = getLinkTypeface(context)
            }
         }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      setTextColor(getColorCompat(context, R.color.primaryText))
      setText(spannableString)
      if (gravity != -1) {
         setGravity(gravity)
      }
   }

   fun setMainText(mainText: String) {
      text = mainText
      updateText()
   }

   interface OnSpanClickListener

   fun setOnSpanClickListener(onSpanClickListener: OnSpanClickListener) {}

   companion object {
      @JvmField
      val maxLength = 70
   }
}
