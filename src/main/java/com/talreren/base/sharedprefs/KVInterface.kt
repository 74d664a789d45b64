/*
 * Defines a typed key-value store. Ints, floats, booleans, longs, strings and string sets are
 * written with put and read back with a caller-supplied default, and objects are stored as beans.
 * The OrNull and OrDefault bean readers wrap getBean in companion helpers that catch any
 * Throwable, print its stack trace and return null or the default instead of throwing.
 */
package com.talreren.base.sharedprefs

import android.content.Context
import java.lang.reflect.Type

interface KVInterface {

    fun init(
        context: Context
    )

    fun put(key: String, value: Int)

    fun get(key: String, defaultValue: Int): Int

    fun put(key: String, value: Float)

    fun get(key: String, defaultValue: Float): Float

    fun put(key: String, value: Boolean)

    fun get(key: String, defaultValue: Boolean): Boolean

    fun put(key: String, value: Long)

    fun get(key: String, defaultValue: Long): Long

    fun put(key: String, value: String)

    fun get(key: String, defaultValue: String): String

    fun put(key: String, value: Set<String>)

    fun get(key: String, defaultValue: Set<String>): Set<String>



    fun remove(vararg keys: String)

    fun clear()

    fun containsKey(key: String): Boolean

    val keyGroup: String

    val verifyBeforePut: (key: String) -> Boolean

    fun allKeyValue(): MutableMap<String, Any?>


    fun <T> putBean(key: String, value: T)

    fun <T> getBean(key: String, clazz: Class<T>): T

    fun <T> getBean(key: String, type: Type): T


    fun <T> getBeanOrNull(key: String, clazz: Class<T>): T? =
        getOrNull {
            getBean(key, clazz)
        }

    fun <T> getBeanOrNull(key: String, type: Type): T? =
        getOrNull {
            getBean(key, type)
        }


    fun <T> getBeanOrDefault(key: String, clazz: Class<T>, defaultValue: T): T =
        getOrDefault(
            { getBean(key, clazz) },
            defaultValue
        )

    fun <T> getBeanOrDefault(key: String, type: Type, defaultValue: T): T =
        getOrDefault(
            { getBean(key, type) },
            defaultValue
        )


    companion object {

        fun <T> getOrNull(block: () -> T): T? {
            return try {
                // This inner return hands back block's value directly. Any Throwable, including an
                // Error, is caught below and becomes null.
                return block()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }

        }

        fun <T> getOrDefault(block: () -> T?, defaultValue: T): T {
            return try {
                // A block that returns null also yields defaultValue. A missing bean, a stored
                // null and a failed read therefore all give the same result.
                block() ?: defaultValue
            } catch (e: Throwable) {
                e.printStackTrace()
                defaultValue
            }

        }
    }

}
