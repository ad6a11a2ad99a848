/*
 * Turns the end of a view Animation into the congratulation step. When the animation ends, it
 * posts a DelayedActionTask to the UI handler 100 ms later, passing along the congratulate flag
 * and callback it was built with. Start and repeat events do nothing, and nothing is posted while
 * uiHandler is null.
 */
package com.brasanex.solitaire;

import android.view.animation.Animation;

import utility.ResultCallback;

class DelayedActionListener implements Animation.AnimationListener {

    final PlayingSolitaire game;
    final boolean congratulate;
    final ResultCallback callback;

    DelayedActionListener(PlayingSolitaire game, boolean congratulate, ResultCallback callback) {
        this.game = game;
        this.congratulate = congratulate;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (PlayingSolitaire.uiHandler != null)
            PlayingSolitaire.uiHandler.postDelayed(new DelayedActionTask(this), 100);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
