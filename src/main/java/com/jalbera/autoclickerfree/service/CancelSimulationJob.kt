/*
 * Cancels a job and suspends the caller until that coroutine has fully completed.
 */
package com.jalbera.autoclickerfree.service

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

/**
 * 功能描述:取消模拟点击协程并等待退出。
 */
internal suspend fun cancelSimulationJob(job: Job) {
    job.cancelAndJoin()
}
