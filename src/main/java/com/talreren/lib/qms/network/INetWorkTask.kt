/*
 * A suspending task that yields one result; it is covariant in T, so an INetWorkTask<Array<Int>>
 * can be used as an INetWorkTask<Any>.
 */
package com.talreren.lib.qms.network

interface INetWorkTask<out T> {
    suspend fun execute(): T
}
