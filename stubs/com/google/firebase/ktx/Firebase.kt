// Stand-in for com.google.firebase.ktx.Firebase (Firebase ktx is not available): receiver of the ktx extensions.
package com.google.firebase.ktx

object Firebase
