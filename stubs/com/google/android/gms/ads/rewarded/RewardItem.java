// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Only the members the app calls.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a watched rewarded ad grants. The app reads neither its amount nor its type, so the
 * stand-in leaves those getters out.
 */
public interface RewardItem {
}
