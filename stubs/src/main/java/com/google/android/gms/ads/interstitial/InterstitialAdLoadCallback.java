// Stand-in for the Google Mobile Ads interstitial load callback: ad services are not rebuilt.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback
{
	public void onAdLoaded(InterstitialAd interstitialAd) { }
}
