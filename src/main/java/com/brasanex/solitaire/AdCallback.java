/*
 * Decides what follows an ad check before a new deal. About half the time, when an ad may show and
 * nothing was purchased, it opens the remove-ads dialog. Otherwise it saves, clears isDealing and
 * schedules dealNewGame with the stored replay, shuffle, speed and refresh arguments.
 */
package com.brasanex.solitaire;

import listeners.AdListener2;

import scheduling.Scheduler;

import app.storage.Constants;
import dialogs.RemoveAdsDialog;

import java.util.Random;

import utility.GamePreferences;

class AdCallback extends AdListener2 {
    AdCallback(PlayingSolitaire solitaire, boolean isFromReplay, boolean isShuffle, int speed, boolean refresh) {
        this.solitaire = solitaire;
        this.isFromReplay = isFromReplay;
        this.isShuffle = isShuffle;
        this.speed = speed;
        this.refresh = refresh;
    }

    final PlayingSolitaire solitaire;
    final boolean isFromReplay;
    final boolean isShuffle;
    final int speed;
    final boolean refresh;

    @Override
    public void onResult(boolean showAd) {
        super.onResult(showAd);

        // nextInt(2) == 0 gives a one-in-two chance; the dialog's close listener later repeats the
        // save, clear and deal steps of the else branch.
        if (showAd && new Random().nextInt(2) == 0 && !GamePreferences.isPurchases()) {
            solitaire.removeAdsDialog = new RemoveAdsDialog(solitaire).setCloseListener(new AdCloseListener(this));
            solitaire.removeAdsDialog.showPopup();
        } else {
            solitaire.postSave(Constants.PHASE_NONE, true);
            solitaire.isDealing = false;

            Scheduler scheduler = PlayingSolitaire.uiHandler;
            if (scheduler != null) {
                scheduler.postDelayed(new RetryRunnable(this), 200);
            }
        }
    }
}
