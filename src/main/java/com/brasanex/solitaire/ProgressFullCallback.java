package com.brasanex.solitaire;

import utility.ResultCallback;

class ProgressFullCallback extends ResultCallback {

    final RemoveViewListener listener;

    ProgressFullCallback(RemoveViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // Same as ProgressOverflowCallback: the trail's callback fires 2000 ms later, unless the
        // stars are for a win or uiHandler is null.
        if (!listener.trail.isWin) {
            if (PlayingSolitaire.uiHandler != null)
                PlayingSolitaire.uiHandler.postDelayed(new ProgressCallbackTask(this), 2000);
        }
    }


    class ProgressCallbackTask implements Runnable {
        final ProgressFullCallback owner;

        ProgressCallbackTask(ProgressFullCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Re-checked when the task runs, after the 2000 ms delay.
            if (owner.listener.trail.callback != null) {
                owner.listener.trail.callback.onComplete();
            }
        }
    }
}
