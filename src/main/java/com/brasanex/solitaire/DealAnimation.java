/*
 * Deals the opening layout: 28 cards leave the front of stockCards and fly to seven tableau
 * columns holding one to seven cards each. For each card it picks the column by index, centers the
 * card on that column's view and offsets it down by its position in the column. It then sets the
 * face or back, registers the card with addToTableau and starts a move whose start delay grows by
 * 50 ms per card. DealListener, attached to each card, raises the card mid-flight and finishes the
 * deal after card 27.
 */
package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.View;

import utility.ScreenUtils;

class DealAnimation implements Runnable {
    DealAnimation(PlayingSolitaire solitaire, long duration, int speed) {
        this.solitaire = solitaire;
        this.duration = duration;
        this.speed = speed;
    }

    /**
     * Activity whose stock, tableau lists and column views are read and changed in place.
     */
    final PlayingSolitaire solitaire;
    /**
     * Length in milliseconds of each card's move; DealListener also halves it to time
     * bringToFront.
     */
    final long duration;
    /**
     * Only checked by DealListener, where zero silences the deal sound.
     */
    final int speed;

    @Override
    public void run() {
        // Deal 28 cards into the seven tableau columns
        for (int i = 0; i < 28; i++) {
            // Always index 0: the stock shrinks by one per card, so it must hold at least 28
            // cards, and tableauCards, read by i, needs at least 28 entries too.
            solitaire.stockCards.remove(0);
            solitaire.tableauCards.get(i).setOnTouchListener(solitaire.cardTouchListener);
            float translationX = 0F;
            float translationY = 0F;
            if (i == 0) {
                // Centers the card in its column: with a column 120 wide and a card 100 wide, the
                // card lands 10 to the right of the column's x. The width difference is divided as
                // an int, so an odd gap drops its half pixel.
                translationX = solitaire.tableauView1.getX() + ((solitaire.tableauView1.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                // Landscape scales the 8-unit step with scaleToBase and portrait with
                // scaleToWidth; the step times the card's position in its column gives the
                // fan-out, here 0 for the lone first card.
                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView1.getY() + ScreenUtils.scaleToBase(8) * i;


                } else {

                    translationY = solitaire.tableauView1.getY() + ScreenUtils.scaleToWidth(8) * i;

                }

                // Column one's only card is dealt face up.
                solitaire.tableauCards.get(i).updateCardFace();
                solitaire.tableauCards.get(i).setIsOpen(true);
                solitaire.addToTableau(PlayingSolitaire.TableauColumn.ONE, solitaire.tableauCards.get(i), null);

            } else if (i > 0 && i < 3) {
                // Column two takes indices 1 and 2; i - 1 turns them into positions 0 and 1 within
                // the column.
                translationX = solitaire.tableauView2.getX() + ((solitaire.tableauView2.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView2.getY() + ScreenUtils.scaleToBase(8) * (i - 1);

                } else {

                    translationY = solitaire.tableauView2.getY() + ScreenUtils.scaleToWidth(8) * (i - 1);

                }

                // Each card starts closed; only the column's last index (2 here) gets its face and
                // is opened, and the rest show their backs.
                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 2) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.TWO, solitaire.tableauCards.get(i), null);
            } else if (i > 2 && i < 6) {
                // Column three takes indices 3 to 5; for example, i = 4 sits at position 1, one
                // 8-unit step below the column's top.
                translationX = solitaire.tableauView3.getX() + ((solitaire.tableauView3.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView3.getY() + ScreenUtils.scaleToBase(8) * (i - 3);

                } else {

                    translationY = solitaire.tableauView3.getY() + ScreenUtils.scaleToWidth(8) * (i - 3);

                }

                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 5) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.THREE, solitaire.tableauCards.get(i), null);
            } else if (i > 5 && i < 10) {
                // Column four takes indices 6 to 9, with 9 face up.
                translationX = solitaire.tableauView4.getX() + ((solitaire.tableauView4.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView4.getY() + ScreenUtils.scaleToBase(8) * (i - 6);

                } else {

                    translationY = solitaire.tableauView4.getY() + ScreenUtils.scaleToWidth(8) * (i - 6);

                }

                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 9) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.FOUR, solitaire.tableauCards.get(i), null);
            } else if (i > 9 && i < 15) {
                // Column five takes indices 10 to 14, with 14 face up.
                translationX = solitaire.tableauView5.getX() + ((solitaire.tableauView5.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView5.getY() + ScreenUtils.scaleToBase(8) * (i - 10);

                } else {

                    translationY = solitaire.tableauView5.getY() + ScreenUtils.scaleToWidth(8) * (i - 10);

                }

                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 14) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.FIVE, solitaire.tableauCards.get(i), null);
            } else if (i > 14 && i < 21) {
                // Columns six and seven use tableauView6 and tableauView7 as their position
                // anchors.
                translationX = solitaire.tableauView6.getX() + ((solitaire.tableauView6.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                // Column six takes indices 15 to 20, six cards, so i - 15 runs from 0 to 5 and the
                // last card sits five steps down.
                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView6.getY() + ScreenUtils.scaleToBase(8) * (i - 15);

                } else {

                    translationY = solitaire.tableauView6.getY() + ScreenUtils.scaleToWidth(8) * (i - 15);

                }

                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 20) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.SIX, solitaire.tableauCards.get(i), null);
            } else if (i > 20 && i < 28) {
                // Column seven takes the final seven indices, 21 to 27; card 27 is dealt last, and
                // its end listener closes the deal.
                translationX = solitaire.tableauView7.getX() + ((solitaire.tableauView7.getWidth() - solitaire.tableauCards.get(i).getWidth()) / 2);

                if (solitaire.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    translationY = solitaire.tableauView7.getY() + ScreenUtils.scaleToBase(8) * (i - 21);

                } else {

                    translationY = solitaire.tableauView7.getY() + ScreenUtils.scaleToWidth(8) * (i - 21);

                }

                solitaire.tableauCards.get(i).setIsOpen(false);
                if (i == 27) {
                    solitaire.tableauCards.get(i).updateCardFace();
                    solitaire.tableauCards.get(i).setIsOpen(true);

                } else {
                    solitaire.tableauCards.get(i).showBlindCard();
                }

                solitaire.addToTableau(PlayingSolitaire.TableauColumn.SEVEN, solitaire.tableauCards.get(i), null);
            }

            // Animates absolute x and y from where the card currently sits to the computed target.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(solitaire.tableauCards.get(i), "x", translationX);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(solitaire.tableauCards.get(i), "y", translationY);


            // The stock view is shown with its image cleared, repeated on every pass with the same
            // result.
            solitaire.stockView.setVisibility(View.VISIBLE);
            solitaire.stockView.setImageResource(0);

            AnimatorSet animSet2 = new AnimatorSet();
            animSet2.playTogether(animator2, animator3);
            animSet2.setDuration(duration);
            // Staggers the cards: card i waits i * 50 ms, so card 27 starts 1350 ms after card 0.
            animSet2.setStartDelay(i * 50);
            // The index lets the listener tell the first card (sound) and the last card (finish)
            // apart.
            animSet2.addListener(new DealListener(this, i));
            animSet2.start();

        }
    }
}
