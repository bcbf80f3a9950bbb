/*
 * Drops the service's reference to the script job; the job itself is not cancelled here.
 */
package com.jalbera.autoclickerfree.service

/**
 * 功能描述:清空脚本执行协程引用。
 */
internal fun ClickerAccessibilityService.clearRunScriptJob() {
    runScriptJob = null
}
