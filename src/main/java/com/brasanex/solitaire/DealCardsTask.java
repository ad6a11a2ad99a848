/*
 * Deals the opening layout from the first 28 entries of tableauCards. For each card it removes the
 * front entry of stockCards, attaches the game's touch listener, picks the card's column and
 * target position, and records the card in that column with addToTableau. It then starts a 200 ms
 * move animation, staggered by 50 ms per card. Column k takes k consecutive indices, and only the
 * last index of each column is turned face up. Each animation carries a DealAnimationListener,
 * which raises the card and, after the final card, unlocks and saves the game. Any exception
 * discards the save and replay and resets to a fresh game.
 */
package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import app.storage.GameStorage;
import app.storage.ReplayStorage;
import utility.ScreenUtils;

class DealCardsTask implements Runnable {

    final PlayingSolitaire game;

    DealCardsTask(PlayingSolitaire game) {
        this.game = game;
    }

    @Override
    public void run() {

        try {

            // Deal 28 cards into seven tableau columns holding 1 to 7 cards each
            for (int i = 0; i < 28; i++) {

                // The stock always loses its front entry, one per pass, so a full deal consumes 28
                // stock entries, while the moving views come from tableauCards.
                game.stockCards.remove(0);

                // Cards become touchable here as they are dealt, but input under frmMain stays
                // disabled until DealAnimationListener sees the last card finish.
                game.tableauCards.get(i).setOnTouchListener(game.cardTouchListener);

                // Every i from 0 to 27 falls into exactly one branch below, so x and y are always
                // set before the animators read them.
                float x = 0;
                float y = 0;


                // Index 0 is the whole first column, so its vertical offset multiplier is 0 and it
                // is opened at once.
                if (i == 0) {
                    // Centers the card in its column. getWidth returns int, so the halving
                    // truncates: a 120 px column with a 100 px card at x 40 gives 40 + 10 = 50,
                    // and a 21 px difference gives 10.
                    x = game.tableauView1.getX() + (game.tableauView1.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    // Cards step down 8 scaled units per card already in the column. Landscape
                    // scales with scaleToBase and portrait with scaleToWidth, so the spacing
                    // follows the screen's layout basis.
                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView1.getY() + (ScreenUtils.scaleToBase(8) * i);
                    } else {
                        y = game.tableauView1.getY() + (ScreenUtils.scaleToWidth(8) * i);
                    }

                    // updateCardFace draws the card's face before setIsOpen marks it open. The
                    // other columns follow the same pair for their last card.
                    game.tableauCards.get(i).updateCardFace();
                    game.tableauCards.get(i).setIsOpen(true);
                    game.addToTableau(PlayingSolitaire.TableauColumn.ONE, game.tableauCards.get(i), null);

                } else if (i > 0 && i < 3) {
                    // Column two holds indices 1 and 2, and i - 1 is the position within the
                    // column: index 2 sits one 8-unit step below index 1.
                    x = game.tableauView2.getX() + (game.tableauView2.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView2.getY() + (ScreenUtils.scaleToBase(8) * (i - 1));
                    } else {
                        y = game.tableauView2.getY() + (ScreenUtils.scaleToWidth(8) * (i - 1));
                    }

                    // Every card in columns two to seven is first marked closed, so only the
                    // column's last index ends up open and the rest show their backs.
                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 2) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.TWO, game.tableauCards.get(i), null);

                } else if (i > 2 && i < 6) {

                    // Column three holds indices 3 to 5, offset by i - 3, and index 5 is the
                    // face-up card.
                    x = game.tableauView3.getX() + (game.tableauView3.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView3.getY() + (ScreenUtils.scaleToBase(8) * (i - 3));
                    } else {
                        y = game.tableauView3.getY() + (ScreenUtils.scaleToWidth(8) * (i - 3));
                    }

                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 5) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.THREE, game.tableauCards.get(i), null);

                } else if (i > 5 && i < 10) {
                    // Column four holds indices 6 to 9, offset by i - 6, so index 9 sits three
                    // steps down and is opened.
                    x = game.tableauView4.getX() + (game.tableauView4.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView4.getY() + (ScreenUtils.scaleToBase(8) * (i - 6));
                    } else {
                        y = game.tableauView4.getY() + (ScreenUtils.scaleToWidth(8) * (i - 6));
                    }

                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 9) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.FOUR, game.tableauCards.get(i), null);

                } else if (i > 9 && i < 15) {

                    // Column five holds indices 10 to 14. For example, index 12 is its third card,
                    // two steps below the column top.
                    x = game.tableauView5.getX() + (game.tableauView5.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView5.getY() + (ScreenUtils.scaleToBase(8) * (i - 10));
                    } else {
                        y = game.tableauView5.getY() + (ScreenUtils.scaleToWidth(8) * (i - 10));
                    }


                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 14) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.FIVE, game.tableauCards.get(i), null);

                } else if (i > 14 && i < 21) {
                    // Column six holds indices 15 to 20, offset by i - 15, and index 20 is turned
                    // face up.
                    x = game.tableauView6.getX() + (game.tableauView6.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView6.getY() + (ScreenUtils.scaleToBase(8) * (i - 15));
                    } else {
                        y = game.tableauView6.getY() + (ScreenUtils.scaleToWidth(8) * (i - 15));
                    }

                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 20) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.SIX, game.tableauCards.get(i), null);

                } else if (i > 20 && i < 28) {

                    // Column seven holds indices 21 to 27, offset by i - 21. Its last card, index
                    // 27, is also the final card of the deal.
                    x = game.tableauView7.getX() + (game.tableauView7.getWidth() - game.tableauCards.get(i).getWidth()) / 2;

                    if (game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        y = game.tableauView7.getY() + (ScreenUtils.scaleToBase(8) * (i - 21));
                    } else {
                        y = game.tableauView7.getY() + (ScreenUtils.scaleToWidth(8) * (i - 21));
                    }


                    game.tableauCards.get(i).setIsOpen(false);

                    if (i == 27) {
                        game.tableauCards.get(i).updateCardFace();
                        game.tableauCards.get(i).setIsOpen(true);
                    } else {
                        game.tableauCards.get(i).showBlindCard();
                    }

                    game.addToTableau(PlayingSolitaire.TableauColumn.SEVEN, game.tableauCards.get(i), null);
                }
                // The stock view is shown with its image cleared on each pass, before the card's
                // animator is built.
                game.stockView.setVisibility(View.VISIBLE);
                game.stockView.setImageResource(0);

                AnimatorSet animatorSet = new AnimatorSet();
                // X and Y run together, so each card travels in a straight line to its target.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(game.tableauCards.get(i), View.X, x),
                        ObjectAnimator.ofFloat(game.tableauCards.get(i), View.Y, y));

                // The start delay is i * 50 ms, so cards fly in deal order. Card 27 starts at 1350
                // ms and lands at about 1550 ms, when its listener unlocks the board.
                animatorSet.setDuration(200);
                animatorSet.setStartDelay(i * 50);
                // Each animation gets its own listener carrying i, which is the index
                // BringCardToFrontTask later looks up in tableauCards.
                animatorSet.addListener(new DealAnimationListener(this, i));
                animatorSet.start();

            }
        } catch (Exception e) {
            // The recovery path throws away persisted progress so that a broken deal is not
            // reloaded. It clears daily-challenge mode, zeroes the timer, score and label, stops
            // hints and pending sound resets, and then rebuilds the layout.
            e.printStackTrace();
            GameStorage.deleteSave(game);
            ReplayStorage.deleteReplay(game);
            game.isDailyChallenge = false;
            game.isFirstRun = true;
            game.resetTimer();
            PlayingSolitaire.score = 0;
            game.stopAutoHint();
            game.cancelSoundReset();
            ((TextView) game.findViewById(R.id.tvScoreValue)).setText("0");
            game.resetGame();
            game.refreshLayout(false, false, 0);
        }

    }
}
