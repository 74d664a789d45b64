/*
 * Sets, clears or tests bits; hasFlags needs every bit of flags.
 */
package com.talreren.common.utils.ext

internal infix fun Int.addFlag(flags: Int) = this or flags

internal infix fun Int.clearFlag(flags: Int) = this and flags.inv()

internal infix fun Int.hasFlags(flags: Int) = this and flags == flags
