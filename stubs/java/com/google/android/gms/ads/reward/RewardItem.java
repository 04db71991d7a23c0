// Stand-in for the Mobile Ads SDK's reward (see MobileAds); the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Declares nothing, unlike the SDK's getType and getAmount.
 */
public interface RewardItem {
}
