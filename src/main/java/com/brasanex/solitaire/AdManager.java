package com.brasanex.solitaire;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import listeners.AdListener2;
import utility.GamePreferences;
import utility.ScreenUtils;

/**
 * Shows the full-screen ads over ScreenUtils.activity: the interstitial between deals and the
 * rewarded video that unlocks theme items. Each ad is loaded when asked for and shown as soon as
 * it loads. The listener hears onResult(true) once the ad is closed, and onResult(false) when no
 * ad could be loaded or shown.
 */
public class AdManager {

    // Google's published test ad units.
    static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";
    static final String REWARDED_AD_UNIT = "ca-app-pub-3940256099942544/5224354917";

    String logTag = "__AdManager__";

    final Context context;

    public AdManager(Context context) {
        this.context = context;
        MobileAds.initialize(context);
    }

    /**
     * After the remove-ads purchase no interstitial is loaded and the callback hears false at
     * once, so the deal goes on without the remove-ads popup.
     */
    public void showInterstitial(final AdCallback callback) {
        if (GamePreferences.isPurchases()) {
            callback.onResult(false);
            return;
        }
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        GamePreferences.setAdsShown(GamePreferences.getAdsShown() + 1);
                        callback.onResult(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(logTag, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        callback.onResult(false);
                    }
                });
                interstitialAd.show(ScreenUtils.activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, "onAdFailedToLoad: " + loadAdError.getMessage());
                callback.onResult(false);
            }
        });
    }

    /**
     * The rewarded video is shown whether or not ads were removed: it is the player's choice to
     * unlock an item. onRewarded comes when the video has been watched, before onResult(true).
     */
    public void showRewardedVideo(final AdListener2 listener) {
        RewardedAd.load(context, REWARDED_AD_UNIT, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onResult(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(logTag, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        listener.onResult(false);
                    }
                });
                rewardedAd.show(ScreenUtils.activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        listener.onRewarded();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, "onAdFailedToLoad: " + loadAdError.getMessage());
                listener.onResult(false);
            }
        });
    }
}
