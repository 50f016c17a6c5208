/*
 * Loads, shows and reports on one rewarded video ad, telling a caller's listener whether the
 * viewer earned the reward. init must give it an Activity before loading or showing, and it clears
 * the held ad, pending flag, listener and reward flag. loadVideo skips work while an ad is held or
 * a load is pending, and the ad is dropped after it is shown, failing or dismissed. A dismissal
 * starts the next load, and hasVideo starts one on the UI thread when nothing is held.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class VideoAd {
    private String TAG = "VideoAd";
    private Activity activity;
    private String rewardVideoId;
    private RewardedAd rewardedAd = null;

    private boolean isPending = false;

    public interface ShowListener {
        void onClosed(boolean isRewarded);
        void onFail();
    }

    private ShowListener showListener = null;

    public VideoAd(String id) {
        rewardVideoId = id;
    }

    /**
     * Uses activity, so init must come first; a false result also schedules preload, so a later
     * poll may return true.
     */
    public boolean hasVideo() {
        if (rewardedAd == null) {
            activity.runOnUiThread(this::preload);
            return false;
        } else {
            return true;
        }
    }

    private void loadVideo() {
        if (rewardedAd != null) {
            return;
        }

        if (isPending) {
            return;
        }

        // A null or empty id makes no request and leaves isPending false.
        if (TextUtils.isEmpty(rewardVideoId)) {
            return;
        }

        isRewarded = false;
        // Both load callbacks clear isPending, so after a failed load the next call can retry.
        isPending = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(activity, rewardVideoId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(TAG, adError.getMessage() + adError.getCode());
                        rewardedAd = null;
                        isPending = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.d(TAG, "onAdLoaded");
                        rewardedAd = ad;
                        isPending = false;
                    }
                });
    }

    /**
     * Set by the reward callback during a show and read on dismissal; reset before each load and
     * show so an earlier view's reward never carries over.
     */
    private boolean isRewarded = false;
    public void showVideo(ShowListener closeListener) {
        if (activity == null) {
            if (closeListener != null)
                closeListener.onFail();
            return;
        }
        this.showListener = closeListener;

        isRewarded = false;
        // showVideo never starts a load itself; with no held ad the listener gets onFail at once
        // and is cleared.
        if (rewardedAd == null) {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            if (showListener != null) {
                showListener.onFail();
                showListener = null;
            }
            return;
        }

        // Set the fullscreen content callback
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "onAdFailedToShowFullScreenContent");
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                rewardedAd = null;
                if (showListener != null) {
                    showListener.onFail();
                    showListener = null;
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                rewardedAd = null;
                Log.d(TAG, "onAdDismissedFullScreenContent");
                if (showListener != null) {
                    // isRewarded is true only if the reward callback ran before the ad was
                    // dismissed.
                    showListener.onClosed(isRewarded);
                    showListener = null;
                }
                loadVideo();
            }
        });

        rewardedAd.show(activity, rewardItem -> {
            // Handle the reward.
            Log.d(TAG, "The user earned the reward.");
            isRewarded = true;
        });

    }

    public void preload() {
        this.loadVideo();
    }

    /**
     * Drops any ad and listener tied to an earlier activity.
     */
    public void init(Activity activity) {
        this.activity = activity;

        this.showListener = null;
        rewardedAd = null;
        isPending = false;
        isRewarded = false;
    }
}
