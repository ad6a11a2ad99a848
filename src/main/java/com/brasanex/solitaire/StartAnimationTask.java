/*
 * Starts a prepared AnimatorSet when posted, then attaches a ClearCardsListener. That listener
 * hides the animated cards when the set ends and fires the stored callback while a redo is
 * pending.
 */
package com.brasanex.solitaire;

import android.animation.AnimatorSet;

import utility.ResultCallback;

class StartAnimationTask implements Runnable {

    final PlayingSolitaire game;
    final AnimatorSet animatorSet;
    final ResultCallback callback;

    StartAnimationTask(PlayingSolitaire game, AnimatorSet animatorSet, ResultCallback callback) {
        this.game = game;
        this.animatorSet = animatorSet;
        this.callback = callback;
    }

    @Override
    public void run() {
        animatorSet.start();
        animatorSet.addListener(new ClearCardsListener(this));
    }
}
