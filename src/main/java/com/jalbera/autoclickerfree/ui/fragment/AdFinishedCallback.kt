/*
 * Wraps onAdFinished in a new lambda that simply invokes it.
 */
package com.jalbera.autoclickerfree.ui.fragment

/**
 * 创建广告完成后的回调函数。
 */
internal fun adFinishedCallback(onAdFinished: () -> Unit): () -> Unit {
    return {
        onAdFinished()
    }
}
