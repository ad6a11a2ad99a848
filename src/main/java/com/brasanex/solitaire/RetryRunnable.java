/*
 * Deals the new game when no dialog was shown, passing on the four arguments AdCallback stored.
 */
package com.brasanex.solitaire;

class RetryRunnable implements Runnable {
    RetryRunnable(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    final AdCallback adCallback;

    @Override
    public void run() {
        adCallback.solitaire.dealNewGame(adCallback.isFromReplay, adCallback.isShuffle, adCallback.speed, adCallback.refresh);
    }
}
