/*
 * Handles the end of the AnimatorSet that StartAnimationTask starts. It hides every card in
 * animatedCards, hides the center card frame and shows the footer. The timestamps are cleared and
 * the task's callback fires only while canRedo is set. Because canRedo is cleared at the same
 * time, a later end with canRedo false skips the callback.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ClearCardsListener extends AnimatorListenerAdapter {

    final StartAnimationTask task;

    ClearCardsListener(StartAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        for (int i = 0; i < task.game.animatedCards.size(); i++) {
            // clearAnimation is called only when a view animation is attached, but every card is
            // hidden either way.
            if (task.game.animatedCards.get(i).getAnimation() != null) {
                task.game.animatedCards.get(i).clearAnimation();
            }
            task.game.animatedCards.get(i).setVisibility(View.INVISIBLE);
        }

        if (task.game.canRedo) {
            task.game.timestamps.clear();
            task.game.canRedo = false;
            if (task.callback != null) {
                task.callback.onComplete();
            }
        }

        task.game.findViewById(R.id.frmCenterCards1).setVisibility(View.INVISIBLE);

        task.game.showFooter();

    }
}
