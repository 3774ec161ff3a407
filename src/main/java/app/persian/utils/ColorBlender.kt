package app.persian.utils

import android.animation.ArgbEvaluator

/** Blends [startColor] into [endColor]: [blend] of 0 gives the start, 1 the end color. */
class ColorBlender(private val startColor: Int, private val endColor: Int) {

    private val evaluator = ArgbEvaluator()

    fun blend(fraction: Float): Int = evaluator.evaluate(fraction, startColor, endColor) as Int
}
