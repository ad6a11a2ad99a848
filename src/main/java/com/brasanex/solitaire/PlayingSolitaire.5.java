package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.storage.AnimationCallback;
import game.Card;
import app.storage.Constants;
import game.Move;
import dialogs.DailyChallengeDialog;
import dialogs.PlayPopupDialog;
import dialogs.SettingsDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import tasks.Scheduler;
import utility.GamePreferences;
import utility.ResultCallback;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    /* ========================= TIMER ========================= */
    private long gameStartTime = 0L;
    private ImageView backButton;
    /* ========================= CORE STATE ========================= */
    int drawCount = 0;
    int drawCount2 = 1;
    int gameMode = 0;
    int highlightIndex;
    boolean animating4;
    boolean canRecycle = false;
    private boolean canMove;
    boolean dragging = false;
    boolean autoCompleteStopped = false;
    boolean animating3 = false;
    /**
     * Static, so this flag is shared by every instance and read outside the activity. autoPlay and
     * score below are static as well.
     */
    public static boolean animating = false;
    boolean gameStarted = false;
    int elapsedMinutes;
    boolean gameOver;
    int moveCount = 0;
    private boolean busy = false;
    private boolean inputLocked = false;
    public static int score = 0;

    /* ========================= UI ========================= */
    ImageView boardView;
    ImageView stockView;
    ImageView wasteView;
    ImageView foundationView1, foundationView2, foundationView3, foundationView4;
    LinearLayout controlPanel;
    LinearLayout linWaste;

    ImageView blindCardView1;
    ImageView blindCardView2;
    ImageView blindCardView3;
    PlayPopupDialog board;

    SettingsDialog settingsDialog;
    DailyChallengeDialog dailyChallengeDialog;
    private h.a.a.d.a.a.b_2 appUpdateManager;

    /* ========================= GAME DATA ========================= */
    Handler handler = new Handler();
    private String[] cardNames;
    ArrayList<Move> moveHistory = new ArrayList<>();
    ArrayList<MoveRecord> redoStack = new ArrayList<>();
    ArrayList<MoveRecord> dragSources = new ArrayList<>();
    ArrayList<String> savedStates;
    public static boolean autoPlay = false;

    public ArrayList<Card> stockCards = new ArrayList<>();
    public ArrayList<Card> wasteCards = new ArrayList<>();
    ArrayList<Card> tableauCards = new ArrayList<>();
    Card selectedCard;
    Card draggedCard;

    /**
     * Piles may have no entry in these maps, and the checks below treat a missing entry like an
     * empty pile.
     */
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<Card>> tableauPiles = new HashMap<>();

    private int cardIndex;

    /* ========================= FLAGS ========================= */

    private boolean autoCompleteDisabled = false;
    /**
     * May be null, and callers check it before posting.
     */
    public static Scheduler uiHandler;

    private final View.OnTouchListener cardTouchListener;

    /* ========================= GAME LOGIC ========================= */
    private void updateDisplay(boolean checkWin) {
        rearrangeColumns(checkWin, null);
    }

    private void bindClickListeners() {
        // Buttons
        findViewById(R.id.linSetting).setOnClickListener(this);
        findViewById(R.id.linTheme).setOnClickListener(this);
        findViewById(R.id.linPlay).setOnClickListener(this);
        findViewById(R.id.linHint).setOnClickListener(this);
        findViewById(R.id.tvAutoComplete).setOnClickListener(this);
        stockView.setOnClickListener(this);
        // The waste uses a touch listener rather than a click listener so its top card can be
        // dragged.
        linWaste.setOnTouchListener(cardTouchListener);
        // The play area starts disabled and is re-enabled later, for example when a waste move is
        // refused.
        setEnabledRecursive(findViewById(R.id.frmMain), false);

        findViewById(R.id.frmInnerMain).setOnClickListener(this);
    }

    /**
     * All 52 cards sitting in the foundations means the game is won. The timer stops, and
     * auto-complete is re-enabled and run to finish the win sequence.
     */
    private void checkWin() {
        int totalCardsOnBoard = 0;

        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null)
                totalCardsOnBoard += foundations.get(f).size();
        }

        if (totalCardsOnBoard == 52) {
            stopTimer();
            autoCompleteDisabled = false;
            startAutoComplete2();
        }
    }

    /**
     * An ace can start a foundation when any pile is empty or has no list yet. Any other rank
     * always gives false.
     */
    private boolean canStartFoundation(Card card) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                if (foundations.get(f).size() <= 0 && card.getRank() == 1)
                    return true;
            } else if (card.getRank() == 1)
                return true;
        }
        return false;
    }


    public enum TableauColumn { ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN }
    public enum FoundationPile { ONE, TWO, THREE, FOUR }

    public class MoveRecord {

        private Card card;
        private ArrayList<Card> cards;
        private ImageView image;
        private boolean faceUp = false;

        /**
         * The list is kept by reference, so the record sees later changes to that pile.
         */
        public MoveRecord(Card card, ArrayList<Card> cards, boolean faceUp, ImageView image) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = image;
        }

        public Card getCard2() {
            return card;
        }

        public ArrayList<Card> getCards() {
            return cards;
        }

        public ImageView getView() {
            return this.image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
    }

    private void undoMove() {
        if (moveHistory.size() > 0) {
            stopTimer3();
            // An undo before the first move counts as starting a game. It raises the games-played
            // count for the current draw mode, zeroes that mode's streak unless it is active, and
            // clears the won, hint and auto-complete flags for the new game.
            if (!gameStarted) {
                startTimer();
                gameStarted = true;
                dragging = true;
                startScoreTimer();
                if (GamePreferences.isDrawThree()) {
                    GamePreferences.setDrawThreeGamesPlayed(GamePreferences.getDrawThreeGamesPlayed() + 1);
                    if (!GamePreferences.isDrawThreeStreakActive())
                        GamePreferences.setDrawThreeStreak(0L);
                } else {
                    GamePreferences.setDrawOneGamesPlayed(GamePreferences.getDrawOneGamesPlayed() + 1);
                    if (!GamePreferences.isDrawOneStreakActive())
                        GamePreferences.setDrawOneStreak(0L);
                }
                GamePreferences.setGameWon(false);
                GamePreferences.setHintUsed(false);
                GamePreferences.setAutoCompleteUsed(false);
            } else if (gameStarted && !dragging) {
                startTimer();
                gameStarted = true;
                dragging = true;
                startScoreTimer();
            }
            animating = true;

            // The last move is removed only after its animation ends. A user undo is counted as a
            // move only while the stock still has cards and the move neither came from nor went to
            // the foundation "F".
            dispatchCardMove(new AnimationCallback() {
                @Override
                public void onFinished() {
                    if (stockCards.size() != 0) {
                        if (!moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))
                            if (!moveHistory.get(moveHistory.size() - 1).getFrom().equals("F"))
                                incrementMoves();

                    }
                    moveHistory.remove(moveHistory.size() - 1);
                    moveHistory.size();
                    if (stockCards.size() > 0) {
                        stockView.setImageResource(0);
                        stockView.setVisibility(View.VISIBLE);
                    }
                    // In autoPlay, undo keeps calling itself until the history is empty. The
                    // animating flag stays true until the last one finishes.
                    if (autoPlay)
                        undoMove();
                    else
                        animating = false;
                    postUiUpdate(Constants.DEFAULT_REFRESH, true);
                    checkAutoComplete();
                }
            });

        } else
            animating = false;
    }

    /**
     * Rebuilds the hint list from scratch in priority order: first, tableau columns topped by an
     * ace, then a waste ace, then the first tableau column whose top card fits a foundation, then
     * the waste top card. faceUp is true only for the ace entries.
     */
    private void buildHintMoves() {
        redoStack.clear();

        for (TableauColumn tableauColumn : TableauColumn.values()) {
            if (tableauPiles.get(tableauColumn) != null) {
                if (tableauPiles.get(tableauColumn).size() > 0 && tableauPiles.get(tableauColumn).get(tableauPiles.get(tableauColumn).size() - 1).getRank() == 1) {
                   redoStack.add(new MoveRecord(null, tableauPiles.get(tableauColumn), true, null));

                }
            }
        }
        // Only the waste's top card is checked, and break keeps this to a single waste entry.
        for (int i = 0; i < wasteCards.size(); i++) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 1) {
                redoStack.add(new MoveRecord(null, wasteCards, true, null));

                break;
            }
        }
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                Card card = tableauPiles.get(column).get(tableauPiles.get(column).size() - 1);
                if (canPlaceOnAnyFoundation(card)) {
                    redoStack.add(new MoveRecord(null, tableauPiles.get(column), false, null));

                    break;
                }
            }
        }
        if (wasteCards.size() > 0) {
            Card card = wasteCards.get(wasteCards.size() - 1);
            if (canPlaceOnAnyFoundation(card)) {
                redoStack.add(new MoveRecord(null, wasteCards, false, null));

            }
        }
    }

    /**
     * Legal tableau target: an empty or missing column takes only a king (13). Otherwise the
     * column's top card must be the opposite color and one rank higher, e.g. a red 7 goes on a
     * black 8.
     */
    private boolean hasTableauTarget(Card card) {
        ArrayList<String> suits = new ArrayList<>();

        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            suits.add("c");
            suits.add("s");
        } else {
            suits.add("h");
            suits.add("d");
        }

        for (TableauColumn column : TableauColumn.values()) {

            if (tableauPiles.get(column) == null || tableauPiles.get(column).size() <= 0) {
                if (card.getRank() == 13)
                    return true;
            } else {
                if (suits.contains(tableauPiles.get(column).get(tableauPiles
                        .get(column).size() - 1).getSuit())) {
                    if (tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).getRank() - 1 == card.getRank())
                        return true;
                }
            }

        }

        return false;
    }

    /**
     * Same rules as hasTableauTarget, returning the first matching column.
     */
    private TableauColumn findTableauTarget(Card card) {
        ArrayList<String> suits = new ArrayList<>();

        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            suits.add("c");
            suits.add("s");
        } else {
            suits.add("h");
            suits.add("d");
        }

        for (TableauColumn column : TableauColumn.values()) {

            if (tableauPiles.get(column) == null || tableauPiles.get(column).size() <= 0) {
                if (card.getRank() == 13) {

                    return column;
                }
            } else {

                if (suits.contains(tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).getSuit())) {

                    if (tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).getRank() - 1 == card.getRank()) {

                        return column;
                    }
                }
            }

        }

        // ONE is also returned when nothing fits, so callers should confirm with hasTableauTarget
        // first.
        return TableauColumn.ONE;
    }

    final void animateLevelProgress(final int TotalValue, int currentValue, final int todo, final ResultCallback callback) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(TotalValue, currentValue);
        // Runs 15 ms per point of progress, so animating from 0 to 40 takes 600 ms. The start
        // value is expected to be no greater than the end value.
        valueAnimator.setDuration((currentValue - TotalValue) * 15L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                ((ProgressBar) findViewById(R.id.pgLevel)).setProgress((Integer) valueAnimator.getAnimatedValue());


            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a segment that fills the bar to exactly 100 raises the player level.
                if (currentValue == 100) {

                    GamePreferences.setPlayerLevel(GamePreferences.getPlayerLevel() + 1.0F);
                    ((TextView) findViewById(R.id.tvLevelValue)).setText("" + (int) GamePreferences.getPlayerLevel());
                }
                int lastTodo = todo - currentValue;
                if (lastTodo != 0) {
                    if (lastTodo > 100)
                        animateLevelProgress(0, 100, lastTodo, callback);

                    else
                        animateLevelProgress(0, lastTodo, lastTodo, callback);
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }

                }
            }

        });

        valueAnimator.start();

    }

    private void applyLandscapeBackground() {
        if (GamePreferences.isDefaultBackground()) {
            // Built-in backgrounds are looked up by name. An index with no matching drawable gives
            // id 0, which clears the image.
            String uri = "landscap_background_" + GamePreferences.getBackgroundIndex();

            int imageResource2 = getResources().getIdentifier(uri, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(imageResource2);

        } else {
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(0);
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(null);
            // Clearing the image first makes setImageURI load the URI again even if it hasn't
            // changed. An unreadable URI leaves no drawable, and the first built-in background is
            // used instead.
            Uri uri = Uri.parse(GamePreferences.getLandscapeBackgroundUri());
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(uri);
            if (((ImageView) findViewById(R.id.ivPlayingBackground)).getDrawable() == null)
                ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(R.drawable.landscap_background_1);
        }
    }

    private void applyPortraitBackground() {
        if (GamePreferences.isDefaultBackground()) {
            // Built-in portrait backgrounds are looked up by name. An index with no matching
            // drawable gives id 0, which clears the image.
            String uri = "protrait_background_" + GamePreferences.getBackgroundIndex();

            int imageResource2 = getResources().getIdentifier(uri, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(imageResource2);

        } else {
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(0);
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(null);
            // Clearing first forces the URI to reload, and the first built-in portrait image is
            // used when the URI can't be read.
            Uri uri = Uri.parse(GamePreferences.getPortraitBackgroundUri());
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(uri);
            if (((ImageView) findViewById(R.id.ivPlayingBackground)).getDrawable() == null)
                ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(R.drawable.protrait_background_1);
        }
    }

    /**
     * Expects dragSources to hold at least one entry, since get(0) is read without a check. Only
     * the top card of that source's pile is moved.
     */
    private void moveWasteToFoundation() {
        if (dragSources.get(0).getCards() != null && dragSources.get(0).getCards().size() > 0) {
            Card card = dragSources.get(0).getCards().get(dragSources.get(0).getCards().size() - 1);

            if (canStackOnPile(card)) {
                stopTimer2();
                canRecycle = false;
                canMove = false;
                checkAndMoveCard(card, 150, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        super.onComplete();
                        restoreAfterAnimation(150);
                    }
                });
                // After the 150 ms move animation, the source that was just handled is dropped and
                // the column is redrawn.
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dragSources.size() > 0)
                                dragSources.remove(0);
                            refreshColumn(Constants.DEFAULT_REFRESH);
                        }
                    }, 150L);

                }


            } else {
                // When the move can't happen, the saved orientation is restored and the board is
                // re-enabled so input works again.
                if (!GamePreferences.isAutoRotate()) {
                    setRequestedOrientation(GamePreferences.getScreenOrientation());
                }

                setEnabledRecursive(findViewById(R.id.frmMain), true);
            }
        } else {
            if (!GamePreferences.isAutoRotate()) {
                setRequestedOrientation(GamePreferences.getScreenOrientation());
            }

            setEnabledRecursive(findViewById(R.id.frmMain), true);
        }
    }

    /**
     * Sorts in place by the integer after the first underscore, highest first, for example "a_3",
     * "a_10" → "a_10", "a_3". A string with no underscore, or with a non-numeric part there, makes
     * parseInt or the array access throw.
     */
    public static void sortByNumberSuffix(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Split by underscore
                String[] parts1 = o1.split("_");
                String[] parts2 = o2.split("_");

                // Parse number portion
                int num1 = Integer.parseInt(parts1[1]);
                int num2 = Integer.parseInt(parts2[1]);

                // Descending order
                if (num1 >= num2)
                    return -1;
                else
                    return 1;
            }
        });
    }

    /**
     * Matches cards by toCodeString rather than by identity. Returns null when the card is on no
     * foundation.
     */
    private FoundationPile findFoundationOf(Card card) {

        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (foundations.get(foundationPile) != null) {

                for (int i = 0; i < foundations.get(foundationPile).size(); i++) {

                    if (foundations.get(foundationPile).get(i).toCodeString().equals(card.toCodeString())) {
                        return foundationPile;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Looks for a foundation card of the same suit and one rank lower than mCard, then plays
     * particles over that foundation's view. Returns false and never hands on the callback when no
     * such card exists.
     */
    private boolean animateToFoundation(final Card mCard, final int ID, final ResultCallback callback) {

        // With canRecycle set, only the foundation chosen by ID is searched (0..3 map to
        // ONE..FOUR). Otherwise every foundation is searched and the first match wins.
        if (canRecycle) {
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (ID == 0 && foundationPile == FoundationPile.ONE) {

                        if (foundations.get(foundationPile).size() > 0) {
                            for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).getRank() == mCard.getRank() - 1 && foundations.get(foundationPile).get(i).getSuit().equals(mCard.getSuit())) {

                                    int[] location = new int[2];
                                    foundationView1.getLocationInWindow(location);
                                    showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(),

                                            foundations.get(foundationPile).get(i), callback);

                                    return true;
                                }
                            }
                        }
                    } else if (ID == 1 && foundationPile == FoundationPile.TWO) {
                        if (foundations.get(foundationPile).size() > 0) {
                            for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).getRank() == mCard.getRank() - 1 && foundations.get(foundationPile).get(i).getSuit().equals(mCard.getSuit())) {
                                    int[] location = new int[2];
                                    foundationView2.getLocationInWindow(location);
                                    showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (ID == 2 && foundationPile == FoundationPile.THREE) {
                        if (foundations.get(foundationPile).size() > 0) {
                            for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).getRank() == mCard.getRank() - 1 && foundations.get(foundationPile).get(i).getSuit().equals(mCard.getSuit())) {

                                    int[] location = new int[2];
                                    foundationView3.getLocationInWindow(location);
                                    showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (ID == 3 && foundationPile == FoundationPile.FOUR) {
                        if (foundations.get(foundationPile).size() > 0) {
                            for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).getRank() == mCard.getRank() - 1 && foundations.get(foundationPile).get(i).getSuit().equals(mCard.getSuit())) {

                                    int[] location = new int[2];
                                    foundationView4.getLocationInWindow(location);
                                    showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

        } else {
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (foundations.get(foundationPile).size() > 0) {
                        for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                            if (foundations.get(foundationPile).get(i).getRank() == mCard.getRank() - 1 && foundations.get(foundationPile).get(i).getSuit().equals(mCard.getSuit())) {

                                if (foundationPile == FoundationPile.ONE) {

                                    int[] location = new int[2];
                                    foundationView1.getLocationInWindow(location);
                                    showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                } else if (foundationPile == FoundationPile.TWO) {
                                    int[] location = new int[2];
                                    foundationView2.getLocationInWindow(location);
                                    showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                } else if (foundationPile == FoundationPile.THREE) {
                                    int[] location = new int[2];
                                    foundationView3.getLocationInWindow(location);
                                    showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                } else if (foundationPile == FoundationPile.FOUR) {
                                    int[] location = new int[2];
                                    foundationView4.getLocationInWindow(location);
                                    showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(),
                                            foundations.get(foundationPile).get(i), callback);
                                }

                                return true;
                            }
                        }
                    }
                }
            }

        }
        return false;
    }
}
