package com.talreren.common.utils.ext

/**
 *
 * 使用链式结构实现多分支逻辑
 *
 *
 * A class that holds the data returned from the Boolean condition.
 *
 * @see BooleanExt
 *
 * @property data The data to be held.
 */
class WithData<T>(val data: T) : BooleanExt<T>()
