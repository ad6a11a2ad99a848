/*
 * Raises the tableau card at the listener's index above its siblings, so a card dealt later draws
 * over earlier ones.
 */
package com.brasanex.solitaire;

class BringToFrontRunnable implements Runnable {
    BringToFrontRunnable(DealListener dealListener) {
        this.dealListener = dealListener;
    }

    final DealListener dealListener;

    @Override
    public void run() {
        dealListener.dealAnimation.solitaire.tableauCards.get(dealListener.index).bringToFront();

    }
}
