/*
 * Queues submitted work on one shared pool that is created on first use, and both execute
 * overloads hand the task straight to it.
 */
package com.opensource.svgaplayer

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object SVGAThreadPool {

    private val threadPool: ThreadPoolExecutor by lazy{
        // The core size is 0 with an unbounded queue, so no thread is kept alive, and idle threads
        // end after 30 seconds.
        ThreadPoolExecutor(
            0,
            8, 30, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    fun execute(runnable: Runnable){
        threadPool.execute(runnable)
    }

    fun execute(runnable: ()->Unit){
        threadPool.execute(runnable)
    }
}
