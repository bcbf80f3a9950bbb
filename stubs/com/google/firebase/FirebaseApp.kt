// Stand-in for com.google.firebase.FirebaseApp (Firebase is not available).
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        @Volatile private var default: FirebaseApp? = null

        /** Creates the default app once; later calls return it. */
        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp? =
            default ?: FirebaseApp(context.applicationContext ?: context).also { default = it }
    }
}
