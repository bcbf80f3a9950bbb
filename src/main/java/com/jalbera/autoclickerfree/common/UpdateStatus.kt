package com.jalbera.autoclickerfree.common

/**
 * Reordering entries changes their ordinals and compareTo results.
 */
enum class UpdateStatus {
    NONE,       // 最新版
    AVAILABLE,  // 有新版可选
    FORCED      // 强制升级
}
