/*
 * Callback for the reset dialog's No button; it runs only the base onComplete and changes no
 * statistics.
 */
package com.brasanex.solitaire;

import utility.ActionCallback;

class Draw1ResetCancelAction extends ActionCallback
{
    final Draw1ResetClickListener clickListener;
    Draw1ResetCancelAction(Draw1ResetClickListener listener)
    {
        clickListener=listener;
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
    }
}
