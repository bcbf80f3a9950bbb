/*
 * Checks that text input is an integer within a given range. It writes a warning ending with the
 * range bounds into the error view, or clears the view when the value fits.
 */
package com.jalbera.autoclickerfree.service

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.jalbera.autoclickerfree.R

class ClickerAccessibilityServiceAddRangeValidationWatcher(
    private val validRange: IntRange,
    private val service: ClickerAccessibilityService,
    private val errorTextView: TextView

) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Empty, non-numeric or Int-overflowing text parses to null and counts as invalid; with
        // range 1..100, "0" and "abc" both show the warning while "50" clears it.
        val inputValue = s.toString().toIntOrNull()
        val desc = "${service.resources.getString(R.string.jalbera_number_warn_desc)} ${validRange.first} ~ ${validRange.last}"
        val errorMessage = when {
            inputValue != null && inputValue !in validRange -> desc
            inputValue == null -> desc
            else -> ""
        }
        errorTextView.text = errorMessage
    }
}
