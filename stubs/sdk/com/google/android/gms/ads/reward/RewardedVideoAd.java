// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd (not rebuilt).
// The app only declares a field of this type and never loads one.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
