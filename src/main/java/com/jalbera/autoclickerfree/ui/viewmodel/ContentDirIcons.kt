package com.jalbera.autoclickerfree.ui.viewmodel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ExitToApp
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalbera.autoclickerfree.R

/**
 * 内容区域图标
 */
object ContentDirIcons {

    val Play = Icons.Rounded.PlayArrow

    val Edit = Icons.Rounded.Edit

    val Delete = Icons.Rounded.Delete

    val ExitToApp = Icons.AutoMirrored.Rounded.ExitToApp

    /**
     * vectorResource needs a composition, so this is a function and not a plain property.
     */
    @Composable
    fun uploadIcon() = ImageVector.vectorResource(R.drawable.round_upload_24)

    /**
     * This starts as null, so readers must handle null until something assigns it.
     */
    var upload: ImageVector? = null

}
