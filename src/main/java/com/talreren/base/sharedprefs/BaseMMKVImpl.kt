package com.talreren.base.sharedprefs

import android.content.Context
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * KVInterface over one MMKV file named selfGroup, encrypted with encryptKey when it is not empty.
 * The file is opened on first use, so MMKV must be initialised (init) before then. A put is
 * skipped when verifyBeforePut refuses its key; beans are stored as Gson JSON strings.
 */
open class BaseMMKVImpl constructor(selfGroup: String, encryptKey: String = "") : KVInterface {

    override val keyGroup: String = selfGroup

    override val verifyBeforePut: (key: String) -> Boolean = { true }

    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(selfGroup, MMKV.SINGLE_PROCESS_MODE, encryptKey.ifEmpty { null })
    }

    private val gson = Gson()

    override fun init(context: Context) {
        MMKV.initialize(context)
    }

    override fun put(key: String, value: Int) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: Int): Int = mmkv.decodeInt(key, defaultValue)

    override fun put(key: String, value: Float) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: Float): Float = mmkv.decodeFloat(key, defaultValue)

    override fun put(key: String, value: Boolean) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: Boolean): Boolean = mmkv.decodeBool(key, defaultValue)

    override fun put(key: String, value: Long) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: Long): Long = mmkv.decodeLong(key, defaultValue)

    override fun put(key: String, value: String) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: String): String =
        mmkv.decodeString(key, defaultValue) ?: defaultValue

    override fun put(key: String, value: Set<String>) {
        if (verifyBeforePut(key)) mmkv.encode(key, value)
    }

    override fun get(key: String, defaultValue: Set<String>): Set<String> =
        mmkv.decodeStringSet(key, defaultValue) ?: defaultValue

    override fun remove(vararg keys: String) {
        mmkv.removeValuesForKeys(arrayOf(*keys))
    }

    override fun clear() {
        mmkv.clearAll()
    }

    override fun containsKey(key: String): Boolean = mmkv.containsKey(key)

    /**
     * MMKV keeps no value types, so each value is read as a string: strings and beans come back as
     * stored.
     */
    override fun allKeyValue(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        mmkv.allKeys()?.forEach { map[it] = mmkv.decodeString(it) }
        return map
    }

    override fun <T> putBean(key: String, value: T) {
        if (verifyBeforePut(key)) mmkv.encode(key, gson.toJson(value))
    }

    override fun <T> getBean(key: String, clazz: Class<T>): T = gson.fromJson(mmkv.decodeString(key), clazz)

    override fun <T> getBean(key: String, type: Type): T = gson.fromJson(mmkv.decodeString(key), type)
}
