// Stand-in for com.google.android.ump.FormError (UMP SDK is not available).
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
