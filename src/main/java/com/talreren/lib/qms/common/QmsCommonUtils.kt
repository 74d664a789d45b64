/*
 * Randomly hits about once per samplingRate calls, and a rate of 1 always hits.
 */
package com.talreren.lib.qms.common

import java.util.Random

object QmsCommonUtils {
    fun isHitSamplingRate(samplingRate: Int): Boolean {
        return samplingRate == 1 || Random().nextInt(samplingRate) == 0
    }
}
