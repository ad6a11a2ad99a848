/*
 * Follows the deal animation of one tableau card, whose cardIndex runs from 0 to 27 as set by
 * DealCardsTask. When the animation starts, it posts BringCardToFrontTask 100 + 50 * cardIndex ms
 * later, so card 3 is raised after 250 ms. When the last card finishes, it sets autoCompleteFlag,
 * re-enables input under frmMain and posts an in-play save.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.storage.Constants;

class DealAnimationListener extends AnimatorListenerAdapter {

    final DealCardsTask task;
    final int cardIndex;

    DealAnimationListener(DealCardsTask task, int cardIndex) {
        this.task = task;
        this.cardIndex = cardIndex;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (PlayingSolitaire.uiHandler != null)
            PlayingSolitaire.uiHandler.postDelayed(new BringCardToFrontTask(DealAnimationListener.this), 100 + 50 * cardIndex);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 28 - 1 is the index of the final dealt card, so only that card's end unlocks the board
        // and saves.
        if (cardIndex == 28 - 1) {
            task.game.autoCompleteFlag = true;
            BaseActivity.setEnabledRecursive(task.game.findViewById(R.id.frmMain), true);
            task.game.postSave(Constants.PHASE_IN_PLAY, true);
        }
    }
}
