/*
 * Checks a radio button only when its mode string equals the current mode; a null current mode
 * unchecks every button.
 */
package com.jalbera.autoclickerfree.service

import android.widget.RadioButton

/**
 * 功能描述:根据当前重复模式同步RadioButton选中态。
 */
internal class RepeatModeRadioBinder(
    private val repeatModeName: String?
) : (String, RadioButton) -> Unit {
    override fun invoke(repeatMode: String, radioButton: RadioButton) {
        radioButton.isChecked = repeatMode == repeatModeName
    }
}
