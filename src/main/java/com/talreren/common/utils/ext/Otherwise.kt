package com.talreren.common.utils.ext

/**
 *
 * 使用链式结构实现多分支逻辑
 *
 *
 * Class used to implement branch conditions and return values.
 *
 * @see BooleanExt
 */
object Otherwise : BooleanExt<Nothing>()
