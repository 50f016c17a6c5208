package org.cocos2dx.cpp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Wraps one interstitial ad unit. It keeps at most one loaded ad and one load request in flight,
 * and answers each show request with either closed or failed.
 */
public class InterAd {
    private String TAG = "InterAd";
    private Activity activity;
    private String intersVideoId;

    private InterstitialAd interstitialAd = null;
    private boolean isPending = false;

    public InterAd(String id, boolean ignoreRandom) {
        intersVideoId = id;
        this.ignoreRandom = ignoreRandom;
    }

    private void adClosed() {
        // Close time in seconds, used by showVideo to throttle the next show. It starts at 0, so
        // the first show is never throttled.
        showTimestamp = System.currentTimeMillis() / 1000;
        if (showListener != null) {
            showListener.onClosed();
            showListener = null;
        }
    }

    private void adFailToShow() {
        if (showListener != null) {
            showListener.onFail();
            showListener = null;
        }
    }

    /**
     * Does nothing if an ad is already cached, a request is pending, or the id is empty.
     */
    private void loadVideo() {
        if (interstitialAd != null) {
            return;
        }

        if (isPending) {
            return;
        }

        if (TextUtils.isEmpty(intersVideoId)) {
            return;
        }
        isPending = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, intersVideoId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                interstitialAd = ad;
                Log.i(TAG, "onAdLoaded");
                isPending = false;

                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        Log.d(TAG, "The ad was dismissed.");

                        // The reference was cleared just above; otherwise this call would return
                        // early without requesting a replacement.
                        loadVideo();

                        adClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        Log.d(TAG, "The ad failed to show.");

                        adFailToShow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(TAG, "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                interstitialAd = null;
                isPending = false;
            }
        });
    }

    public interface ShowListener {
        void onClosed();
        void onFail();
    }

    private ShowListener showListener;

    private long showTimestamp = 0;
    private boolean ignoreRandom = false;
    public void showVideo(ShowListener closeListener) {
        if (activity == null) {
            if (closeListener != null)
                closeListener.onFail();
            return;
        }
        // Replaces any earlier listener without notifying it. Cleared once onClosed or onFail has
        // fired.
        this.showListener = closeListener;

        // Loading is asynchronous, so if nothing is cached this call still fails and only prepares
        // the next one.
        loadVideo();

        if (interstitialAd != null) {
            boolean canShowVideo = true;
            if (ignoreRandom == false) {
                // Within a minute of the last close, skip the ad most of the time
                long currentTimestamp = System.currentTimeMillis() / 1000;
                int roll = (int)(Math.random() * 100);
                boolean skipByChance = roll > 35;
                // roll runs from 0 to 99, so roll > 35 holds for 64 of 100 values. Within 60
                // seconds of the last close, about 64% of shows are skipped and reported as
                // failures.
                if (currentTimestamp - showTimestamp < 60 && skipByChance) {
                    canShowVideo = false;
                }
            }

            if (canShowVideo) {
                interstitialAd.show(activity);
            } else {
                adFailToShow();
            }
        } else {
            adFailToShow();
        }
    }

    public void preload() {
        this.loadVideo();
    }

    /**
     * Must run before showVideo, which fails at once while activity is null.
     */
    public void init(Activity activity) {
        this.activity = activity;

        this.showListener = null;
        interstitialAd = null;
        isPending = false;
    }

}
