/*
 * Runs after DelayedActionListener's 100 ms delay and shows the congratulation, using that
 * listener's flag and callback.
 */
package com.brasanex.solitaire;

class DelayedActionTask implements Runnable {

    final DelayedActionListener listener;

    DelayedActionTask(DelayedActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.showCongratulation(listener.congratulate, listener.callback);
    }
}
