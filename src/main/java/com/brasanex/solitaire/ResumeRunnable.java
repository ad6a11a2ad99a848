/*
 * Deals the new game after the remove-ads dialog closes, reading the replay, shuffle, speed and
 * refresh arguments through the close listener's AdCallback.
 */
package com.brasanex.solitaire;

class ResumeRunnable implements Runnable {
    ResumeRunnable(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    final AdCloseListener closeListener;

    @Override
    public void run() {
        closeListener.adCallback.solitaire.dealNewGame(closeListener.adCallback.isFromReplay, closeListener.adCallback.isShuffle, closeListener.adCallback.speed, closeListener.adCallback.refresh);
    }
}
