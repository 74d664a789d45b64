/*
 * Turns OkHttp's callback-based enqueue into a suspending call: the coroutine waits until
 * onResponse resumes it with the Response or onFailure rethrows the IOException.
 */
package com.talreren.lib.qms.network

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.awaitResponse():Response{
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancelling the waiting coroutine also cancels the HTTP call.
            cancel()
        }

        enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The caller receives the open Response and must close it.
                continuation.resume(response)
            }
        })
    }
}
