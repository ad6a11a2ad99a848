/*
 * Ends one star's flight by removing its ImageView from the parent. The star whose starIndex
 * equals starCount - 1 also animates the level progress bar from the previous level to the current
 * one. If the gain runs past 100, it passes a ProgressOverflowCallback; otherwise it passes a
 * ProgressFullCallback.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import utility.GamePreferences;

class RemoveViewListener extends AnimatorListenerAdapter {

    final StarTrail trail;
    final ImageView view;

    RemoveViewListener(StarTrail trail, ImageView view) {
        this.trail = trail;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Only the last trail, where starIndex is starCount - 1, drives the level bar.
        if (trail.starIndex == trail.starCount - 1) {
            // A level value's integer part is the level, and its fraction times 100 is the bar
            // percent. For example, a previous level of 3.5 gives currLevel 3 and progress 50.
            int currLevel = (int) Math.floor(GamePreferences.getPreviousLevel());
            int progress = (int) ((GamePreferences.getPreviousLevel() - currLevel) * 100.0F);

            // The target adds the level gain, in percent, to the current bar position. Going from
            // 3.5 to 4.25 gives 75 + 50 = 125, which takes the overflow branch and fills the bar
            // 50 to 100. Going from 3.5 to 3.75 gives 75 and animates 50 to 75.
            int targetProgress = (int) ((GamePreferences.getLevel() - GamePreferences.getPreviousLevel()) * 100.0F + progress);

            if (targetProgress > 100) {
                trail.solitaire.animateLevelProgress(progress, 100, targetProgress, new ProgressOverflowCallback(this));
            } else {
                trail.solitaire.animateLevelProgress(progress, targetProgress, targetProgress, new ProgressFullCallback(this));
            }
        }


        // A view without a parent makes getParent().removeView throw. The catch turns that into a
        // logged stack trace, so the listener still completes.
        try {
            view.setVisibility(View.GONE);
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
