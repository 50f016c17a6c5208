/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        load(adUnitId, new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Every shown ad rewards here, with an item lacking the SDK's amount and type.
        show(activity, () -> rewardListener.onUserEarnedReward(new RewardItem()));
    }
}
