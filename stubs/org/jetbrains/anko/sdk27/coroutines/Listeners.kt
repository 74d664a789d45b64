// Stand-in for the coroutine listener helpers of Anko (org.jetbrains.anko.sdk27.coroutines, anko-sdk27-coroutines), not served by any registry.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Sets a click listener whose handler runs as a coroutine, on the main thread by default.
 */
fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v ->
        CoroutineScope(context).launch {
            handler(v)
        }
    }
}
