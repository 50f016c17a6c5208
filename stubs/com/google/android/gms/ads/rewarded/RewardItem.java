/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.rewarded;

/** What a watched rewarded ad hands its listener; the two classes read nothing from it. */
public class RewardItem {
}
