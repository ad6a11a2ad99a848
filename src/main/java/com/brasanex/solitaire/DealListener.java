/*
 * Per-card listener for the deal. Card 0 plays the deal sound when speed is non-zero, every card
 * is raised to the front partway through its move, and card 27 ends the deal by re-enabling input,
 * saving as in play and restoring orientation.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import scheduling.Scheduler;

import app.storage.Constants;

import utility.GamePreferences;
import utility.SoundManager;

class DealListener extends AnimatorListenerAdapter {
    DealListener(DealAnimation dealAnimation, int index) {
        this.dealAnimation = dealAnimation;
        this.index = index;
    }

    final DealAnimation dealAnimation;
    final int index;

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (index == 0) {

            // The deal sound plays once, on card 0, and only when speed is non-zero.
            if (dealAnimation.speed != 0) {
                SoundManager.getInstance(dealAnimation.solitaire).playSound(SoundManager.soundCardDistribute);
            }
        }
        Scheduler scheduler = PlayingSolitaire.uiHandler;
        if (scheduler != null) {
            // The delay is half the move plus the same index * 50 ms as the card's start delay;
            // with a 400 ms move, card 3 is raised after 200 + 150 = 350 ms.
            scheduler.postDelayed(new BringToFrontRunnable(this), ((dealAnimation.duration / 2) + (index * 50)));
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Card 27 has the largest start delay and the same duration as every other card, so its
        // end marks the whole deal as done.
        if (index == 27) {
            dealAnimation.solitaire.animating3 = false;
            dealAnimation.solitaire.autoCompleteFlag = true;
            BaseActivity.setEnabledRecursive(dealAnimation.solitaire.findViewById(R.id.frmMain), true);
            dealAnimation.solitaire.postSave(Constants.PHASE_IN_PLAY, true);

            if (!GamePreferences.isLockOrientation()) {
                dealAnimation.solitaire.setRequestedOrientation(GamePreferences.getOrientation());
            }
        }
    }
}
