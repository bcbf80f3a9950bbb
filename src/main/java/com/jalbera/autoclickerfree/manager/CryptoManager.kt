/*
 * Forwards both directions straight to NativeCrypto, so text from either object decodes with the
 * other.
 */
package com.jalbera.autoclickerfree.manager

import com.jalbera.autoclickerfree.common.NativeCrypto

/** Encodes the stored quota values with the same reversible encoding as scripts. */
object CryptoManager {
    fun encrypt(plain: String): String = NativeCrypto.encryptString(plain)

    fun decrypt(encoded: String): String = NativeCrypto.decryptString(encoded)
}
