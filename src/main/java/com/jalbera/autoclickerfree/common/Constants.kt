/*
 * Holds values shared across the app: intent extra names, storage and script keys, allowed value
 * ranges, timing values, preference keys, overlay window flags and ad unit ids. Nearly all are
 * const val, so they are inlined at compile time. The IntRange values are plain val, because a
 * range object cannot be a compile-time constant.
 */
package com.jalbera.autoclickerfree.common

import android.view.WindowManager

const val TOAST_INTERVAL = 1500L

const val RUNNING = "RUNNING"

// 连点器程序意图
const val INTENT_CLICKER_ID_INTENT = "intent_clicker_id"
const val INTENT_CLICKER_OPERATE_INTENT = "intent_clicker_operate"
/**
 * Its text has the form of the fully qualified name of a service class in this app's package.
 */
const val INTENT_CLICKER_ACCESSIBILITY_KEY = "com.jalbera.autoclickerfree.service.ClickerAccessibilityService"
const val INTENT_CLOSE_CONTROL_PANEL = "intent_close_control_panel"
const val INTENT_OPEN_CONTROL_PANEL = "intent_open_control_panel"

// 连点器运行模式
const val INTENT_RUN_MODEL = "intent_clicker_model"
const val CONTROL_MODEL = "control_model"
const val SCRIPT_ID = "script_id"

// 数据存储键名
const val CLICKER_CONFIG_DATA = "clicker_config"
const val CLICKER_SCRIPT_LIST = "clicker_script_list_data"
const val CLICKER_SCRIPT_CODE = "clicker_script_code_data"
const val CLICKER_SCRIPT_LIST_ID = "clicker_script_list_id_data"
const val CLICKER_SCRIPT_LIST_MODE = "clicker_script_list_mode_data"

const val CONTROL_PANEL_CONFIG = "control_panel_config_data"
const val CONTROL_PANEL_CONFIG_ID = "control_panel_config_id"

// 连点器脚本键名
const val loopNumKey = "loopNum"
/**
 * Each script setting needs its own distinct string here, since two settings sharing one string
 * would read and write the same entry.
 */
const val intervalKey = "interval"
const val downtimeKey = "downtime"
const val timeoutOffsetKey = "timeoutOffset"
const val positionOffsetKey = "positionOffset"
const val touchKey = "touch"
const val slideDurationKey = "slideDuration"
const val longPressKey = "longPress"
const val pauseByCallKey = "pauseByCall"
const val pauseByVolumeKey = "pauseByVolume"
const val closeByVolumeKey = "closeByVolume"
const val repeatModeKey = "repeatMode"
const val antiDetectionKey = "antiDetection"

const val DEFAULT_CLICK_INTERVAL = 200L

// 连点器常量参数值范围
val clickDelayRange = (10..3600000)
val longPressRange = (800..5000)
val tapTouchRange = (10..400)
val swipeDurationRange = (200..30000)

// 脚本点位限制
const val MAX_POINTS_NUMBER = 150

// 第三次加载时间
const val THIRD_LOAD_TIME = 500L
const val ONE_FRAME_INTERVAL_MS = 32L

const val PREFS_NAME = "in_app_review_prefs"
const val KEY_APP_OPEN_COUNT = "app_open_count"
const val KEY_LAST_APP_OPEN_DAY_TIMESTAMP = "last_app_open_day_timestamp"
const val KEY_HAS_USER_INTERACTED = "has_user_interacted_with_review"
const val KEY_LAST_DISMISS_TIMESTAMP = "last_dismiss_timestamp"
const val CRASH_NUMBER = "crash_number"

const val BACK_PRESS_INTERVAL = 2000

const val AD_TAG = "AdManager"

const val EXTRA_SHOW_ACCESSIBILITY_FRAGMENT_ARGUMENTS: String = ":settings:show_fragment_args"
const val EXTRA_ACCESSIBILITY_FRAGMENT_ARG_KEY: String = ":settings:fragment_args_key"

const val DYNAMIC_COLOR_KEY = "dynamic_color"
const val CLOSE_DARK_THEME_KEY = "close_dark_theme"

const val APPLICATION_JSON = "application/json"

// 正在运行中的 "停止点" 窗口参数
const val stopPointWindowParamsFlag: Int = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

// 正在运行中的 "循环提示" 窗口参数
const val runningPointWindowParamsFlag: Int = stopPointWindowParamsFlag or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

// 联盟广告
const val unitIdBanner = "YOUR_BANNER_AD_UNIT_ID"
const val uiUnitIdBanner = "YOUR_UI_BANNER_AD_UNIT_ID"
const val dirUnitIdBanner = "YOUR_DIR_BANNER_AD_UNIT_ID"
const val settingUnitIdBanner = "YOUR_SETTING_BANNER_AD_UNIT_ID"
const val unitIdNative = "YOUR_NATIVE_AD_UNIT_ID"
const val unitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val unitIdRewarded = "YOUR_REWARDED_AD_UNIT_ID"
