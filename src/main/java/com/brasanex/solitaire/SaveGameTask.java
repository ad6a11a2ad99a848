/*
 * Records the requested phase on the game and, when saving applies, replaces the stored save. The
 * write happens on a SaveStateThread, and the run waits for that thread before returning.
 * PHASE_NONE clears the old save without writing a new one.
 */
package com.brasanex.solitaire;

import android.util.Log;

import app.storage.Constants;
import app.storage.GameStorage;

class SaveGameTask implements Runnable {

    final PlayingSolitaire game;
    final int phase;
    final boolean saveAllowed;

    SaveGameTask(PlayingSolitaire game, int phase, boolean saveAllowed) {
        this.game = game;
        this.phase = phase;
        this.saveAllowed = saveAllowed;
    }

    @Override
    public void run() {
        // currentPhase is updated even when the save is skipped, for example during a daily
        // challenge.
        game.currentPhase = phase;
        // Saves only when there is no notification, isDailyChallenge is false and the caller allows
        // it.
        if (!game.hasNotification && !game.isDailyChallenge && saveAllowed) {

            GameStorage.deleteSave(game); // purana save cleanup

            if (phase == Constants.PHASE_NONE) {
                return;
            }

            Log.d("SaveGame", "phase: " + phase);

            // --- Thread execution ---
            Thread saveThread = new SaveStateThread(this);

            saveThread.start();
            try {
                // join blocks the caller until the JSON is written. An interrupt ends the wait
                // early and only prints the stack trace.
                saveThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
