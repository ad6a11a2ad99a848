package com.brasanex.solitaire;

/**
 * Calls dealNewGame with the arguments kept by AdCallback once the dialog has closed.
 */
class ResumeRunnable implements Runnable {
    ResumeRunnable(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    final AdCloseListener closeListener;

    @Override
    public void run() {
        closeListener.adCallback.solitaire.dealNewGame(closeListener.adCallback.flag1, closeListener.adCallback.flag2, closeListener.adCallback.number, closeListener.adCallback.flag3);
    }
}
