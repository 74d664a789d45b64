package com.talreren.common.utils.ext

/**
 *
 * 使用链式结构实现多分支逻辑
 *
 *
 * Checks if a condition is true.
 * If the condition is met, the {@code block} is invoked and its result is held;
 * if the condition is not met, the {@code otherwise} branch executes.
 *
 * @see BooleanExt
 *
 *
 * @param T      The type of data to be returned.
 * @param block  A closure that is not invoked until the current logic branch is satisfied.
 *
 * @return       A BooleanExt instance.
 * - If the condition is true, return a WithData holding the result of block.
 * - If the condition is false, return the Otherwise singleton.
 */
inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> =
    if (this) WithData(block()) else Otherwise

/**
 *
 * 使用链式结构实现多分支逻辑
 *
 *
 * Checks if a condition is not true.
 * If the condition is not met, the {@code block} is invoked and its result is held;
 * if the condition is met, the {@code otherwise} branch executes.
 *
 * @see BooleanExt
 *
 * @param T      The type of data to be returned.
 * @param block  A closure that is not invoked until the current logic branch is satisfied.
 *
 * @return       A BooleanExt instance.
 * - If the condition is false, return a WithData holding the result of block.
 * - If the condition is true, return the Otherwise singleton.
 */
inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> =
    if (this) Otherwise else WithData(block())

/**
 *
 * 使用链式结构实现多分支逻辑
 *
 *
 * If the current condition is not met,
 * fetches or calculates the return value using the provided "otherwise" logic.
 *
 * @see BooleanExt
 *
 * @param T      The type of data to be returned.
 * @param block  A closure that is not invoked until the current logic branch is satisfied.
 *
 * @return       The current logic is not satisfied, return the provided "otherwise" logic reference,
 *               otherwise return the current logic reference.
 */
@Suppress("UNCHECKED_CAST")
inline infix fun <T> BooleanExt<T>.otherwise(block: () -> T): T = when (this) {
    is Otherwise -> block()
    is WithData -> data
}
