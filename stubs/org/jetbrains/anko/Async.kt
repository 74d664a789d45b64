// Stand-in for the async helpers of Anko (org.jetbrains.anko, anko-commons), not served by any registry.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/** Receiver of a doAsync block; holds the caller weakly. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

/**
 * Runs [task] on a background pool. A throwable from the task goes to [exceptionHandler]
 * (by default its stack trace is printed) instead of killing the worker.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr)
        }
    }
}

private object BackgroundExecutor {
    private val count = AtomicInteger()

    val executor: ExecutorService = Executors.newFixedThreadPool(
        2 * Runtime.getRuntime().availableProcessors()
    ) { runnable ->
        Thread(runnable, "anko-async-" + count.incrementAndGet()).apply { isDaemon = true }
    }
}
