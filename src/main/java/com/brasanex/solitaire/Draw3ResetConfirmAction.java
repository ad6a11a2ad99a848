/*
 * Yes-button callback: after the base onComplete it clears the Draw 3 statistics and refills the
 * listener's stored root view.
 */
package com.brasanex.solitaire;

import utility.ActionCallback;

class Draw3ResetConfirmAction extends ActionCallback
{
    final Draw3ResetClickListener clickListener;

    Draw3ResetConfirmAction(Draw3ResetClickListener listener)
    {
        clickListener=listener;
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
        clickListener.fragment.resetStatistics(clickListener.rootView);
    }
}
