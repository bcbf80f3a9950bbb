package com.jalbera.autoclickerfree

import android.app.Application
import android.util.Log
import androidx.work.Configuration
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.repository.DataStoreManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainApplication : Application(), Configuration.Provider {
    // Creating a new scope that is tied to the process's lifecycle
    private val applicationScope = CoroutineScope(Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Runs before the process check, so every process of the app gets the data store, not only
        // the main one.
        DataStoreManager.init(this, applicationScope)

        val currentProcessName = getProcessName()
        val myPackageName = packageName

        // Only initialize services in the main process
        if (myPackageName != currentProcessName) {
            return
        }

        applicationScope.launch {
            try {
                FirebaseApp.initializeApp(applicationContext)
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                // Keep the previous handler so DefaultExceptionHandler can pass crashes on to it.
                val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(
                    DefaultExceptionHandler(
                        applicationContext,
                        defaultHandler
                    )
                )
                delay(200)

                AdRemoteConfig.init(applicationContext)

                // Set only after AdRemoteConfig.init has started the fetch. Until then, the
                // AdRemoteConfig getters return hard-coded fallbacks.
                AppGlobals.firebaseState = true

                delay(2000)
                MobileAds.initialize(applicationContext, AdsInitializationListener())

            } catch (e: Throwable) {
                // A failure here stops the later steps, so firebaseState or adsInitState can stay
                // false.
                Log.e("MainApplication", "Init exception", e)
            }
        }
    } 

override val workManagerConfiguration: Configuration
    get() = Configuration.Builder()
        .setMinimumLoggingLevel(Log.INFO)
        .build()    
}
