/*
 * A singleton factory that returns a new SafeReceiverContainer on every call.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.manager.SafeReceiverContainer

/**
 * 功能描述:提供接收器容器的工厂。
 */
internal object ReceiverContainerFactory : () -> SafeReceiverContainer {
    override fun invoke() = SafeReceiverContainer()
}
