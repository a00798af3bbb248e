/*
 * Receives Google Mobile Ads native-ad load callbacks and hands each loaded ad, with the stored
 * AdManager2 and container, to AdManager2.showNativeAdIfAllowed.
 */
package app.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
   public final AdManager2 adManager;
   public final ViewGroup container;


   public NativeAdListener(AdManager2 adManager, AdManager4.AdParams params, ViewGroup container) {
      this.adManager = adManager;
      this.container = container;
   }

   @Override
   public final void onNativeAdLoaded(NativeAd nativeAd) {
      AdManager2.showNativeAdIfAllowed(this.adManager, null, this.container, nativeAd);
   }
}
