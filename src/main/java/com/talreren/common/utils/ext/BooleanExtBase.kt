package com.talreren.common.utils.ext

/**
 * Result of a [yes] / [no] branch: [WithData] holds the branch's value, [Otherwise] means the
 * branch did not run and [otherwise] supplies the value.
 */
sealed class BooleanExt<out T>
