/*
 * Yes-button callback: after the base onComplete it zeroes the Draw 1 statistics and rebinds them
 * into the listener's stored root view.
 */
package com.brasanex.solitaire;

import utility.ActionCallback;

class Draw1ResetConfirmAction extends ActionCallback
{
    final Draw1ResetClickListener clickListener;

    Draw1ResetConfirmAction(Draw1ResetClickListener listener)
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
