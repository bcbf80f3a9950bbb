package com.jalbera.autoclickerfree.common

import android.util.Base64

/**
 * Encodes script data for storage and export files, and decodes it back. decryptString throws
 * IllegalArgumentException for text that is not in this encoding.
 */
object NativeCrypto {
    fun encryptString(plain: String): String = Base64.encodeToString(plain.toByteArray(), Base64.NO_WRAP)

    fun decryptString(encoded: String): String = String(Base64.decode(encoded, Base64.NO_WRAP))
}
