/*
 * Runs when the remove-ads dialog closes: it saves with PHASE_NONE, clears isDealing, then after
 * 100 ms deals the new game through ResumeRunnable, using the arguments kept in AdCallback.
 */
package com.brasanex.solitaire;

import scheduling.Scheduler;

import app.storage.Constants;

import utility.ActionCallback;

class AdCloseListener extends ActionCallback {
    AdCloseListener(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    final AdCallback adCallback;

    @Override
    public void onComplete() {
        super.onComplete();
        adCallback.solitaire.postSave(Constants.PHASE_NONE, true);
        adCallback.solitaire.isDealing = false;

        Scheduler scheduler = PlayingSolitaire.uiHandler;
        if (scheduler != null) {
            scheduler.postDelayed(new ResumeRunnable(this), 100);
        }
    }
}
