// Stand-in for the Google Mobile Ads interstitial: ad services are not rebuilt. Its load reports
// loaded and its show is logged.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd
{
	public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run() {
				callback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void show(Activity activity)
	{
		Log.i("InterstitialAd", "show");
	}
}
