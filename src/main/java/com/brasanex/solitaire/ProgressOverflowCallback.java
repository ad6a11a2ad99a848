package com.brasanex.solitaire;

import utility.ResultCallback;

class ProgressOverflowCallback extends ResultCallback {

    final RemoveViewListener listener;

    ProgressOverflowCallback(RemoveViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Fires the trail's callback 2000 ms after the bar finishes, unless the stars are for a
        // win. Nothing is posted without uiHandler.
        if (!listener.trail.isWin) {
            if (PlayingSolitaire.uiHandler != null)
                PlayingSolitaire.uiHandler.postDelayed(new ProgressCallbackTask(this), 2000);
        }
    }


    class ProgressCallbackTask implements Runnable {

        final ProgressOverflowCallback owner;

        ProgressCallbackTask(ProgressOverflowCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Checked again at run time, because the callback may have been cleared during the
            // delay.
            if (owner.listener.trail.callback != null) {
                owner.listener.trail.callback.onComplete();
            }
        }
    }
}
