/*
 * Raises one dealt tableau card above its sibling views. DealAnimationListener posts this task on
 * the UI handler a short time after that card's deal animation reports its start. If looking up or
 * raising the card throws, the task discards the saved game and replay, clears daily-challenge
 * mode, zeroes the score, timer and score label, and rebuilds a fresh game, the same recovery
 * DealCardsTask uses.
 */
package com.brasanex.solitaire;

import android.widget.TextView;

import app.storage.GameStorage;
import app.storage.ReplayStorage;

class BringCardToFrontTask implements Runnable {

    final DealAnimationListener listener;

    BringCardToFrontTask(DealAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        try {
            listener.task.game.tableauCards.get(listener.cardIndex).bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
            GameStorage.deleteSave(listener.task.game);
            ReplayStorage.deleteReplay(listener.task.game);
            listener.task.game.isDailyChallenge = false;
            listener.task.game.isFirstRun = true;
            listener.task.game.resetTimer();
            PlayingSolitaire.score = 0;
            listener.task.game.stopAutoHint();
            listener.task.game.cancelSoundReset();
            ((TextView) listener.task.game.findViewById(R.id.tvScoreValue)).setText("0");
            listener.task.game.resetGame();
            listener.task.game.refreshLayout(false, false, 0);
        }
    }
}
