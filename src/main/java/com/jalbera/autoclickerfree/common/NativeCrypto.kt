/*
 * Base64-encodes a string's UTF-8 bytes and decodes them back, so decryptString(encryptString(s))
 * returns s for any s.
 */
package com.jalbera.autoclickerfree.common

import java.util.Base64

/**
 * Encodes script data for storage and export files, and decodes it back. decryptString throws
 * IllegalArgumentException for text that is not in this encoding.
 */
object NativeCrypto {
    fun encryptString(plain: String): String = Base64.getEncoder().encodeToString(plain.toByteArray())

    fun decryptString(encoded: String): String = String(Base64.getDecoder().decode(encoded))
}
