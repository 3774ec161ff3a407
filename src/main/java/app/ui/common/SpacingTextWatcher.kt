package app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan

/**
 * Shows grouped numbers (card numbers, amounts, dates) without typing separators: after every
 * change it puts a gap of [spacingDp] dp after the last character of each group. The text itself
 * keeps only what was typed. [groupEnds] gives, for a text length, the indexes after which a gap
 * goes.
 */
open class SpacingTextWatcher(
    context: Context,
    spacingDp: Float,
    private val groupEnds: (Int) -> List<Int>
) : TextWatcher {

    private val spacingPx = spacingDp * context.resources.displayMetrics.density

    /** A character drawn as usual, followed by [gap] pixels of space. */
    class GapSpan(private val gap: Float) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            if (fm != null) paint.getFontMetricsInt(fm)
            return (paint.measureText(text, start, end) + gap).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            canvas.drawText(text ?: return, start, end, x, y.toFloat(), paint)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        s.getSpans(0, s.length, GapSpan::class.java).forEach { s.removeSpan(it) }
        for (end in groupEnds(s.length)) {
            if (end in 1 until s.length) {
                s.setSpan(GapSpan(spacingPx), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    companion object {
        /** Gaps after every [size] characters from the start. */
        fun every(size: Int): (Int) -> List<Int> = { length -> (size until length step size).toList() }

        /** Gaps after every [size] characters counted from the end (thousands of an amount). */
        fun everyFromEnd(size: Int): (Int) -> List<Int> = { length ->
            ((length % size).let { if (it == 0) size else it } until length step size).toList()
        }

        /** Gaps after the given positions. */
        fun at(vararg positions: Int): (Int) -> List<Int> = { positions.toList() }
    }
}
