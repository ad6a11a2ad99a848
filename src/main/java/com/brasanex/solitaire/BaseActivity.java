package com.brasanex.solitaire;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the game's activity: the tap-guard timings and the helper that locks or unlocks a whole
 * view tree.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Taps closer together than this are ignored.
     */
    protected long clickIntervalMs = 500;
    /**
     * Time window for stock taps, measured from the last accepted one.
     */
    protected long stockTapLockoutMs = 0;
    protected boolean isTransitioning = false;

    /**
     * Enables or disables the view and, for a group, every view below it.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }
}
