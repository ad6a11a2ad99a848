package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.AnimationCallback;
import app.storage.GameStorage;
import game.Move;
import app.storage.PlayingCardView;
import dialogs.NewAnimationDialog;
import dialogs.WinningDealDialog;
import timer.Scheduler;
import utility.ResultCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    private static int baseDelay = 100;
    public static int score = 0;
    int drawCount = 0;
    int gameMode = 0;
    boolean autoCompleteStopped = false;
    boolean animating3 = false;
    ImageView emptyPileView;
    ImageView stockView;
    ImageView wasteView;
    ImageView wasteView2;
    ImageView wasteView3;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    int gameMode2;

    public enum FoundationPile {ONE, TWO, THREE, FOUR}

    WinningDealDialog scoreKeeper;
    NewAnimationDialog scoreTracker;

    ArrayList<String> savedStates;

    int moveCount = 0;
    public static int moves = 0;
    Scheduler callbackQueue;
    int hintCount = 0;
    private boolean isPaused = false;
    ArrayList<Move> moveHistory = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean isFirstRun = true;
    boolean isMultiMove = false;
    boolean canRecycle = false;
    // Puts the cards of the last recorded draw back onto the stock and moves the remaining waste cards into place
    private void animateReturnCards(final AnimationCallback callback)
    {
        ArrayList<PlayingCardView> foundCards = new ArrayList<>();
        // Reads the last recorded move, so moveHistory must not be empty here. That move's card
        // array lists the cards of the draw being taken back.
        ArrayList<PlayingCardView> tempData = moveHistory.get(moveHistory.size()- 1).getCardArray();
        // Matches by rank and suit rather than by reference, so foundCards follows the order of
        // the recorded array. A waste card that matches twice would be added twice.
        for(int index = 0; index < tempData.size(); index++)
        {
            for(int temp2 = 0; temp2 < wasteCards.size(); temp2 ++)
            {
                if (PlayingCardView.haveSameRankAndSuit(wasteCards.get(temp2), tempData.get(index))) {
                    foundCards.add(wasteCards.get(temp2));
                }

            }
        }
        ObjectAnimator objAnim;
        ObjectAnimator posAnim;
        ObjectAnimator objAnim2;
        ObjectAnimator posAnim2;
        ObjectAnimator objAnim3;
        ObjectAnimator posAnim3;
        float[] loc = new float[2];

        loc[0] = stockView.getX();
        loc[1] = stockView.getY();

        // The three branches cover draws of three, two or one card. The last branch assumes at
        // least one match, so an empty foundCards throws at get(0).
        if(foundCards.size() == 3)
        {
            // Each returned card is turned face down and loses its touch listener, so it cannot be
            // dragged while it sits on the stock.
            foundCards.get(0).showBlindCard();
            foundCards.get(0).setIsOpen(false);
            clearHintRunning();
            foundCards.get(0).setOnTouchListener(null);
            foundCards.get(1).showBlindCard();
            foundCards.get(1).setIsOpen(false);
            clearHintRunning();
            foundCards.get(1).setOnTouchListener(null);
            foundCards.get(2).showBlindCard();
            foundCards.get(2).setIsOpen(false);
            clearHintRunning();
            foundCards.get(2).setOnTouchListener(null);
            objAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.X, loc[0]);
            posAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.Y, loc[1]);
            objAnim2 = ObjectAnimator.ofFloat(foundCards.get(1), View.X, loc[0]);
            posAnim2 = ObjectAnimator.ofFloat(foundCards.get(1), View.Y, loc[1]);
            objAnim3 = ObjectAnimator.ofFloat(foundCards.get(2), View.X, loc[0]);
            posAnim3 = ObjectAnimator.ofFloat(foundCards.get(2), View.Y, loc[1]);

        }
        else if(foundCards.size() == 2)
        {
            foundCards.get(0).showBlindCard();
            foundCards.get(0).setIsOpen(false);
            clearHintRunning();
            foundCards.get(0).setOnTouchListener(null);
            foundCards.get(1).showBlindCard();
            foundCards.get(1).setIsOpen(false);
            clearHintRunning();
            foundCards.get(1).setOnTouchListener(null);
            objAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.X, loc[0]);
            posAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.Y, loc[1]);
            objAnim2 = ObjectAnimator.ofFloat(foundCards.get(1), View.X, loc[0]);
            posAnim2 = ObjectAnimator.ofFloat(foundCards.get(1), View.Y, loc[1]);
            // The unused animators stay null, and the playTogether calls below only pass the ones
            // that were set for the matching count.
            objAnim3 = null;
            posAnim3 = null;
        }
        else
        {
            foundCards.get(0).showBlindCard();
            foundCards.get(0).setIsOpen(false);
            clearHintRunning();
            foundCards.get(0).setOnTouchListener(null);
            objAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.X, loc[0]);
            posAnim = ObjectAnimator.ofFloat(foundCards.get(0), View.Y, loc[1]);
            objAnim2 = null;
            posAnim2 = null;
            objAnim3 = null;
            posAnim3 = null;
        }
        // Returned cards go to the front of stockCards, keeping the order they had in foundCards.
        stockCards.addAll(0, foundCards);
        wasteCards.removeAll(foundCards);


        final AnimatorSet flipAnim = new AnimatorSet();
        // After the return, the newest one, two or three waste cards slide to wasteView,
        // wasteView2 and wasteView3. The oldest of them goes to wasteView and the newest to the
        // rightmost slot used.
        if(moveHistory.get(moveHistory.size()-1).getOpenVisibleCardSize() == 3 && wasteCards.size() > 0)
        {
            float[] loc1 = new float[2];
            float[] loc2 = new float[2];
            float[] loc3 = new float[2];
            loc1[0] = wasteView.getX();
            loc1[1] = wasteView.getY();
            loc2[0] = wasteView2.getX();
            loc2[1] = wasteView2.getY();
            loc3[0] = wasteView3.getX();
            loc3[1] = wasteView3.getY();
            ObjectAnimator closedAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.X, loc1[0]);
            ObjectAnimator closedPosAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.Y, loc1[1]);
            ObjectAnimator closedAnim2 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, loc2[0]);
            ObjectAnimator closedPosAnim2 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, loc2[1]);
            ObjectAnimator closedAnim3 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, loc3[0]);
            ObjectAnimator closedPosAnim3 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, loc3[1]);
            // The count of returned cards picks how many animators join the set, so no null
            // animator is passed to playTogether.
            if(foundCards.size() == 3)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, objAnim3, posAnim3, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2, closedAnim3, closedPosAnim3);
            else if(foundCards.size() == 2)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2, closedAnim3, closedPosAnim3);
            else
                flipAnim.playTogether(objAnim, posAnim, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2, closedAnim3, closedPosAnim3);

        }
        else if(moveHistory.get(moveHistory.size()-1).getOpenVisibleCardSize() == 2 && wasteCards.size() > 0)
        {
            float[] loc1 = new float[2];
            float[] loc2 = new float[2];
            loc1[0] = wasteView.getX();
            loc1[1] = wasteView.getY();
            loc2[0] = wasteView2.getX();
            loc2[1] = wasteView2.getY();
            ObjectAnimator closedAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, loc1[0]);
            ObjectAnimator closedPosAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, loc1[1]);
            ObjectAnimator closedAnim2 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, loc2[0]);
            ObjectAnimator closedPosAnim2= ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, loc2[1]);
            if(foundCards.size() == 3)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, objAnim3, posAnim3, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2);
            else if(foundCards.size() == 2)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2);
            else
                flipAnim.playTogether(objAnim, posAnim, closedAnim, closedPosAnim, closedAnim2, closedPosAnim2);

        }
        else if(moveHistory.get(moveHistory.size()-1).getOpenVisibleCardSize() == 1 && wasteCards.size() > 0)
        {
            float[] loc1 = new float[2];
            loc1[0] = wasteView.getX();
            loc1[1] = wasteView.getY();

            ObjectAnimator closedAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, loc1[0]);
            ObjectAnimator closedPosAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, loc1[1]);
            if(foundCards.size() == 3)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, objAnim3, posAnim3, closedAnim, closedPosAnim);
            else if(foundCards.size() == 2)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, closedAnim, closedPosAnim);
            else
                flipAnim.playTogether(objAnim, posAnim, closedAnim, closedPosAnim);
        }
        else
        {
            if(foundCards.size() == 3)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2, objAnim3, posAnim3);
            else if(foundCards.size() == 2)
                flipAnim.playTogether(objAnim, posAnim, objAnim2, posAnim2);
            else
                flipAnim.playTogether(objAnim, posAnim);
        }




        // All moves share one 150 ms set. moveCardsHome runs only after every animator in it has
        // finished.
        flipAnim.setDuration(150);
        flipAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveCardsHome(callback);

            }
        });
        flipAnim.start();
    }
    public enum TableauColumn {ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN}
    boolean gameStarted2;
    boolean animating4;
    ArrayList<PlayingCardView> selectedCards;
    int cardIndex;
    int wasteCount;
    private int counter;
    final View.OnTouchListener cardTouchListener2;

    /**
     * Snapshot of one card move: the moved card, the pile list, whether it was face up, and the
     * view involved.
     */
    public class MoveRecord{
        private boolean faceUp = false;
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;

        public MoveRecord(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp, ImageView image) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = image;
        }

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
        public ImageView getView()
        {
            return image;
        }
    }
    /**
     * Cancels the scheduler and drops its queued callbacks, then clears the field so a second call
     * does nothing.
     */
    final void stopTimer3() {
        if (callbackQueue != null) {
            callbackQueue.cancel();
            callbackQueue.removeCallbacksAndMessages(null);
            callbackQueue = null;
        }
    }

    /**
     * Sends one card to a foundation, flips the newly exposed tableau card if needed, and reports
     * through windowCallback. The move counter rises even when the card cannot go anywhere.
     */
    private void moveCard(final PlayingCardView card,
                          final ArrayList<PlayingCardView> fromPile,
                          final ImageView fromView,
                          final ImageView toView,
                          int autoMove,
                          final int durationMillis,
                          final ResultCallback windowCallback)
    {
        incrementMoves();
        // Aces take their own path. A pile is only targeted when its bottom card already has the
        // ace's suit, so the ace must be in foundations before this call. With no such pile, loc1
        // stays at (0, 0).
        if(card.getRank() == 1)
        {
            float[] loc1 = new float[2];
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())) {

                    if (pile == FoundationPile.ONE) {

                        int[] location = new int[2];
                        foundationView1.getLocationInWindow(location);
                        showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(), card, windowCallback);
                        loc1[0] = foundationView1.getX();
                        loc1[1] = foundationView1.getY();
                    } else if (pile == FoundationPile.TWO) {
                        int[] location = new int[2];
                        foundationView2.getLocationInWindow(location);
                        showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(),card,windowCallback);
                        loc1[0] = foundationView2.getX();
                        loc1[1] = foundationView2.getY();
                    } else if (pile == FoundationPile.THREE) {
                        int[] location = new int[2];
                        foundationView3.getLocationInWindow(location);
                        showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(),card,windowCallback);
                        loc1[0] = foundationView3.getX();
                        loc1[1] = foundationView3.getY();
                    } else if (pile == FoundationPile.FOUR) {
                        int[] location = new int[2];
                        foundationView4.getLocationInWindow(location);
                        showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(),card,windowCallback);
                        loc1[0] = foundationView4.getX();
                        loc1[1] = foundationView4.getY();
                    }

                    break;
                }
            }

            card.bringToFront();

            AnimatorSet card1Anim = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.X, loc1[0]);
            ObjectAnimator anim = ObjectAnimator.ofFloat(card, View.Y, loc1[1]);

            card1Anim.playTogether(anim1, anim);

            card1Anim.setDuration(durationMillis);

            card1Anim.start();
            addScore(10);
            boolean isPrevOpen = false;
            // Starts at 1 so index - 1 is valid. If the card is the bottom of the pile or is not
            // found, isPrevOpen stays false. The value is stored in the move record.
            for (int index = 1; index < fromPile.size(); index++) {
                if (fromPile.get(index).toCodeString().equals(card.toCodeString())) {
                    isPrevOpen = fromPile.get(index - 1).getisOpen();
                    break;
                }
            }
            boolean isMoved = false;
            if(findWastePile(card) != null)
            {
                card.updateCardFace();
                isMoved = true;
                // wasteCount tracks the cards left on the waste, so it drops only when the card
                // came from there.
                wasteCount--;
            }
            // The record is written before the card leaves its pile, while findWastePile can still
            // locate it.
            addMoveRecord(card, "F", isPrevOpen, false, false,-1, null,false);
            boolean removedFromWaste = false;
            if(findWastePile(card) != null)
            {
                wasteCards.remove(card);
                removedFromWaste = true;
            }
            else
            {
                // Removes the current top of fromPile, which assumes the moved card is that top
                // card.
                removeFromTableau(findTableauPileFor(null,
                                fromPile.get(fromPile.size() - 1)),
                        fromPile.get(fromPile.size() - 1),
                        null
                );
            }
            boolean flipOverFirst = false;
            //get the last Item
            if(!isMoved && fromPile.size() > 0 && !fromPile.get(fromPile.size() - 1).getisOpen()  ) {
                fromPile.get(fromPile.size() - 1).setIsOpen(true);
                flipOverFirst = true;
            }
            // The waste fan is redrawn only after the card has been taken out of wasteCards.
            if(removedFromWaste) {
                animateCardsToPiles(durationMillis);
            }
            // windowCallback gets false exactly once on every path. On the flip path,
            // animateCardFlip receives it instead.
            if(fromPile.size() > 0) {
                if (isMoved) {
                    fromPile.get(fromPile.size() - 1).updateCardFace();
                    fromPile.get(fromPile.size() - 1).setIsOpen(true);
                    fromPile.get(fromPile.size() - 1).setOnTouchListener(cardTouchListener2);
                    if(windowCallback != null) windowCallback.onResult(false);
                } else if (flipOverFirst) {
                    animateCardFlip(fromPile.get(fromPile.size() - 1), false, durationMillis,windowCallback);
                }
                else
                    if (windowCallback != null) windowCallback.onResult(false);

            }
            else
            {
                if(windowCallback != null) windowCallback.onResult(false);
            }
            // Runs after all piles are updated, so the win check sees the final state.
            checkWin();
            return;
        }
        // For a non-ace, the foundation move goes ahead only when animateToMatchingPile reports
        // true.
        if(animateToMatchingPile(card,autoMove,windowCallback))
        {

            boolean isPrevOpen = false;
            for (int index = 1; index < fromPile.size(); index++) {
                if (fromPile.get(index).toCodeString().equals(card.toCodeString())) {
                    isPrevOpen = fromPile.get(index - 1).getisOpen();
                    break;
                }
            }
            addMoveRecord(card, "F", isPrevOpen, false, false,-1, null,false);
            boolean isMoved = false;
            if(findWastePile(card) != null)
            {
                card.updateCardFace();
                wasteCards.remove(card);
                wasteCount--;
                animateCardsToPiles(durationMillis);
                isMoved=true;
            }
            else
            {
                removeFromTableau(findTableauPileFor(null,
                                fromPile.get(fromPile.size() - 1)),
                        fromPile.get(fromPile.size() - 1),
                        null
                );
            }
            boolean flipOverFirst = false;
            //get the last Item
            if(!isMoved && fromPile.size() > 0 && !fromPile.get(fromPile.size() - 1).getisOpen()  ) {
                fromPile.get(fromPile.size() - 1).setIsOpen(true);
                flipOverFirst = true;
            }

            float[] loc1 = new float[2];
            loc1[0] = fromView.getX();
            loc1[1] = fromView.getY();
            card.bringToFront();

            AnimatorSet card1Anim = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.X, loc1[0]);
            ObjectAnimator anim = ObjectAnimator.ofFloat(card, View.Y, loc1[1]);

            card1Anim.playTogether(anim1, anim);

            card1Anim.setDuration(durationMillis);
            card1Anim.setInterpolator(new LinearInterpolator());
            addScore(10);
            // The win check runs before the slide animation starts, using the already updated
            // piles.
            checkWin();
            card1Anim.start();
            if(fromPile.size() > 0) {
                if (isMoved) {
                    fromPile.get(fromPile.size() - 1).updateCardFace();
                    fromPile.get(fromPile.size() - 1).setIsOpen(true);
                    fromPile.get(fromPile.size() - 1).setOnTouchListener(cardTouchListener2);
                    if(windowCallback != null) windowCallback.onResult(false);
                } else if (flipOverFirst) {
                    animateCardFlip(fromPile.get(fromPile.size() - 1), false, durationMillis,windowCallback);
                }
                else
                    if (windowCallback != null) windowCallback.onResult(false);

            }
            else
            {
                if(windowCallback != null) windowCallback.onResult(false);
            }
        }
        else
        {
            // With no matching pile, cards are rearranged only while canRecycle is set. Otherwise
            // nothing moves, though incrementMoves has already counted the call.
            if(canRecycle)
                arrangeCardsAnimated(durationMillis, fromPile, toView,false, false,4228);
        }
    }

    /**
     * Any missing key or wrong type throws JSONException partway through. Fields read before the
     * failing key keep their new values until the reset below runs.
     */
    private void restoreGameState(JSONObject gameState) {
        try {
            gameMode2 = gameState.getInt("currentGamephase");
            gameMode = gameState.getInt("GameType");
            score = gameState.getInt("Score");
            moves = gameState.getInt("Moves");
            hintCount = gameState.getInt("Card3Pass");
            savedStates = GameStorage.parseStrings(gameState.getJSONArray("distributeCards"));
            moveHistory = GameStorage.parseMoveList(this, gameState.getJSONArray("listOfData"));
            stockCards = GameStorage.parseCards(this, gameState.getJSONArray("DackCards"));
            wasteCards = GameStorage.parseCards(this, gameState.getJSONArray("OpenDackCard"));
            tableauCards = GameStorage.parseCards(this, gameState.getJSONArray("CardsForDeal"));
            foundations = GameStorage.parseDeckTypeMap(this, gameState.getJSONArray("FinalCardMap"));
            tableauPiles = GameStorage.parseSevenTypeMap(this, gameState.getJSONArray("FinalArrayOfSeven"));
            gameStarted = gameState.getBoolean("isCardTouchFirstTimeInGame");
            isMultiMove = gameState.getBoolean("multipleCards");
            animating4 = gameState.getBoolean("StopHint");
            selectedCards = GameStorage.parseCards(this, gameState.getJSONArray("MultipleCards"));
            wasteCount = gameState.getInt("OpenCard");
            autoCompleteStopped = gameState.getBoolean("autoCompleteTimerStop");
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback starts a fresh game: timers stopped, score zeroed in the field and on
            // screen, board reset and redrawn.
            isFirstRun = true;
            resetTimer();
            score = 0;
            stopTimer2();
            stopTimer3();
            TextView tvScoreValue = findViewById(R.id.tvScoreValue);
            tvScoreValue.setText("0");
            resetGame();
            animateRefresh(false,false);
        }
    }
    private void autoMoveToFoundation2(final AnimationCallback callback)
    {
        ArrayList<PlayingCardView> foundCards = new ArrayList<>();
        // Same precondition as in animateReturnCards: moveHistory must hold at least one move.
        ArrayList<PlayingCardView> tempData = moveHistory.get(moveHistory.size()- 1).getCardArray();
        for(int index = 0; index < tempData.size(); index++)
        {
            // Searches every tableau column, skipping absent or empty ones, for cards matching the
            // recorded move.
            for (TableauColumn pile : TableauColumn.values())
            {
                if(tableauPiles.get(pile) != null && tableauPiles.get(pile).size() > 0) {
                    for (int temp2 = 0; temp2 < tableauPiles.get(pile).size(); temp2++) {
                        if(PlayingCardView.haveSameRankAndSuit(tableauPiles.get(pile).get(temp2), tempData.get(index)))
                        {
                            foundCards.add(tableauPiles.get(pile).get(temp2));
                        }
                    }
                }
            }
        }
        // Adds 8 points and refreshes the label before any card moves, and even if no view is
        // found below.
        score += 8;
        TextView tvScoreValue = findViewById(R.id.tvScoreValue);
        tvScoreValue.setText(score + "");
        // Only the first match is moved. An empty foundCards throws here.
        final PlayingCardView card = foundCards.get(0);
        if(card.getRank() == 1)
        {
            // An ace starts a new foundation under the pile key recorded in the move, but only if
            // that key is still free. Otherwise it is not added to any pile here.
            if((!foundations.containsKey(moveHistory.get(moveHistory.size()-1).getDackType())))
            {
                // The double-brace form builds a one-element list as an anonymous ArrayList
                // subclass.
                ArrayList<PlayingCardView> foundation = new ArrayList<PlayingCardView>()
                {
                    {
                        add(card);
                    }
                };
                foundations.put(moveHistory.get(moveHistory.size()-1).getDackType(), foundation);
            }
        }
        else moveToFoundation(card);
        ImageView findView = findFoundationView(card);
        // With no foundation view, the card stays in the tableau and callback is never called.
        if(findView != null) {
            removeFromTableau(findTableauPileFor(null, card), card, null);
            float[] loc1 = new float[2];
            loc1[0] = findView.getX();
            loc1[1] = findView.getY();
            card.bringToFront();

            AnimatorSet card1Anim = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.X, loc1[0]);
            ObjectAnimator anim = ObjectAnimator.ofFloat(card, View.Y, loc1[1]);

            card1Anim.playTogether(anim1, anim);

            // The callback fires only when this 150 ms slide ends.
            card1Anim.setDuration(150);
            card1Anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.onFinished();
                }
            });
            card1Anim.start();
        }
    }

    private void initCardList() {
        // Copies cardCodes into a new resizable list, so changes to savedStates never write
        // through to the shared array.
        savedStates = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));
    }

}
