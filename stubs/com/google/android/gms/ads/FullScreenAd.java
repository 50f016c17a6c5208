/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

/**
 * What an interstitial and a rewarded ad share. Every answer is posted to the main looper, never
 * given inside the call. Nothing is played: a shown ad ends at once, as if watched and closed.
 */
public abstract class FullScreenAd {
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private FullScreenContentCallback callback = new FullScreenContentCallback() {};
    private boolean shown = false;

    /** Answers with the ad when the id has the form of an ad unit id, else with code 1, invalid request. */
    protected static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> loadCallback) {
        // Only the id's form decides the outcome here, and nothing is fetched. The real SDK sends
        // a request over the network and can also fail when no ad is available.
        if (AD_UNIT_ID.matcher(adUnitId).matches()) {
            post(() -> loadCallback.onAdLoaded(ad));
        } else {
            post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId)));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Refuses an ad shown before, or an activity that is finishing; else runs reward before the dismissal. */
    protected void show(Activity activity, Runnable reward) {
        AdError refusal = shown ? new AdError(1, "The ad has already been shown.")
                : activity.isFinishing() ? new AdError(3, "The activity is finishing.") : null;
        shown = shown || refusal == null;
        post(() -> {
            if (refusal != null) {
                callback.onAdFailedToShowFullScreenContent(refusal);
            } else {
                callback.onAdShowedFullScreenContent();
                reward.run();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
