package com.jalbera.autoclickerfree;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalbera.autoclickerfree.common.AppGlobals;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener for the app to receive the results after its initialization is complete.
 */
public final class AdsInitializationListener implements OnInitializationCompleteListener {

  /**
   * Called by the Mobile Ads SDK once initialization finishes. Per-adapter results, including
   * failures, arrive inside the status object, so this runs even when some adapters did not start.
   */
  @Override
  public final void onInitializationComplete(InitializationStatus initializationStatus) {
    // Flips in the completion callback, not when initialize returns. This class keeps no state
    // of its own.
    AppGlobals.INSTANCE.getAdsInitState().setValue(true);
  }
}
