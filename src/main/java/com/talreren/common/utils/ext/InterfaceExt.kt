/*
 * Builds a dynamic proxy of interface T whose every call does nothing.
 */
package com.talreren.common.utils.ext

import java.lang.reflect.Proxy

/**
 * 返回一个空操作的接口代理实现。
 */
internal inline fun <reified T> noOpDelegate(): T {
    val javaClass = T::class.java
    return Proxy.newProxyInstance(javaClass.classLoader, arrayOf<Class<*>>(javaClass)) { _, _, _ -> } as T
}
