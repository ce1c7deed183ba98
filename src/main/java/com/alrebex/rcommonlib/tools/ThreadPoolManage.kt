/*
 * Runs background tasks one at a time on a single thread named rxsdk-worker.
 */
package com.alrebex.rcommonlib.tools

import java.util.concurrent.Executors

/** One worker thread, so the SDK's sub-thread work runs in the order it was posted. */
object ThreadPoolManage {
    /**
     * A daemon thread does not keep the JVM alive, and tasks run first in, first out.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "rxsdk-worker").apply { isDaemon = true } }

    fun runOnSubThread(task: () -> Unit) {
        worker.execute(task)
    }
}
