/*
 * Reacts to the Draw 3 reset button. It drops rapid repeat taps, plays the click sound, and shows
 * a confirmation dialog whose Yes action clears the statistics and redraws rootView.
 */
package com.brasanex.solitaire;

import android.os.SystemClock;
import android.view.View;

import dialogs.ResetConfirmDialog;

import utility.SoundManager;

class Draw3ResetClickListener implements View.OnClickListener
{
    final Draw3StatsFragment fragment;
    final View rootView;
    Draw3ResetClickListener (Draw3StatsFragment statsFragment,View rootView)
    {
        fragment=statsFragment;
        this.rootView=rootView;
    }
    @Override
    public void onClick(View view)
    {
        // A tap is dropped while less than 600 ms has passed since the last accepted one. For
        // example, if a tap is accepted at 5000, a tap at 5500 is ignored and lastClickTime stays
        // 5000, so a tap at 5600 is accepted.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < fragment.clickIntervalMs) {
            return;
        }
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(fragment.getActivity()).playSound(SoundManager.soundBtnClick);
        // a confirmation dialog needs to be shown before resetting the card statistics of the game.
        // confirm dialog needs to be shown.
        fragment.resetDialog= new ResetConfirmDialog(fragment.getActivity())
                .setResetLabel(fragment.getActivity().getResources().getString(R.string.reset))
              .setResetDescription(fragment.getActivity().getResources().getString(R.string.resetyourdara))
              .setYesButton(fragment.getActivity().getResources().getString(R.string.yes),R.drawable.click_btn_green,new Draw3ResetConfirmAction(this))
              .setNoButton(fragment.getActivity().getResources().getString(R.string.no),R.drawable.click_btn_red,new Draw3ResetCancelAction(this));

        fragment.resetDialog.showImmersive();
    }

}
