/*
 * Callback for the Draw 3 reset dialog's No button; it runs only the base onComplete and leaves
 * the statistics untouched.
 */
package com.brasanex.solitaire;

import utility.ActionCallback;

class Draw3ResetCancelAction extends ActionCallback
{
    final Draw3ResetClickListener clickListener;
    Draw3ResetCancelAction(Draw3ResetClickListener listener)
    {
        clickListener=listener;
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
    }
}
