// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a full-screen ad. A load
// with an ad unit id succeeds, one without fails; show() reports the ad as shown and then as
// dismissed, or as failed to show once a test has set a show error. Every outcome is reported on
// the main looper, after the call has returned.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final AdRequest adRequest;
    private FullScreenContentCallback fullScreenContentCallback;
    private AdError showError;

    private InterstitialAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adRequest));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullScreenContentCallback != null && showError != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(showError);
            } else if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** For a test only: every later show fails with this error, as an ad that can't be shown does. */
    public void setShowError(AdError error) {
        showError = error;
    }

    /** The request this ad was loaded with, so that the host can see what the app asked for. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
