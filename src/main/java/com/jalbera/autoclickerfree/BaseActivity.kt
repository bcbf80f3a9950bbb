package com.jalbera.autoclickerfree

import androidx.activity.ComponentActivity

/**
 * Common superclass of the app's activities: a ComponentActivity, so they can host Compose
 * content and activity-scoped ViewModels.
 */
open class BaseActivity : ComponentActivity()
