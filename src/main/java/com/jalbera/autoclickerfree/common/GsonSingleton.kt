/*
 * Hands out a single Gson, built once and reused by every caller.
 */
package com.jalbera.autoclickerfree.common

import com.google.gson.Gson

/** One shared Gson instance for the app's JSON. */
object GsonSingleton {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): Gson = gson
}
