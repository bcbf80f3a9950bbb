package com.jalbera.autoclickerfree.ui.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.recordException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AdViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * All four maps are keyed by ad unit ID, so each unit has its own state, cached ad, load time
     * and loading flag.
     */
    private val adStates = ConcurrentHashMap<String, MutableStateFlow<NativeAdState>>()

    private val nativeAds = ConcurrentHashMap<String, NativeAd>()

    private val lastLoadTimes = ConcurrentHashMap<String, Long>()
    private val isLoadingFlags = ConcurrentHashMap<String, Boolean>()

    /**
     * Minimum age of a cached ad before it is replaced, 60,000 ms.
     */
    private val loadInterval = 60 * 1000L

    // 获取或创建特定 adUnitId 的状态 Flow (内部使用)
    private fun getAdStateFlowInternal(adUnitId: String): MutableStateFlow<NativeAdState> {
        // A new flow starts as Loading; elsewhere the state is set through ?. and skipped for
        // units whose flow was never created here.
        return adStates.getOrPut(adUnitId) { MutableStateFlow(NativeAdState.Loading) }
    }

    // --------------------------------------------------------
    // Execute the actual ad load on demand
    // --------------------------------------------------------
    fun executeLoadAd(context: Context, adUnitId: String) {
        try {
            // 1. Source of Truth: Synchronously detect the physical "Yes" or "No"
            if (isLoadingFlags[adUnitId] == true) {
                return // Physical "No": The previous ad request has not finished; silently abort to prevent duplicate requests
            }

            val currentTime = System.currentTimeMillis()
            val lastLoadTime = lastLoadTimes[adUnitId] ?: 0L
            // With no earlier load the time is 0, so this is true. Example: loaded at 1,000 ms,
            // now 61,000 ms, difference 60,000, expired.
            val isExpired = currentTime - lastLoadTime >= loadInterval

            // 2. filter：only proceed when there is no ad yet or the cached ad has expired
            if (nativeAds[adUnitId] == null || isExpired) {
                // Synchronously lock: Establish physical "Yes" IMMEDIATELY
                isLoadingFlags[adUnitId] = true

                // 3. action：Synchronously change state to UI [Loading] when nothing is cached
                if (nativeAds[adUnitId] == null) {
                    adStates[adUnitId]?.value = NativeAdState.Loading
                }

                // 4. do：Make the network request and Ads SDK call
                val adLoader = AdLoader.Builder(context, adUnitId)
                    .forNativeAd { newAd ->
                        // Success callback: replace the old ad with the new one
                        // The replaced ad is destroyed before the new one is stored.
                        nativeAds[adUnitId]?.destroy()
                        nativeAds[adUnitId] = newAd
                        lastLoadTimes[adUnitId] = System.currentTimeMillis()
                        // Only change UI state here
                        adStates[adUnitId]?.value = NativeAdState.Loaded(newAd)
                        // Only officially release the loading lock here
                        isLoadingFlags[adUnitId] = false
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Release the loading lock
                            isLoadingFlags[adUnitId] = false

                            if (nativeAds[adUnitId] == null) {
                                adStates[adUnitId]?.value = NativeAdState.Failed
                            }
                            // If an old ad is cached, ignore the failure and keep the old advertisement to prevent the screen from going blank
                        }
                    })
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
            // If the cache is still valid, nothing is loaded
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation is not swallowed.
            if (e is CancellationException) throw e
            e.recordException()
            Log.e("TryWithCrashlytics", "Caught a non-fatal exception", e)
        }
    }

    /**
     * Calling this creates the flow; without it, load results never reach a state flow.
     */
    fun getAdState(adUnitId: String): StateFlow<NativeAdState> = getAdStateFlowInternal(adUnitId).asStateFlow()

    // --------------------------------------------------------
    // Preload Public Entry
    // --------------------------------------------------------
    // 供外部页面调用的公开方法
    fun loadOrRefreshAd(context: Context, adUnitId: String) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Wait until the ads SDK has been initialized
            AppGlobals.adsInitState.filter { it }.first()

            // 判定是否需要加载
            val cachedAd = nativeAds[adUnitId]
            val lastLoadTime = lastLoadTimes[adUnitId] ?: 0L
            // True while the last load is under 60,000 ms old; with no load, a time of 0 makes it
            // false.
            val isFresh = System.currentTimeMillis() - lastLoadTime < loadInterval

            // 只要处于 (内存有广告) 且 (未过期)，就是 No，绝不破坏缓存
            if (cachedAd != null && isFresh) {
                val flow = getAdStateFlowInternal(adUnitId)
                if (flow.value !is NativeAdState.Loaded) {
                    flow.value = NativeAdState.Loaded(cachedAd)
                }
                return@launch
            }

            // 只有处于 (无广告) 或 (广告已过期) 或 (之前加载失败) 时，才允许往下走可能触发加载的逻辑
            if (context is ComponentActivity && !context.isDestroyed) {
                // Nothing loads for a non-activity or destroyed-activity context, and the state is
                // left unchanged.
                executeLoadAd(context, adUnitId)
            }
        }
    }

    /**
     * Cached ads are destroyed before the maps are cleared, so no instance is dropped undestroyed.
     */
    override fun onCleared() {
        super.onCleared()
        // 清理缓存中的广告实例，释放内存
        nativeAds.values.forEach { it.destroy() }
        nativeAds.clear()
        adStates.clear()
        lastLoadTimes.clear()
        isLoadingFlags.clear()
    }
}
