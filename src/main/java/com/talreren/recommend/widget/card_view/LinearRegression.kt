/*
 * Fits the line once in the constructor and then only returns the stored slope and intercept.
 */
package com.talreren.recommend.widget.card_view

/**
 * Least-squares line y = slope * x + intercept through the points (x[i], y[i]).
 */
class LinearRegression(x: FloatArray, y: FloatArray) {

    private val slope: Double
    private val intercept: Double

    init {
        val n = x.size
        val xMean = x.sum().toDouble() / n
        val yMean = y.sum().toDouble() / n
        var xx = 0.0
        var xy = 0.0
        for (i in 0 until n) {
            xx += (x[i] - xMean) * (x[i] - xMean)
            xy += (x[i] - xMean) * (y[i] - yMean)
        }
        // Example: points (0,1) and (2,5) give means 1 and 3, xx 2 and xy 4, so slope 2 and
        // intercept 1. If all x are equal, xx is 0.
        slope = xy / xx
        intercept = yMean - slope * xMean
    }

    fun slope(): Double = slope

    fun intercept(): Double = intercept
}
