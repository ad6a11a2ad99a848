package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import scheduling.Scheduler;

import app.storage.AnimationCallback;
import app.storage.Constants;
import app.storage.GameStorage;
import game.Move;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.DailyChallengeDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public static Scheduler uiHandler;

    public static float cardAspectRatio = 0.6622f;
    public static int score = 0;

    boolean autoCompleteStopped = false;
    ImageView stockView;
    ArrayList<FrameLayout> hintLayouts;
    ArrayList<AnimatorSet> animatorSets;
    ArrayList<PlayingCardView> cardsInMotion;
    ImageView foundationView4;
    ImageView blindCardView1;
    ImageView blindCardView2;
    ImageView blindCardView3;
    ImageView blindCardView4;
    ImageView blindCardView5;
    ImageView emptyPileView;
    ImageView autoPlayButton;
    DailyChallengeDialog dailyChallengeDialog;
    PlayingCardView selectedCard;
    int dealCount;
    int elapsedMinutes;
    int elapsedHours;
    Scheduler autoHintRunner;
    int gameMode2;
    boolean isDealing = false;
    private boolean isPaused = false;
    private boolean animating5 = false;
    long elapsedMillis = 0L;
    ArrayList<Move> moveHistory = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    private boolean autoCompleteDisabled = false;
    boolean isFirstRun = true;
    boolean isMultiMove = false;
    boolean canRecycle = false;
    Handler handler = new Handler();
    ArrayList<PlayingCardView> selectedCards;
    int wasteCount;
    ArrayList<Long> timestamps;
    boolean canRedo;
    boolean gameStarted2;
    boolean autoCompleteFlag;
    final View.OnTouchListener cardTouchListener2;

    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    /**
     * Returns the view passed as a column's spot when its cards are re-laid out. SIX and SEVEN map
     * to emptyPileView and autoPlayButton. Null input gives null.
     */
    private ImageView getColumnView(TableauColumn foundation) {


        if (foundation == TableauColumn.ONE) {
            return blindCardView1;
        } else if (foundation == TableauColumn.TWO) {
            return blindCardView2;
        } else if (foundation == TableauColumn.THREE) {
            return blindCardView3;
        } else if (foundation == TableauColumn.FOUR) {
            return blindCardView4;
        } else if (foundation == TableauColumn.FIVE) {
            return blindCardView5;
        } else if (foundation == TableauColumn.SIX) {
            return emptyPileView;
        } else if (foundation == TableauColumn.SEVEN) {
            return autoPlayButton;
        }
        return null;
    }

    /**
     * Sets isPaused and drops any pending tick, so the clock stays frozen until startTimer posts a
     * new one.
     */
    private void stopTimer() {
        isPaused = true;
        handler.removeCallbacks(timerTick);
    }

    /**
     * Runs on the next pass after layout, since getWidth/getHeight return 0 before the views are
     * measured.
     */
    private void measureScreen() {
        findViewById(R.id.frmMain).post(new Runnable() {
            @Override
            public void run() {

                ScreenUtils.refHeight = findViewById(R.id.frm_main).getWidth();
                ScreenUtils.refWidth = findViewById(R.id.frm_main).getHeight();

                // After this swap refHeight always holds the larger side of frm_main. For example,
                // 1080 x 2340 becomes refHeight 2340 and refWidth 1080.
                if (ScreenUtils.refHeight < ScreenUtils.refWidth) {
                    int tmp = ScreenUtils.refHeight;
                    ScreenUtils.refHeight = ScreenUtils.refWidth;
                    ScreenUtils.refWidth = tmp;
                }

                Log.d("DEMO_HEIGHT", "splash screen height landscape: " + ScreenUtils.refWidth);
                Log.d("DEMO_HEIGHT", "splash screen width landscape: " + ScreenUtils.refHeight);

                ScreenUtils.screenHeight = findViewById(R.id.frmMain).getWidth();
                ScreenUtils.screenWidth = findViewById(R.id.frmMain).getHeight();

                // This swap goes the other way: screenHeight ends up as the smaller side of
                // frmMain and screenWidth as the larger.
                if (ScreenUtils.screenHeight > ScreenUtils.screenWidth) {
                    int tmp = ScreenUtils.screenHeight;
                    ScreenUtils.screenHeight = ScreenUtils.screenWidth;
                    ScreenUtils.screenWidth = tmp;

                }
                Log.d("DEMO_HEIGHT", "splash  screen height portrait: " + ScreenUtils.screenWidth);
                Log.d("DEMO_HEIGHT", "splash  screen width portrait: " + ScreenUtils.screenHeight);
                // Card sizing reads the ScreenUtils values, so it must run after both swaps above.
                PlayingSolitaire.this.computeCardSize();
            }
        });
    }

    /**
     * Clears both the on-screen clock and the saved elapsed time, so a restored game does not
     * resume the old time.
     */
    final void resetTimer() {
        this.elapsedMillis = 0L;
        dealCount = 0;
        elapsedMinutes = 0;
        elapsedHours = 0;
        ((TextView) findViewById(R.id.tvTimeValue)).setText("00:00");
        GamePreferences.setElapsedTime(0L);
    }

    /**
     * Returns true only when auto complete is enabled and every column is fully face up. Whenever
     * every column is face up, the timer stops, even if auto complete is off.
     */
    private boolean checkAutoComplete() {
        if (autoCompleteDisabled) return false;
        // auto complete is only possible once every tableau card is face up
        for (TableauColumn foundation : TableauColumn.values())

            if (tableauPiles.get(foundation) != null && tableauPiles.get(foundation).size() > 0) {

                // Index 0 is the bottom of a column. If it is face up, the whole column is, so one
                // face-down bottom card blocks auto complete.
                if (!tableauPiles.get(foundation).get(0).getisOpen()) {
                    this.findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                    Log.d("AUTO_COMPLETE", "GONE 10437 : ");
                    return false;
                }

            }

        if (GamePreferences.isAutoCompleteEnabled()) {
            // Starts on its own only while a game is running and a drag has happened. Otherwise,
            // in manual mode, the label is shown for the player to tap.
            if (GamePreferences.isAutoCompleteAutomatic() && gameStarted && dragging) {

                startAutoComplete();
                this.findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                Log.d("AUTO_COMPLETE", "GONE 10450 : ");
            } else if (!GamePreferences.isAutoCompleteAutomatic()) {


                this.findViewById(R.id.tvAutoComplete).setVisibility(View.VISIBLE);
                Log.d("AUTO_COMPLETE", "VISIBLE 10453: ");
            }


            // The game is treated as decided here, so the clock stops and autoCompleteStopped
            // keeps startTimer from restarting it.
            stopTimer();
            autoCompleteStopped = true;
            return true;
        } else {


            stopTimer();
            autoCompleteStopped = true;
        }
        return false;
    }

    /**
     * Rebuilds the board from the restored card lists. Any exception discards the saved game and
     * starts a new one.
     */
    private void restoreGameViews() {

        try {


            refreshStats();


            if (stockCards.size() > 0 && stockCards != null) {
                for (int i = 0; i < stockCards.size(); i++) {
                    // Stock cards are always shown face down and waste cards face up, whatever
                    // state was stored.
                    stockCards.get(i).setIsOpen(false);
                    stockCards.get(i).showBlindCard();
                    // Only views without a parent are added, because addView throws for a child
                    // that is already attached.
                    if (stockCards.get(i).getParent() == null) {
                        ((FrameLayout) findViewById(R.id.frmInnerMain)).addView(stockCards.get(i));
                    }
                }

            }

            if (stockCards.size() == 0) {
                Log.d("CARD_APOT", "setCardSpotBackgroud: 561");
                stockView.setVisibility(View.VISIBLE);
                stockView.setImageResource(GamePreferences.getThemeColor() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
            } else {
                stockView.setImageResource(0);
            }


            if (wasteCards.size() > 0 && wasteCards != null) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    wasteCards.get(i).setIsOpen(true);
                    wasteCards.get(i).updateCardFace();
                    if (wasteCards.get(i).getParent() == null) {
                        ((FrameLayout) findViewById(R.id.frmInnerMain)).addView(wasteCards.get(i));
                    }
                    // Only the top waste card gets the touch listener, so only it can be dragged.
                    if (wasteCards.size() - 1 == i) {
                        wasteCards.get(i).setOnTouchListener(cardTouchListener2);
                    }
                }
            }

            if (foundations != null && foundations.size() > 0) {
                for (final FoundationPile foundation : foundations.keySet())
                    for (int i = 0; i < foundations.get(foundation).size(); i++) {
                        if (foundations.get(foundation).get(i).getParent() == null) {
                            ((FrameLayout) findViewById(R.id.frmInnerMain)).addView(foundations.get(foundation).get(i));
                        }
                        // Every foundation card gets the listener, not just the top one.
                        foundations.get(foundation).get(i).setOnTouchListener(cardTouchListener2);
                    }
            }

            if (tableauPiles != null && tableauPiles.size() > 0) {
                for (final TableauColumn tableau : tableauPiles.keySet())
                    for (int i = 0; i < tableauPiles.get(tableau).size(); i++) {
                        if (tableauPiles.get(tableau).get(i).getParent() == null) {
                            ((FrameLayout) findViewById(R.id.frmInnerMain)).addView(tableauPiles.get(tableau).get(i));
                        }
                    }


            }

            updateDisplay(false);

            updateBoard(false);


            moveBunchCards(false);


            updateCardFaces(false, false);


            autoCompleteFlag = true;


            BaseActivity.setEnabledRecursive(findViewById(R.id.frmMain), true);

            checkAutoComplete();
            // In this mode the state is saved again 200 ms after the restore, once the views are
            // in place.
            if (gameMode2 == Constants.SECONDARY_MODE) {
                if (uiHandler != null) {
                    uiHandler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            saveCardState();

                        }
                    }, 200L);
                }
            }
        } catch (
                Exception e) {
            // This also covers a partially rebuilt board. Save and replay are both deleted, so the
            // same broken state is never loaded again.
            e.printStackTrace();

            // the restored state is unusable: drop it and start a new game
            GameStorage.deleteSave(PlayingSolitaire.this);
            ReplayStorage.deleteReplay(this);
            gameStarted2 = false;
            isFirstRun = true;
            resetTimer();
            PlayingSolitaire.score = 0;
            stopTimer2();
            stopTimer3();
            ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
            this.resetGame();
            refreshLayout(false, false, 0);

        }
    }

    /**
     * Gives 1-based positions 1 to 4, or 0 for null.
     */
    private int getFoundationIndex(FoundationPile foundation) {

        if (foundation == FoundationPile.ONE) {
            return 1;
        } else if (foundation == FoundationPile.TWO) {
            return 2;
        } else if (foundation == FoundationPile.THREE) {
            return 3;
        } else if (foundation == FoundationPile.FOUR) {
            return 4;
        }
        return 0;
    }

    private void startTimer() {

        // Does nothing while dealing or once auto complete has stopped the clock. The first tick
        // follows after 60 ms.
        if (!isDealing && !autoCompleteStopped) {
            isPaused = false;
            animating5 = false;
            handler.postDelayed(timerTick, 60L);
        }

    }

    /**
     * Moves returningCardsQuay onto the list passed as wasteCards if that list does not already
     * hold its first card. Otherwise the cards snap back to sourceCardSpot.
     */
    private void moveStockCard(int position, final ArrayList<PlayingCardView> returningCardsQuay,
                               final ArrayList<PlayingCardView> wasteCards, ArrayList<PlayingCardView> pilePan,
                               ImageView sourceCardSpot, ImageView targetCardSpot, final ResultCallback resultCallback) {
        clearAnimations();
        boolean bl = false;
        for (int i = 0; i < wasteCards.size(); i++) {
            if (wasteCards.get(i).toCodeString().equals(returningCardsQuay.get(0).toCodeString())) {
                bl = true;
                break;
            }
        }


        // An empty target accepts only a king, which goes to the first empty column. Any other
        // card goes to the column holding the target list.
        if (!bl || (wasteCards.size() == 0 && isKing(returningCardsQuay.get(0)))) {
            boolean flip = false;
            // flip records whether the card below the first selected card was already face up. The
            // move record needs this to restore the face state.
            for (int i = 1; i < pilePan.size(); i++) {
                if (pilePan.get(i).toCodeString().equals(selectedCards.get(0).toCodeString())) {
                    if (pilePan.get(i - 1).getisOpen()) {
                        flip = true;
                    }
                    break;
                }
            }

            addMoveRecord(returningCardsQuay.get(0), "B", flip, false, false, -1, null, false);


            if (returningCardsQuay.get(0).getRank() == 13) {
                moveBetweenTableaus(findTableauPileFor(pilePan, null), findEmptyTableauPile(), null,
                        returningCardsQuay);


            } else {
                moveBetweenTableaus(findTableauPileFor(pilePan, null), findTableauPileFor(wasteCards, null), null,
                        returningCardsQuay);

            }

            this.arrangeCardsAnimated(position, wasteCards, targetCardSpot, true, false, 8213);


            // A face-down card left on top of the source is turned up with an animation. The
            // callback then comes from the flip; otherwise it gets false at once.
            boolean flipped = false;
            if (pilePan.size() > 0 && !pilePan.get(pilePan.size() - 1).getisOpen()) {
                pilePan.get(pilePan.size() - 1).setIsOpen(true);
                flipped = true;
            }

            if (pilePan.size() > 0) {
                if (flipped) {
                    animateCardFlip(pilePan.get(pilePan.size() - 1), false, position, resultCallback);
                } else {
                    if (resultCallback != null) resultCallback.onResult(false);
                }
                pilePan.get(pilePan.size() - 1).setOnTouchListener(cardTouchListener2);
            } else {
                if (resultCallback != null) resultCallback.onResult(false);
            }

            checkAutoComplete();
        } else
            arrangeCardsAnimated(position, pilePan, sourceCardSpot, false, false, 8241);

        refreshColumn(Constants.REFRESH_COLUMN_INDEX);

    }

    /**
     * Stops glowing cards, cancels hint animations and detaches hint overlays, so a new hint
     * starts from a bare board.
     */
    private void clearHints() {

        if (cardsInMotion != null && cardsInMotion.size() > 0)

            for (int i = 0; i < cardsInMotion.size(); i++) {
                cardsInMotion.get(i).stopGlowAnimation();
                // The list is cleared only after the last card's glow has been stopped.
                if (i == cardsInMotion.size() - 1) {
                    cardsInMotion.clear();
                    break;
                }
            }

        if (animatorSets != null && animatorSets.size() > 0)
            for (int i = 0; i < animatorSets.size(); i++) {
                if (animatorSets.get(i) != null) animatorSets.get(i).cancel();
            }


        if (hintLayouts != null && hintLayouts.size() > 0)
            for (int i = 0; i < hintLayouts.size(); i++) {
                if (hintLayouts.get(i) != null) {
                    hintLayouts.get(i).setVisibility(View.INVISIBLE);
                    // Detaching lets the same overlay be added to a parent again later.
                    if (hintLayouts.get(i).getParent() != null) {
                        ((ViewGroup) hintLayouts.get(i).getParent()).removeView(hintLayouts.get(i));

                    }
                }
            }


    }

    /**
     * Takes the cards of the last move record and puts them back in that record's source column.
     * moveHistory must not be empty.
     */
    private void redoMove(AnimationCallback callback) {

        ArrayList<PlayingCardView> redoCards = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> cardsToMove = new ArrayList<>();


        for (int i = 0; i < redoCards.size(); i++) {

            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0)
                    for (int j = 0; j < tableauPiles.get(column).size(); j++) {
                        // Cards are matched by rank and suit, not identity, so the recorded cards
                        // may be different view objects.
                        if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(column).get(j), redoCards.get(i))) {
                            cardsToMove.add(tableauPiles.get(column).get(j));
                        }
                    }
            }
        }

        for (int i = 0; i < cardsToMove.size(); i++) {

            TableauColumn column;
            // Positions 1 to 7 are the inverse of getColumnIndex. Any other value gives a null
            // column.
            if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 1) {
                column = TableauColumn.ONE;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 2) {
                column = TableauColumn.TWO;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 3) {
                column = TableauColumn.THREE;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 4) {
                column = TableauColumn.FOUR;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 5) {
                column = TableauColumn.FIVE;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 6) {
                column = TableauColumn.SIX;
            } else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 7) {
                column = TableauColumn.SEVEN;
            } else {
                column = null;
            }


            removeFromTableau(findTableauPileFor(null, cardsToMove.get(i)), cardsToMove.get(i), null);


            // Only once per move. If the card under the moved stack was face down before the move,
            // it is hidden again.
            if (i == 0 && tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                if (!moveHistory.get(moveHistory.size() - 1).isUpperCardIsOpen()) {
                    tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).showBlindCard();
                    tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).setIsOpen(false);

                    // Takes 7 points off and never lets the score go below 0. For example, a score
                    // of 5 becomes 0.
                    score = score - 7;
                    if (score < 0) {
                        score = 0;
                    }
                    ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
                }
            }


            addToTableau(column, cardsToMove.get(i), null);
            this.rearrangeForUndo(tableauPiles.get(column), this.getColumnView(column), true, callback);

        }


    }

    /**
     * Gives 1-based positions 1 to 7, or 0 for null.
     */
    private int getColumnIndex(TableauColumn foundation) {


        if (foundation == TableauColumn.ONE) {
            return 1;
        } else if (foundation == TableauColumn.TWO) {
            return 2;
        } else if (foundation == TableauColumn.THREE) {
            return 3;
        } else if (foundation == TableauColumn.FOUR) {
            return 4;
        } else if (foundation == TableauColumn.FIVE) {
            return 5;
        } else if (foundation == TableauColumn.SIX) {
            return 6;
        } else if (foundation == TableauColumn.SEVEN) {
            return 7;
        }
        return 0;
    }

    /**
     * Keeps at most one pending hint: any earlier runner is cancelled before a new one is set 10 s
     * ahead.
     */
    private void scheduleAutoHint(boolean isTimerStart) {
        Log.d("timerStartAutoHint", "timerStartAutoHint: ");
        if (!GamePreferences.isAutoHintEnabled()) {
            stopTimer2();
            return;
        }

        // Returns without cancelling a pending hint when neither a game nor a drag has started.
        if (!gameStarted && !dragging) {
            return;
        }
        stopTimer2();
        if (isTimerStart) {

            autoHintRunner = new Scheduler(this, "autoHintHandler");

            autoHintRunner.schedule(new Runnable() {
                @Override
                public void run() {

                    // The setting is checked again at fire time, since it may have been turned off
                    // during the 10 s wait.
                    if (GamePreferences.isAutoHintEnabled()) {
                        refreshHint();
                    }

                }
            }, 10000L);
        }
    }

    /**
     * Moves card, or the whole selection when isMultiMove is set, from cardarraylist onto card2. A
     * king on an empty target goes to column, or to the first empty column when column is null.
     */
    private void moveCardToColumn(TableauColumn column, int position, PlayingCardView card,
                                  ArrayList<PlayingCardView> card2, ArrayList<PlayingCardView> cardarraylist,
                                  ImageView imageView, ImageView imageView2, final ResultCallback resultCallback) {


        clearAnimations();


        // bl is true when the card is already in the target. The move then counts as rejected.
        boolean bl = false;
        for (int i = 0; i < card2.size(); i++) {
            if (card2.get(i).toCodeString().equals(card.toCodeString())) {
                bl = true;
                break;
            }
        }


        if (!bl || (card2.size() == 0 && isKing(card))) {
            boolean flip = false;
            for (int i = 1; i < cardarraylist.size(); i++) {
                if (cardarraylist.get(i).toCodeString().equals(card.toCodeString())) {
                    if (cardarraylist.get(i - 1).getisOpen()) {
                        flip = true;
                    }
                    break;
                }
            }


            // wasteCount tracks cards taken from the waste, so it drops before the move is
            // recorded.
            if (this.findWastePile(card) != null) {
                wasteCount--;
            }
            addMoveRecord(card, "B", flip, false, false, -1, null, false);


            if (isMultiMove) {
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(cardarraylist, null), column == null ? findEmptyTableauPile() : column,
                            null, selectedCards);
                } else {
                    moveBetweenTableaus(findTableauPileFor(cardarraylist, null), findTableauPileFor(card2, null), null,
                            selectedCards);
                }

            } else {
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(cardarraylist, null), column == null ? findEmptyTableauPile() : column, card,
                            null);

                } else {
                    moveBetweenTableaus(findTableauPileFor(cardarraylist, null), findTableauPileFor(card2, null), card, null);

                }
            }


            // true when the moved card came from the waste pile
            boolean forTableau;
            if (findWastePile(card) != null) {
                this.wasteCards.remove(card);
                this.animateAndRemoveWaste(position);
                this.arrangeCardsAnimated(position, card2, imageView2, true, true, 8802);
                forTableau = true;


            } else {
                if (isMultiMove) {
                    cardarraylist.removeAll(selectedCards);
                } else {
                    cardarraylist.remove(card);
                }

                forTableau = false;

                this.arrangeCardsAnimated(position, card2, imageView2, true, forTableau, 8809);


            }

            // Touch is turned back on after a delay of position, the same value handed to the
            // animation.
            if (PlayingSolitaire.uiHandler != null) {
                PlayingSolitaire.uiHandler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        setCardsTouchable(true);

                    }
                }, position);
            }


            boolean flipped = false;


            // Only a tableau source can expose a face-down card needing a flip animation. A waste
            // source just shows its new top card face up.
            if (!forTableau && cardarraylist.size() > 0 && !cardarraylist.get(cardarraylist.size() - 1).getisOpen()) {
                cardarraylist.get(cardarraylist.size() - 1).setIsOpen(true);
                flipped = true;
            }


            if (cardarraylist.size() > 0) {
                if (forTableau) {


                    cardarraylist.get(cardarraylist.size() - 1).updateCardFace();
                    cardarraylist.get(cardarraylist.size() - 1).setIsOpen(true);


                    cardarraylist.get(cardarraylist.size() - 1).setOnTouchListener(cardTouchListener2);
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                } else {
                    if (flipped) {
                        animateCardFlip(cardarraylist.get(cardarraylist.size() - 1), false, position, resultCallback);

                    } else {
                        if (resultCallback != null) resultCallback.onResult(false);
                    }
                }
            } else {
                if (resultCallback != null) resultCallback.onResult(false);
            }
            checkAutoComplete();
        } else {


            // A rejected move snaps the card back only when canRecycle is set.
            if (canRecycle) {
                if (this.findWastePile(card) != null) {
                    animateAndRemoveWaste(position);
                } else {
                    this.arrangeCardsAnimated(position, cardarraylist, imageView, false, false, 8857);

                }
            }
        }
        refreshColumn(Constants.REFRESH_COLUMN_INDEX);
    }

    /**
     * Holds a card, a list of cards, a face-up flag and a view for one move. The list is kept by
     * reference, so later changes to it show through getCards().
     */
    public class MoveRecord {


        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;
        private boolean faceUp = false;

        public MoveRecord(PlayingCardView card, ArrayList<PlayingCardView> comparisonCards, boolean faceUp, ImageView viewToDestroy) {

            this.card = card;
            this.cards = comparisonCards;
            this.faceUp = faceUp;
            this.image = viewToDestroy;
        }


        public PlayingCardView getCard() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public ImageView getView() {
            return image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
    }

}
