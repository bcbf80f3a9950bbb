package com.jalbera.autoclickerfree

import android.content.Context
import android.content.Intent
import android.util.Log
import kotlin.concurrent.thread
import kotlin.system.exitProcess

class DefaultExceptionHandler(
    private val context: Context,
    private val defaultExceptionHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /** Starts CrashActivity in a new task, from its own daemon thread. */
    private fun startNewTask(context: Context): Thread =
        thread(isDaemon = true, priority = Thread.MAX_PRIORITY) {
            val intent = Intent(context, CrashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("Application", "Uncaught exception: ${e.message}", e)
        startNewTask(context).join()
        // Any previously installed handler still receives the exception after the crash screen is
        // requested, and finishes before the process ends with status 2.
        defaultExceptionHandler?.uncaughtException(t, e)
        exitProcess(2)
    }
}
