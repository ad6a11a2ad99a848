package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import app.storage.AnimationCallback;
import app.storage.Constants;
import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import dialogs.NewAnimationDialog;
import dialogs.ResetConfirmDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ResultCallback;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    DailyChallengeDialog dailyChallengeDialog;
    public static float cardAspectRatio = 0.6622f;
    /**
     * These fields are static, so every instance shares them and they outlive a recreated activity
     * within the same process.
     */
    public static int moves = 0;
    public static boolean autoPlay = false;
    public static boolean animating = false;
    WinningDealDialog scoreKeeper;
    NewAnimationDialog scoreTracker;
    ResetConfirmDialog adLoader;

    int gameMode = 0;
    boolean locked = false;
    AdView adView;



    /**
     * Holds one card together with its list, its view and its face state. The constructor always
     * sets faceUp.
     */
    public class MoveRecord {
        private PlayingCardView card;
        private boolean faceUp = false;
        private ImageView image;

        public MoveRecord(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp, ImageView view) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = view;
        }

        private ArrayList<PlayingCardView> cards;

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public ImageView getView() {
            return this.image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }

    }

    ArrayList<PlayingCardView> selectedCards;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ImageView stockView;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    ImageView wasteView3;
    ImageView wasteView2;
    ImageView wasteView;
    ImageView emptyPileView;



    /**
     * Declaration order is the search order wherever values() is iterated.
     */
    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    /**
     * A pile may have no entry in this map, so lookups check for null.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    int wasteCount;
    private boolean isPaused = false;
    PlayingCardView selectedCard;
    boolean isMultiMove = false;
    boolean canRecycle = false;
    int hintIndex;
    boolean gameOver;
    final View.OnTouchListener cardTouchListener2;


    /**
     * Moves one card onto the foundation of its suit. An ace (rank 1) always passes the test; any
     * other card passes only when animateToFoundation returns true.
     */
    private void moveToFoundation(FoundationPile foundationPile, PlayingCardView card, ImageView image, ArrayList<PlayingCardView> cards, int index, boolean animate, ResultCallback callback) {
        incrementMoves();
        if (card.getRank() == 1 || animateToFoundation(card, index, callback)) {
            addToFoundationIfValid(foundationPile, card);
            float xx[] = new float[2];


            // Find the foundation pile that holds this suit and take its position as the target
            for (FoundationPile pile : FoundationPile.values()) {
                // A pile's suit is that of its bottom card, so missing or empty piles are skipped.
                // The first matching pile gives the slide target.
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())) {
                    if (pile == FoundationPile.ONE) {

                        int[] location = new int[2];
                        foundationView1.getLocationInWindow(location);
                        showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView1.getX();
                        xx[1] = foundationView1.getY();
                    } else if (pile == FoundationPile.TWO) {

                        int[] location = new int[2];
                        foundationView2.getLocationInWindow(location);
                        showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView2.getX();
                        xx[1] = foundationView2.getY();
                    } else if (pile == FoundationPile.THREE) {
                        int[] location = new int[2];
                        foundationView3.getLocationInWindow(location);

                        showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView3.getX();
                        xx[1] = foundationView3.getY();
                    } else if (pile == FoundationPile.FOUR) {
                        int[] location = new int[2];
                        foundationView4.getLocationInWindow(location);
                        showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView4.getX();
                        xx[1] = foundationView4.getY();
                    }
                    break;
                }
            }


            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, xx[0]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, xx[1]);


            animSet.playTogether(
                    xAnim,
                    yAnim
            );
            animSet.setDuration(100);

            // Each foundation move adds 10 points.
            addScore(10);
            animSet.start();

            boolean parentVisible = false;
            // Starting at index 1 checks whether the card directly beneath the moved card was face
            // up. A card at index 0, or one not found in cards, leaves parentVisible false. The
            // result is stored in the move record.
            for (int i = 1; i < cards.size(); i++) {
                if (cards.get(i).toCodeString().equals(card.toCodeString())) {
                    if (cards.get(i - 1).getisOpen()) {
                        parentVisible = true;
                    }
                    break;
                }
            }
            // wasteCount is lowered and the move record written while the card is still in the
            // waste, because findWastePile is asked again below, before the removal.
            if (findWastePile(card) != null) {
                wasteCount--;
            }
            addMoveRecord(card, "F", parentVisible, false, false, -1, null, false);
            boolean fromWaste = false;
            if (findWastePile(card) != null) {
                fromWaste = true;
                wasteCards.remove(card);

            } else {
                // For a tableau source, the column is found through the last card of cards and
                // then updated.
                TableauColumn destColumn = findTableauPileFor(null, cards.get(cards.size() - 1));
                updateTableauColumn(destColumn, cards.get(cards.size() - 1), null);
            }

            // Only a tableau source can expose a face-down card. It is opened here, and
            // makeVisible decides below whether the flip animation or a direct onResult(false)
            // reports completion.
            boolean makeVisible = false;
            if (!fromWaste && cards.size() > 0 && !cards.get(cards.size() - 1).getisOpen()) {
                cards.get(cards.size() - 1).setIsOpen(true);
                makeVisible = true;
            }

            final boolean wasteMove = fromWaste;
            // The listener is attached after start(), but onAnimationEnd still arrives because the
            // 100 ms slide ends on a later frame.
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Touch is re-enabled only once the slide ends; after that, the waste or the
                    // source pile is laid out again.
                    setCardsTouchable(true);
                    if (wasteMove)
                        animateCardsToPiles(150);
                    else
                        arrangeCardsAnimated(150, cards, image, false, false, 8566);

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // On every path, callback is either handed to animateCardFlip or called here with
            // onResult(false) when it is non-null.
            if (cards.size() > 0) {
                if (fromWaste) {
                    cards.get(cards.size() - 1).updateCardFace();
                    cards.get(cards.size() - 1).setIsOpen(true);
                    cards.get(cards.size() - 1).setOnTouchListener(cardTouchListener2);
                    if (callback != null)
                        callback.onResult(false);
                } else {
                    if (makeVisible)
                        animateCardFlip(cards.get(cards.size() - 1), false, 150, callback);
                    else {
                        if (callback != null)
                            callback.onResult(false);
                    }
                }
            } else {
                if (callback != null)
                    callback.onResult(false);
            }


            checkAutoComplete();
            checkWin();
        } else {
            // The move was rejected. When canRecycle is set, the card goes back to the waste, or
            // the source pile is laid out again.
            if (canRecycle) {
                if (findWastePile(card) != null)
                    animateCardsToPiles(150);
                else
                    arrangeCardsAnimated(150, cards, image, false, false, 9040);
            }
        }
        // Runs after both accepted and rejected moves.
        refreshColumn(Constants.NONE);
    }

    /**
     * If the waste is empty, the whole stock moves onto it in the same order, so the last stock
     * card becomes the top waste card. The top waste cards (up to three) then slide into the waste
     * slots. When the stock is empty, only the static animating flag is cleared and callback is
     * never called, so callers must not wait on it in that case. Otherwise the waste holds at
     * least one card by the time the size checks run, so exactly one branch starts an animation
     * and callback.onComplete is always reached. That means callback must be non-null whenever the
     * stock has cards.
     */
    private void recycleWaste2(AnimationCallback callback) {
        if (stockCards.size() > 0) {
            if (wasteCards.size() == 0) {
                for (int i = 0; i < stockCards.size(); i++) {
                    wasteCards.add(stockCards.get(i));
                }
                stockCards.clear();
                stockCards = new ArrayList<>();
                if (stockCards.size() == 0) {
                    Log.d("CARD_APOT", "setCardSpotBackgroud: " + "6735");
                    stockView.setVisibility(View.VISIBLE);
                    stockView.setImageResource(GamePreferences.getThemeIndex() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
                } else
                    stockView.setImageResource(0);
            }
            // Slide the top (up to three) waste cards into their waste slots
            if (wasteCards.size() >= 3) {
                final float[] b = new float[2];
                final float[] b1 = new float[2];
                final float[] b2 = new float[2];

                b[0] = wasteView.getX();
                b[1] = wasteView.getY();

                b1[0] = wasteView2.getX();
                b1[1] = wasteView2.getY();

                b2[0] = wasteView3.getX();
                b2[1] = wasteView3.getY();


                // Slots go by depth: the third card from the top goes to wasteView, the second to
                // wasteView2, and the top card to wasteView3. With five waste cards, indices 2, 3
                // and 4 move, while 0 and 1 wait under the first slot.
                ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.X, b[0]);
                ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.Y, b[1]);

                ObjectAnimator c2xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, b1[0]);
                ObjectAnimator c2yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, b1[1]);

                ObjectAnimator c3xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b2[0]);
                ObjectAnimator c3yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b2[1]);
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        c1xAnim,
                        c1yAnim,
                        c2xAnim,
                        c2yAnim,
                        c3xAnim,
                        c3yAnim
                );

                animationSet.setDuration(150);

                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Every waste card is opened, but only the top one gets the touch
                        // listener, so lower cards cannot be dragged.
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).setVisibility(View.VISIBLE);
                            wasteCards.get(i).setIsOpen(true);
                            clearHintRunning();
                            wasteCards.get(i).setOnTouchListener(null);
                            if (i == wasteCards.size() - 1)
                                wasteCards.get(i).setOnTouchListener(cardTouchListener2);
                        }
                        callback.onComplete();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Cards below the visible three are parked on the first slot and hidden,
                        // so no more than three faces show.
                        for (int i = 0; i < wasteCards.size() - 3; i++) {
                            wasteCards.get(i).setX(b[0]);
                            wasteCards.get(i).setY(b[1]);
                            wasteCards.get(i).updateCardFace();
                            wasteCards.get(i).setVisibility(View.INVISIBLE);
                        }

                        wasteCards.get(wasteCards.size() - 3).updateCardFace();
                        wasteCards.get(wasteCards.size() - 2).updateCardFace();
                        wasteCards.get(wasteCards.size() - 1).updateCardFace();
                        // Calling bringToFront in list order leaves the last card, the top of the
                        // waste, highest in z-order.
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).bringToFront();
                        }
                    }
                });
                animationSet.start();
            } else {
                if (wasteCards.size() == 2) {
                    final float[] b = new float[2];
                    final float[] b1 = new float[2];

                    b[0] = wasteView.getX();
                    b[1] = wasteView.getY();

                    b1[0] = wasteView2.getX();
                    b1[1] = wasteView2.getY();


                    ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, b[0]);
                    ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, b[1]);

                    ObjectAnimator c2xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b1[0]);
                    ObjectAnimator c2yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b1[1]);


                    AnimatorSet animationSet = new AnimatorSet();
                    animationSet.playTogether(
                            c1xAnim,
                            c1yAnim,
                            c2xAnim,
                            c2yAnim
                    );

                    animationSet.setDuration(150);

                    animationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            for (int i = 0; i < wasteCards.size(); i++) {
                                wasteCards.get(i).setIsOpen(true);
                                clearHintRunning();
                                wasteCards.get(i).setOnTouchListener(null);
                                if (i == wasteCards.size() - 1)
                                    wasteCards.get(i).setOnTouchListener(cardTouchListener2);
                            }

                            callback.onComplete();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            wasteCards.get(wasteCards.size() - 2).updateCardFace();
                            wasteCards.get(wasteCards.size() - 1).updateCardFace();
                        }
                    });
                    animationSet.start();


                } else {
                    if (wasteCards.size() == 1) {
                        final float[] b = new float[2];
                        b[0] = wasteView.getX();
                        b[1] = wasteView.getY();


                        ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b[0]);
                        ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b[1]);


                        AnimatorSet animationSet = new AnimatorSet();
                        animationSet.playTogether(
                                c1xAnim,
                                c1yAnim
                        );

                        animationSet.setDuration(150);

                        animationSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setIsOpen(true);
                                    clearHintRunning();
                                    wasteCards.get(i).setOnTouchListener(null);
                                    if (i == wasteCards.size() - 1)
                                        wasteCards.get(i).setOnTouchListener(cardTouchListener2);
                                }

                                callback.onComplete();
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                wasteCards.get(wasteCards.size() - 1).updateCardFace();
                            }
                        });
                        animationSet.start();
                    }

                }
            }
        } else {
            animating = false;
        }
    }

    /**
     * Always passes false as the last argument to startDealAnimation.
     */
    final void refreshLayout(boolean isRefresh, boolean isGame, int mode) {
        startDealAnimation(isRefresh, isGame, mode, false);
    }

    /**
     * Tries to place the run that starts at the first card of cards on a tableau column. Null or
     * empty input returns without calling callback. Columns are tried in enum order ONE to SEVEN,
     * so the lowest column that accepts the card wins.
     */
    private void tryAutoMove(int index, ArrayList<PlayingCardView> cards, ResultCallback callback) {
        if (cards == null || cards.size() == 0)
            return;
        boolean moved = false;
        ImageView image = null;
        ArrayList<PlayingCardView> cards2 = collectRunFrom(cards.get(0), true);

        // image stays null when collectRunFrom finds no run.
        if (cards2 != null)
            image = findPileImage(cards2);
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), cards.get(0))) {
                moveStockCard(index, cards, tableauPiles.get(column), cards2, image, getColumnView(column), callback);
                moved = true;
                break;
            }
        }
        if (!moved) {
            if (canRecycle) {
                arrangeCardsAnimated(index, cards2, image, false, false, 8268);
            }
        }

    }

    /**
     * Moves card, or the selectedCards run when isMultiMove is set, from sourceCol onto destCol. A
     * card already present in destCol is handled as a rejected move.
     */
    private void moveToTableau(TableauColumn column, PlayingCardView card, ArrayList<PlayingCardView> destCol, ArrayList<PlayingCardView> sourceCol, ImageView image2, ImageView image, ResultCallback callback) {
        incrementMoves();
        boolean included = false;
        int include;
        for (include = 0; include < destCol.size(); include++) {
            if (destCol.get(include).toCodeString().equals(card.toCodeString())) {
                included = true;
                break;
            }
        }

        if (!included || (destCol.size() == 0 && isKing(card))) {

            boolean parentVisible = false;
            for (int i = 1; i < sourceCol.size(); i++) {
                if (sourceCol.get(i).toCodeString().equals(card.toCodeString())) {
                    if (sourceCol.get(i - 1).getisOpen()) {
                        parentVisible = true;
                    }
                    break;
                }
            }
            if (findWastePile(card) != null) {
                wasteCount--;
            }
            addMoveRecord(card, "B", parentVisible, false, false, -1, null, false);

            // With isMultiMove, the whole selectedCards run moves and card is passed as null;
            // otherwise only card moves.
            if (isMultiMove) {
                // Kings (rank 13) go to the given column, or to the first empty column when column
                // is null. Other ranks go to the column that holds destCol.
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), column == null ? findEmptyTableauPile() : column, null, selectedCards);
                } else {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), findTableauPileFor(destCol, null), null, selectedCards);
                }

            } else {
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), column == null ? findEmptyTableauPile() : column, card, null);
                } else {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), findTableauPileFor(destCol, null), card, null);
                }
            }


            // moveBetweenTableaus runs before the card leaves its source. A waste card is removed
            // from wasteCards and the waste is re-laid out; a tableau card or run is removed from
            // sourceCol.
            boolean fromWaste = false;
            if (findWastePile(card) != null) {
                fromWaste = true;
                wasteCards.remove(card);
                animateCardsToPiles(150);
                arrangeCardsAnimated(150, destCol, image, true, true, 9093);
            } else {
                if (isMultiMove)
                    sourceCol.removeAll(selectedCards);
                else
                    sourceCol.remove(card);
                arrangeCardsAnimated(150, destCol, image, true, false, 9100);
            }

            // A face-down card exposed in a tableau source is opened here. Its flip animation, or
            // onResult(false), then reports completion.
            boolean makeVisible = false;
            if (!fromWaste && sourceCol.size() > 0 && !sourceCol.get(sourceCol.size() - 1).getisOpen()) {
                sourceCol.get(sourceCol.size() - 1).setIsOpen(true);
                makeVisible = true;
            }

            if (sourceCol.size() > 0) {
                if (fromWaste) {
                    sourceCol.get(sourceCol.size() - 1).updateCardFace();
                    sourceCol.get(sourceCol.size() - 1).setIsOpen(true);
                    sourceCol.get(sourceCol.size() - 1).setOnTouchListener(cardTouchListener2);
                    if (callback != null)
                        callback.onResult(false);
                } else {
                    if (makeVisible)
                        animateCardFlip(sourceCol.get(sourceCol.size() - 1), false, 150, callback);
                    else {
                        if (callback != null)
                            callback.onResult(false);
                    }
                }
            } else {
                if (callback != null)
                    callback.onResult(false);
            }
            checkAutoComplete();
        } else {
            if (canRecycle) {
                if (findWastePile(card) != null)
                    animateCardsToPiles(150);
                else
                    arrangeCardsAnimated(150, sourceCol, image2, false, false, 9139);

            }

        }
        refreshColumn(Constants.NONE);
    }
}
