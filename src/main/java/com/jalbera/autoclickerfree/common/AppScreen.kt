/*
 * Pairs each screen with a string resource for its title, and turns navigation route strings back
 * into screens.
 */
package com.jalbera.autoclickerfree.common

import androidx.annotation.StringRes
import com.jalbera.autoclickerfree.R

enum class AppScreen(@StringRes val titleRes: Int) {
    MAIN(R.string.jalbera_main_title),
    AUTH(R.string.jalbera_auth_btn),
    DIRECTORY(R.string.jalbera_directory_btn),
    SETTING(R.string.jalbera_setting_title),
    DOCUMENT(R.string.jalbera_document_btn),
    PROBLEM(R.string.jalbera_problem_title),
    APPEARANCE(R.string.jalbera_appearance_btn);

    companion object {
        // 将路由字符串映射到枚举，未知路由回退到 MAIN
        fun fromRoute(route: String?): AppScreen = when (route?.substringBefore("/")) {
            AUTH.name -> AUTH
            DIRECTORY.name -> DIRECTORY
            SETTING.name -> SETTING
            DOCUMENT.name -> DOCUMENT
            PROBLEM.name -> PROBLEM
            APPEARANCE.name -> APPEARANCE
            else -> MAIN
        }
    }
}
