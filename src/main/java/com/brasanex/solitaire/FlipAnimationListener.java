/*
 * Handles the midpoint of a card flip. When the first half ends, it swaps the card to its back or
 * face and starts the second-half animator. It then hands over to FlipEndListener, which sets the
 * open state and touch listener and reports to the callback.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import app.storage.PlayingCardView;

import utility.ResultCallback;

class FlipAnimationListener extends AnimatorListenerAdapter {
    FlipAnimationListener(PlayingSolitaire solitaire, boolean turnFaceDown, PlayingCardView card, ObjectAnimator reverseAnimation,
                          ResultCallback resultCallback) {
        this.solitaire = solitaire;
        this.turnFaceDown = turnFaceDown;
        this.card = card;
        this.nextAnimator = reverseAnimation;
        this.callback = resultCallback;
    }

    final PlayingSolitaire solitaire;
    final boolean turnFaceDown;
    final PlayingCardView card;
    final ObjectAnimator nextAnimator;
    final ResultCallback callback;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // turnFaceDown true turns the card to its back, false reveals its face.
        if (turnFaceDown) {
            card.showBlindCard();
        } else {
            card.updateCardFace();
        }

        // The image swap must come before nextAnimator starts, so the second half shows the new
        // side.
        nextAnimator.start();
        nextAnimator.addListener(new FlipEndListener(this));
    }
}
