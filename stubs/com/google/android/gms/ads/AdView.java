// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view that takes its size and ad unit id from the layout's ads:adSize (BANNER) and
 * ads:adUnitId attributes (declared in stubs/res), and refuses a load without them, as the real
 * SDK does, by throwing. Otherwise loadAd fills: the view becomes a plain strip of the ad size in
 * one colour and reports onAdLoaded to the listener, as the real SDK does when a request fills (a
 * test ad unit on a connected device). The load is posted to the main looper, so it comes after
 * loadAd returns, like the real one, and reaches a listener set right after loadAd.
 */
public class AdView extends FrameLayout {

    private static final String ADS = "http://schemas.android.com/apk/res-auto";

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ("BANNER".equals(attrs.getAttributeValue(ADS, "adSize"))) {
            adSize = AdSize.BANNER;
        }
        int unitId = attrs.getAttributeResourceValue(ADS, "adUnitId", 0);
        if (unitId != 0) {
            adUnitId = context.getString(unitId);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit id must be set before loadAd");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setMinimumWidth(adSize.getWidthInPixels(getContext()));
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
                setBackgroundColor(Color.LTGRAY);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
