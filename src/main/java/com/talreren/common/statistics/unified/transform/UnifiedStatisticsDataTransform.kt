/*
 * Flattens a UnifiedStatisticsReporter into three delimited strings: the ten extInt slots, the
 * thirty extString slots, and a seven-field report content line. One StringBuffer is reused for
 * all three and cleared between sections. Fields are separated by SPLIT_CHAR, a null slot becomes
 * empty text, and trailing null ext slots are dropped.
 */
package com.talreren.common.statistics.unified.transform

import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity

object UnifiedStatisticsDataTransform {


    private const val SPLIT_CHAR = "\u0001"

     /**
      * The entity gets extInt, extStr and reportContent in that order; an ext group with no
      * non-null slot gives an empty string, not null.
      */
     fun getUnifiedStatisticsUploadEntity(reporter: UnifiedStatisticsReporter): UnifiedStatisticsUploadEntity {
        val buffer = StringBuffer()

        val extIntList = arrayListOf<Int?>(
            reporter.extInt1,
            reporter.extInt2,
            reporter.extInt3,
            reporter.extInt4,
            reporter.extInt5,
            reporter.extInt6,
            reporter.extInt7,
            reporter.extInt8,
            reporter.extInt9,
            reporter.extInt10
        )

        var extInt: String? = null

        var notEmptylast = -1
        // Scans from the end for the last non-null slot; it stays -1 when all ten are null, so
        // extInt stays null.
        for (i in extIntList.size - 1 downTo 0) {
            if (extIntList[i] != null) {
                notEmptylast = i
                break
            }
        }

        if (notEmptylast > -1) {
            // Inner nulls keep their separator so slot positions survive: extInt1 = 3, extInt3 = 7
            // and the rest null give last index 2 and the text 3, SPLIT_CHAR, SPLIT_CHAR, 7.
            for (i in 0..notEmptylast) {
                extIntList[i]?.let { buffer.append(it) }
                if (i != notEmptylast) {
                    buffer.append(SPLIT_CHAR)
                }
            }
            extInt = buffer.toString()
        }

        val extSrtList = arrayListOf<String?>(
            reporter.extString1,
            reporter.extString2,
            reporter.extString3,
            reporter.extString4,
            reporter.extString5,
            reporter.extString6,
            reporter.extString7,
            reporter.extString8,
            reporter.extString9,
            reporter.extString10,
            reporter.extString11,
            reporter.extString12,
            reporter.extString13,
            reporter.extString14,
            reporter.extString15,
            reporter.extString16,
            reporter.extString17,
            reporter.extString18,
            reporter.extString19,
            reporter.extString20,
            reporter.extString21,
            reporter.extString22,
            reporter.extString23,
            reporter.extString24,
            reporter.extString25,
            reporter.extString26,
            reporter.extString27,
            reporter.extString28,
            reporter.extString29,
            reporter.extString30
        )
        var extStr: String? = null

        // The buffer still holds the extInt text, so it must be emptied before the string slots
        // are joined the same way.
        buffer.setLength(0)
        var notEmptylastStr = -1
        for (i in extSrtList.size - 1 downTo 0) {
            if (extSrtList[i] != null) {
                notEmptylastStr = i
                break
            }
        }

        if (notEmptylastStr > -1) {
            for (i in 0..notEmptylastStr) {
                extSrtList[i]?.let { buffer.append(it) }
                if (i != notEmptylastStr) {
                    buffer.append(SPLIT_CHAR)
                }
            }
            extStr = buffer.toString()
        }




        // Always seven positions and six separators, in this order; a null resourceKey,
        // accessPoint, vip or periodId leaves its position empty.
        buffer.setLength(0)
        buffer.append(reporter.occurTime)
        buffer.append(SPLIT_CHAR)
        reporter.resourceKey?.let { buffer.append(it) }
        buffer.append(SPLIT_CHAR)
        reporter.accessPoint?.let { buffer.append(it) }
        buffer.append(SPLIT_CHAR)
        buffer.append(reporter.reportType)
        buffer.append(SPLIT_CHAR)
        buffer.append(reporter.pageAction)
        buffer.append(SPLIT_CHAR)
        reporter.vip?.let { buffer.append(it) }
        buffer.append(SPLIT_CHAR)
        reporter.periodId?.let { buffer.append(it) }


        val reportContent = buffer.toString()

        return UnifiedStatisticsUploadEntity(
            extInt ?: "",
            extStr ?: "",
            reportContent
        )
    }
}
