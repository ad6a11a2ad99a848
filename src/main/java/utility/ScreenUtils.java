/*
 * Converts design sizes to pixels from static screen and reference dimensions. Also holds app-wide
 * static state such as unlock costs, challenge month lists and a price label. The size fields
 * start at zero and must be set before any scale method is used; those methods use integer math,
 * so they truncate. baseDivisor and heightDivisor map an aspect ratio to a divisor through fixed
 * bands, and the scale methods divide by it.
 */
package utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.storage.DailyChallenge;

import java.util.ArrayList;
import java.util.Calendar;

public class ScreenUtils {
    /**
     * Device pixel size, used by scaleToWidth, scaleToHeight and getScreenRatio; refWidth and
     * refHeight feed scaleToBase and getBaseRatio.
     */
    public static int screenWidth, screenHeight;
    public static int refWidth;
    public static int refHeight;

    @SuppressLint("StaticFieldLeak")
    private static ScreenUtils instance = null;
    public static Activity activity;
    /**
     * Rewarded videos needed to unlock each background, card face and card back: values 0..3 in
     * non-decreasing order. backgroundUnlockVideos has 29 entries, cardFaceUnlockVideos 9 and
     * cardBackUnlockVideos 34.
     */
    public static int[] backgroundUnlockVideos = new int[]{
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3};

    public static int[] cardFaceUnlockVideos = new int[]{
            0,
            0,
            0,
            1, 1,
            2, 2,
            3, 3};

    public static int[] cardBackUnlockVideos = new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3};

    /**
     * Shared mutable flags and lists for other classes; nothing in this class resets them.
     */
    public static boolean imagePickInProgress = false;
    public static ArrayList<DailyChallenge> challengeMonths = new ArrayList<>();
    public static ArrayList<DailyChallenge> loadedMonths = new ArrayList<>();
    public static String priceLabel = "$ 4.99";
    public static boolean enabled = false;
    public static Calendar calendar;

    /**
     * Created on first call and kept in a static field; only isNetworkConnected needs an instance.
     */
    public static ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * Integer math truncates: refWidth 720, divisor 404 and size 10 give 7200/404 = 17.
     */
    public static int scaleToBase(int size) {
        return refWidth * size / baseDivisor();
    }

    /**
     * Divides by a fixed 719: screenWidth 1080 and size 100 give 108000 / 719 = 150.
     */
    public static int scaleToWidth(int size) {
        return screenWidth * size / 719;
    }

    /**
     * Height over width, while getScreenRatio is width over height.
     */
    public static float getBaseRatio() {
        return (float) refHeight / refWidth;
    }

    public static float getScreenRatio() {
        return (float) screenWidth / screenHeight;
    }

    // base size picked by aspect ratio band; falls back to 320 when no band matches
    public static int baseDivisor() {
        // Bands are tried in order: a ratio of 1.5 gives 320 + 126 = 446, and anything from 1.89
        // up gives 362. Only NaN, when refHeight and refWidth are both zero, fails every test and
        // keeps 320.
        float ratio = getBaseRatio();
        int baseHeight = 320;
        if (ratio < 1) {
            baseHeight = 320 + 231;
        } else if (ratio >= 1 && ratio <= 1.12) {
            baseHeight = 320 + 210;
        } else if (ratio >= 1.12 && ratio <= 1.23) {
            baseHeight = 320 + 189;
        } else if (ratio >= 1.23 && ratio <= 1.34) {
            baseHeight = 320 + 168;
        } else if (ratio >= 1.34 && ratio <= 1.45) {
            baseHeight = 320 + 147;
        } else if (ratio >= 1.45 && ratio <= 1.56) {
            baseHeight = 320 + 126;
        } else if (ratio >= 1.56 && ratio <= 1.67) {
            baseHeight = 320 + 105;
        } else if (ratio >= 1.67 && ratio <= 1.77) {
            baseHeight = 320 + 84;
        } else if (ratio >= 1.77 && ratio <= 1.89) {
            baseHeight = 320 + 63;
        } else if (ratio >= 1.89 && ratio <= 2) {
            baseHeight = 320 + 42;
        } else if (ratio >= 2) {
           baseHeight =  320 + 42;
        }
        return baseHeight;
    }

    // base size picked by aspect ratio band; falls back to 404 when no band matches
    public static int heightDivisor() {
        // Screen width over height: 1080 x 1920 gives 0.5625 and 635, while 1920 x 1080 gives
        // about 1.78 and 404 + 63 = 467. Only NaN, with both sizes zero, keeps 404.
        float ratio = getScreenRatio();
        int baseHeight = 404;
        if (ratio < 1) {
            baseHeight = 404 + 231;
        } else if (ratio >= 1 && ratio <= 1.12) {
            baseHeight = 404 + 210;
        } else if (ratio >= 1.12 && ratio <= 1.23) {
            baseHeight = 404 + 189;
        } else if (ratio >= 1.23 && ratio <= 1.34) {
            baseHeight = 404 + 168;
        } else if (ratio >= 1.34 && ratio <= 1.45) {
            baseHeight = 404 + 147;
        } else if (ratio >= 1.45 && ratio <= 1.56) {
            baseHeight = 404 + 126;
        } else if (ratio >= 1.56 && ratio <= 1.67) {
            baseHeight = 404 + 105;
        } else if (ratio >= 1.67 && ratio <= 1.77) {
            baseHeight = 404 + 84;
        } else if (ratio >= 1.77 && ratio <= 1.89) {
            baseHeight = 404 + 63;
        } else if (ratio >= 1.89) {
            baseHeight = 404 + 42;
        }
        return baseHeight;
    }

    /**
     * For example, screenHeight 1920, size 16 and the portrait divisor 635 give 30720/635 = 48.
     */
    public static int scaleToHeight(int size) {
        return screenHeight * size / heightDivisor();
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. A missing ConnectivityManager, no
     * connected network or any exception gives false.
     */
    public boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                for (NetworkInfo ni : cm.getAllNetworkInfo())
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
