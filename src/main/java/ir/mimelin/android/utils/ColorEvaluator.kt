package ir.mimelin.android.utils

import android.animation.ArgbEvaluator

/** Interpolates from [startColor] (fraction 0) to [endColor] (fraction 1), alpha included. */
class ColorEvaluator(private val startColor: Int, private val endColor: Int) {

    private val evaluator = ArgbEvaluator()

    fun evaluate(fraction: Float): Int = evaluator.evaluate(fraction, startColor, endColor) as Int
}
