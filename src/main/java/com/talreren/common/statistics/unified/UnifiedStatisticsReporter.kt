/*
 * Builds one statistics event through chained setters, each of which stores a field and returns
 * this. generateUploadEntity, which getData also reaches, refuses to run without resourceKey. It
 * then stamps occurTime and periodId, serializes the reporter with Gson while leaving out
 * uploadEntityList, and passes that JSON to sendData2ZAKit and the info log. Last, it hands the
 * reporter itself to UnifiedStatisticsDataTransform to build the upload entity. addData appends
 * prebuilt entities to the inherited uploadEntityList. Instances come from createReport or the
 * plain constructor.
 */
package com.talreren.common.statistics.unified

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.talreren.common.framework.session.AppSessionManager
import com.talreren.common.statistics.unified.base.BaseUnifiedStatisticsReporter
import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity
import com.talreren.common.statistics.unified.transform.UnifiedStatisticsDataTransform
import com.talreren.log.LogUtils
import java.io.Serializable

/**
 * Gson serializes the fields by their property names, including fields inherited from
 * BaseUnifiedStatisticsReporter, so renaming a property changes the logged JSON.
 */
class UnifiedStatisticsReporter : BaseUnifiedStatisticsReporter(), Serializable {
    //WARNING periodId、occurTime 内部自动赋值
    internal var periodId: String? = null
    /**
     * No setter exists for occurTime or periodId, so only generateUploadEntity fills them; until
     * then occurTime is 0 and periodId is null.
     */
    internal var occurTime: Long = 0

    // 业务资源类型
    internal var resourceKey: String? = null

    // 资源位置
    internal var accessPoint: Int? = null

    // 埋点类型 1:曝光  2:点击
    internal var reportType = 0
    /**
     * resourceKey is the one required field: while it is still null, generateUploadEntity logs an
     * error and returns null.
     */
    fun setResourceKey(resourceKey: String): UnifiedStatisticsReporter {
        this.resourceKey = resourceKey
        return this
    }

    /**
     * Passing null clears a previously set access point.
     */
    fun setAccessPoint(accessPoint: Int?): UnifiedStatisticsReporter {
        this.accessPoint = accessPoint
        return this
    }

    /**
     * No range check is done, so any int is stored as given, although only 1 and 2 have a stated
     * meaning.
     */
    fun setReportType(reportType: Int): UnifiedStatisticsReporter {
        this.reportType = reportType
        return this
    }

    /**
     * The exposure and click shortcuts fix the values at 1 and 2 through setReportType.
     */
    fun setReportTypeExposure(): UnifiedStatisticsReporter {
        return setReportType(1)
    }

    fun setReportTypeClick(): UnifiedStatisticsReporter {
        return setReportType(2)
    }

    // 页面行为动作
    internal var pageAction = 0

    /**
     * 1:进入   2：退出
     */
    fun setPageAction(pageAction: Int): UnifiedStatisticsReporter {
        // Stored without checking; if this is never called the value stays 0, which matches
        // neither 1 nor 2.
        this.pageAction = pageAction
        return this
    }

    fun setPageActionIn(): UnifiedStatisticsReporter {
        return setPageAction(1)
    }

    fun setPageActionOut(): UnifiedStatisticsReporter {
        return setPageAction(2)
    }

    // 是否VIP，0：否，1：是
    internal var vip: Int? = null

    /**
     * 是否VIP，0：否，1：是
     */
    fun setVip(vip: Int): UnifiedStatisticsReporter {
        // vip starts as null, which means unset and differs from 0 (not VIP).
        this.vip = vip
        return this
    }

    /**
     * 是否VIP，false：否，true：是
     */
    fun setVip(yes: Boolean): UnifiedStatisticsReporter {
        // Maps true to 1 and false to 0 through the Int overload, so both overloads write the same
        // field.
        return setVip(if (yes) 1 else 0)
    }

    //扩展：整型
    internal var extInt1: Int? = null
    /**
     * Ten generic integer slots, each null unless a setter assigns it.
     */
    internal var extInt2: Int? = null
    internal var extInt3: Int? = null
    internal var extInt4: Int? = null
    internal var extInt5: Int? = null
    internal var extInt6: Int? = null
    internal var extInt7: Int? = null
    internal var extInt8: Int? = null
    internal var extInt9: Int? = null
    internal var extInt10: Int? = null

    //扩展：字符串型
    internal var extString1: String? = null
    /**
     * Thirty generic string slots, each null unless a setter assigns it.
     */
    internal var extString2: String? = null
    internal var extString3: String? = null
    internal var extString4: String? = null
    internal var extString5: String? = null
    internal var extString6: String? = null
    internal var extString7: String? = null
    internal var extString8: String? = null
    internal var extString9: String? = null
    internal var extString10: String? = null
    internal var extString11: String? = null
    internal var extString12: String? = null
    internal var extString13: String? = null
    internal var extString14: String? = null
    internal var extString15: String? = null
    internal var extString16: String? = null
    internal var extString17: String? = null
    internal var extString18: String? = null
    internal var extString19: String? = null
    internal var extString20: String? = null
    internal var extString21: String? = null
    internal var extString22: String? = null
    internal var extString23: String? = null
    internal var extString24: String? = null
    internal var extString25: String? = null
    internal var extString26: String? = null
    internal var extString27: String? = null
    internal var extString28: String? = null
    internal var extString29: String? = null
    internal var extString30: String? = null

    //扩展：整型
    fun setExtInt1(extInt1: Int?): UnifiedStatisticsReporter {
        // Each extInt setter assigns its slot, accepts null to clear it and returns this for
        // chaining.
        this.extInt1 = extInt1
        return this
    }

    fun setExtInt2(extInt2: Int?): UnifiedStatisticsReporter {
        this.extInt2 = extInt2
        return this
    }

    fun setExtInt3(extInt3: Int?): UnifiedStatisticsReporter {
        this.extInt3 = extInt3
        return this
    }

    fun setExtInt4(extInt4: Int?): UnifiedStatisticsReporter {
        this.extInt4 = extInt4
        return this
    }

    fun setExtInt5(extInt5: Int?): UnifiedStatisticsReporter {
        this.extInt5 = extInt5
        return this
    }

    fun setExtInt6(extInt6: Int?): UnifiedStatisticsReporter {
        this.extInt6 = extInt6
        return this
    }

    fun setExtInt7(extInt7: Int?): UnifiedStatisticsReporter {
        this.extInt7 = extInt7
        return this
    }

    fun setExtInt8(extInt8: Int?): UnifiedStatisticsReporter {
        this.extInt8 = extInt8
        return this
    }

    fun setExtInt9(extInt9: Int?): UnifiedStatisticsReporter {
        this.extInt9 = extInt9
        return this
    }

    fun setExtInt10(extInt10: Int?): UnifiedStatisticsReporter {
        this.extInt10 = extInt10
        return this
    }

    //扩展：字符型
    fun setExtString1(extString1: String?): UnifiedStatisticsReporter {
        // Each extString setter works the same way: assign the slot, allow null to clear it,
        // return this.
        this.extString1 = extString1
        return this
    }

    fun setExtString2(extString2: String?): UnifiedStatisticsReporter {
        this.extString2 = extString2
        return this
    }

    fun setExtString3(extString3: String?): UnifiedStatisticsReporter {
        this.extString3 = extString3
        return this
    }

    fun setExtString4(extString4: String?): UnifiedStatisticsReporter {
        this.extString4 = extString4
        return this
    }

    fun setExtString5(extString5: String?): UnifiedStatisticsReporter {
        this.extString5 = extString5
        return this
    }

    fun setExtString6(extString6: String?): UnifiedStatisticsReporter {
        this.extString6 = extString6
        return this
    }

    fun setExtString7(extString7: String?): UnifiedStatisticsReporter {
        this.extString7 = extString7
        return this
    }

    fun setExtString8(extString8: String?): UnifiedStatisticsReporter {
        this.extString8 = extString8
        return this
    }

    fun setExtString9(extString9: String?): UnifiedStatisticsReporter {
        this.extString9 = extString9
        return this
    }

    fun setExtString10(extString10: String?): UnifiedStatisticsReporter {
        this.extString10 = extString10
        return this
    }

    fun setExtString11(extString11: String?): UnifiedStatisticsReporter {
        this.extString11 = extString11
        return this
    }

    fun setExtString12(extString12: String?): UnifiedStatisticsReporter {
        this.extString12 = extString12
        return this
    }

    fun setExtString13(extString13: String?): UnifiedStatisticsReporter {
        this.extString13 = extString13
        return this
    }

    fun setExtString14(extString14: String?): UnifiedStatisticsReporter {
        this.extString14 = extString14
        return this
    }

    fun setExtString15(extString15: String?): UnifiedStatisticsReporter {
        this.extString15 = extString15
        return this
    }

    fun setExtString16(extString16: String?): UnifiedStatisticsReporter {
        this.extString16 = extString16
        return this
    }

    fun setExtString17(extString17: String?): UnifiedStatisticsReporter {
        this.extString17 = extString17
        return this
    }

    fun setExtString18(extString18: String?): UnifiedStatisticsReporter {
        this.extString18 = extString18
        return this
    }

    fun setExtString19(extString19: String?): UnifiedStatisticsReporter {
        this.extString19 = extString19
        return this
    }

    fun setExtString20(extString20: String?): UnifiedStatisticsReporter {
        this.extString20 = extString20
        return this
    }

    fun setExtString21(extString21: String?): UnifiedStatisticsReporter {
        this.extString21 = extString21
        return this
    }

    fun setExtString22(extString22: String?): UnifiedStatisticsReporter {
        this.extString22 = extString22
        return this
    }

    fun setExtString23(extString23: String?): UnifiedStatisticsReporter {
        this.extString23 = extString23
        return this
    }

    fun setExtString24(extString24: String?): UnifiedStatisticsReporter {
        this.extString24 = extString24
        return this
    }

    fun setExtString25(extString25: String?): UnifiedStatisticsReporter {
        this.extString25 = extString25
        return this
    }

    fun setExtString26(extString26: String?): UnifiedStatisticsReporter {
        this.extString26 = extString26
        return this
    }

    fun setExtString27(extString27: String?): UnifiedStatisticsReporter {
        this.extString27 = extString27
        return this
    }

    fun setExtString28(extString28: String?): UnifiedStatisticsReporter {
        this.extString28 = extString28
        return this
    }

    fun setExtString29(extString29: String?): UnifiedStatisticsReporter {
        this.extString29 = extString29
        return this
    }

    fun setExtString30(extString30: String?): UnifiedStatisticsReporter {
        this.extString30 = extString30
        return this
    }

    /**
     * Unlike the setters, this mutates state on every call and has side effects, namely logging
     * and sendData2ZAKit.
     */
    override fun generateUploadEntity(): UnifiedStatisticsUploadEntity? {
        if (resourceKey == null) {
            // The early return comes before the timestamp, session ID, log and transform, so a
            // missing resourceKey produces no output except the error line.
            LogUtils.e("UnifiedStatisticsReporter resourceKey can not be null")
            return null
        }
        //统计时间
        occurTime = System.currentTimeMillis()
        // Both values are reassigned on each call, so a second call yields a new timestamp and
        // whatever session ID is current at that moment.
        periodId = AppSessionManager.getAppSessionID()
        // log runs before the transform, so the JSON it emits already holds the fresh occurTime
        // and periodId.
        log()
        // The reporter itself, not a copy made here, is handed to the transform.
        return UnifiedStatisticsDataTransform.getUnifiedStatisticsUploadEntity(this)
    }

    /**
     * 序列化当前上报数据（不含 uploadEntityList）并输出
     */
    private fun log() {
        // A new Gson instance is built on every call so that its exclusion strategy can be
        // attached.
        val gson = GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    // Only fields named uploadEntityList are dropped, in any class; a null
                    // attribute never matches, so that field is kept.
                    return f?.name == "uploadEntityList"
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    // No class is excluded, so nested objects are serialized in full.
                    return false
                }
            }).create()
        // Gson omits null fields by default because serializeNulls is not set, so unset ext slots
        // and a null vip are absent from this JSON.
        val reportContent = gson.toJson(this)

        // The same string goes first to sendData2ZAKit and then to the info log.
        sendData2ZAKit(reportContent)

        LogUtils.i("统一打桩", reportContent)
    }

    fun addData(data: List<UnifiedStatisticsUploadEntity>?): UnifiedStatisticsReporter {
        // A null or empty list is ignored; otherwise all entries are appended in order, and
        // duplicates are kept.
        if (data != null && !data.isEmpty()) {
            uploadEntityList.addAll(data)
        }
        return this
    }

    fun addData(data: UnifiedStatisticsUploadEntity?): UnifiedStatisticsReporter {
        if (data != null) {
            // A null entity is ignored, and repeated calls with the same entity add it again.
            uploadEntityList.add(data)
        }
        return this
    }

    /**
     * 生成上报数据
     */
    fun getData(): UnifiedStatisticsUploadEntity? {
        // Because this only delegates, each getData call re-stamps the time, logs and sends again,
        // and still returns null without resourceKey.
        return generateUploadEntity()
    }

    companion object {
        /**
         * 相当于new一个UnifiedStatisticsReporter
         */
        @JvmStatic
        fun createReport(): UnifiedStatisticsReporter {
            // Returns a fresh instance with default field values; @JvmStatic lets Java call it
            // directly on the class.
            return UnifiedStatisticsReporter()
        }
    }
}
