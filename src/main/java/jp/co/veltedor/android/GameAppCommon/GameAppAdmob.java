/*
 * Sets up a banner ad and keeps one interstitial ad preloaded, using the Google Mobile Ads
 * library. initAdmob configures and loads the banner, runs the layout callback whenever a banner
 * ad arrives, and starts loading the first interstitial. showAdMobInterstitialAd shows the
 * preloaded interstitial if one is ready, starts loading the next one, and then posts the caller's
 * callback either way. The layout callback field is read only when a banner ad loads.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GameAppAdmob
{
	private Runnable		mUpdateAdviewLayoutCallback;
	private InterstitialAd	mInterstitialAd;
	private String			mInterstitialId;

	public void setUpdateAdviewLayoutCallback(Runnable callback)
	{
		mUpdateAdviewLayoutCallback = callback;
	}

	public void initAdmob(Activity activity, AdView adView, String bannerId, String interstitialId)
	{
		// Banner
		if (adView != null) {
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(bannerId);
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() {
					// No layout callback set means a loaded banner changes nothing here.
					if (mUpdateAdviewLayoutCallback != null) {
						mUpdateAdviewLayoutCallback.run();
					}
				}
			});
			adView.loadAd(new AdRequest.Builder().build());
		}
		// Interstitial
		mInterstitialId = interstitialId;
		loadInterstitialAd(activity);
	}

	private void loadInterstitialAd(Context context)
	{
		// Only a successful load fills the field. Because a new load starts only after a show, a
		// failed load leaves nothing to show until initAdmob runs again.
		InterstitialAd.load(context, mInterstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
			}
		});
	}

	public void showAdMobInterstitialAd(Activity activity, Handler handler, Runnable callback)
	{
		// A loaded interstitial shows once; the next one is loaded
		if (mInterstitialAd != null) {
			mInterstitialAd.show(activity);
			// Clearing the field right after showing stops the same ad from being shown twice.
			mInterstitialAd = null;
			loadInterstitialAd(activity);
		}
		// The callback is posted even when no ad was ready, so the caller's flow continues either
		// way.
		if (handler != null && callback != null) {
			handler.post(callback);
		}
	}
}
