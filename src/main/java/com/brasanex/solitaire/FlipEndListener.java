package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Finishes the flip by matching the card's open state and touch handling to the side now shown.
 */
class FlipEndListener extends AnimatorListenerAdapter {
    FlipEndListener(FlipAnimationListener flipAnimation) {
        this.flipAnimation = flipAnimation;
    }

    final FlipAnimationListener flipAnimation;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A card turned face down is closed, loses its touch listener and clears any running hint;
        // a card turned face up gets cardTouchListener.
        if (flipAnimation.turnFaceDown) {
            flipAnimation.card.setIsOpen(false);
            flipAnimation.solitaire.clearHintRunning();
            flipAnimation.card.setOnTouchListener(null);
        } else {
            flipAnimation.card.setIsOpen(true);
            flipAnimation.card.setOnTouchListener(flipAnimation.solitaire.cardTouchListener);
        }

        // callback may be null; when present it always receives true.
        if (flipAnimation.callback != null) {
            flipAnimation.callback.onResult(true);
        }

    }
}
