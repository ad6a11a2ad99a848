/*
 * Handles taps on the Draw 1 reset button. It ignores taps that come too fast, plays the click
 * sound, then builds and shows a confirmation dialog whose Yes action clears the statistics into
 * rootView.
 */
package com.brasanex.solitaire;

import android.os.SystemClock;
import android.view.View;

import dialogs.ResetConfirmDialog;

import utility.SoundManager;

class Draw1ResetClickListener implements View.OnClickListener
{
    final Draw1StatsFragment fragment;
    final View rootView;
    Draw1ResetClickListener (Draw1StatsFragment statsFragment,View rootView)
    {
        fragment=statsFragment;
        this.rootView=rootView;
    }
    @Override
    public void onClick(View view)
    {
        // With the 600 ms interval, a tap at 10000 ms sets lastClickTime. A tap at 10400 is
        // dropped without updating it, and a tap at 10650 goes through.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime <fragment.clickIntervalMs)
        {
            return;
        }
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance( fragment.getActivity()).playSound(SoundManager.soundBtnClick);
        // a confirmation dialog needs to be shown before resetting the card statistics of the game.
        // confirm dialog needs to be shown.
        fragment.resetDialog =new ResetConfirmDialog( fragment.getActivity())
                .setResetLabel(  fragment.getActivity().getResources().getString(R.string.reset))
                .setResetDescription( fragment.getActivity().getResources().getString(R.string.resetyourdara))
                .setYesButton(  fragment.getActivity().getResources().getString(R.string.yes),R.drawable.click_btn_green,new Draw1ResetConfirmAction(this))
                .setNoButton(  fragment.getActivity().getResources().getString(R.string.no),R.drawable.click_btn_red,new Draw1ResetCancelAction(this));

        fragment.resetDialog.showImmersive();
    }

}
