package com.brasanex.solitaire;

import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.storage.Constants;
import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import dialogs.PlayPopupDialog;
import dialogs.ResetConfirmDialog;
import dialogs.SettingsDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import scheduling.Scheduler;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;
import utility.SoundManager;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    /**
     * Static fields outlive the activity instance and are shared by every instance of it.
     */
    public static Scheduler scheduler;
    public static Scheduler animationScheduler;
    /**
     * Computed once, when the class loads.
     */
    public static int cardWidth = ScreenUtils.scaleToHeight(49);
    /**
     * Height keeps a 49:74 ratio to width with integer division. Example: width 98 gives 148;
     * width 50 gives 3700 / 49 = 75.
     */
    public static int cardHeight = cardWidth * 74 / 49;
    public static int gameCounter = 0;
    public static boolean autoPlay = false;
    /**
     * Read by both touch listeners to refuse input. The undo listener's cancel and error paths
     * reset it.
     */
    public static boolean animating = false;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    private int cardSpacing;
    ImageView wasteView;
    LinearLayout menuLayout;
    LinearLayout optionsLayout;
    ImageView blindCardView1;
    ImageView blindCardView2;
    private h.a.a.d.a.a.b_2 libraryClient;
    ImageView blindCardView3;
    Vibrator vibrator;
    ImageView blindCardView4;
    DailyChallengeDialog dailyChallengeDialog;
    ImageView blindCardView5;
    ImageView blindCardView6;
    ImageView blindCardView7;
    ResetConfirmDialog resetConfirmDialog;
    PlayPopupDialog playPopupDialog;
    SettingsDialog settingsDialog;
    AdView adView;
    PlayingCardView currentCard;
    ImageView boardView;
    private long elapsedTime;
    int stepCount = 0;
    boolean autoCompleteStopped = false;
    private boolean animating2 = false;
    int moveCount = 0;
    boolean isPaused = false;
    private boolean hintVisible = false;
    ArrayList<MoveRecord> moveRecords = new ArrayList<>();
    ArrayList<MoveRecord> undoRecords = new ArrayList<>();
    ArrayList<MoveRecord> redoRecords = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean sessionActive = false;
    private boolean boardRestored = false;
    boolean firstMove = true;
    boolean isMultiMove = false;
    boolean foundationMoved = false;
    /**
     * Set once a card has been held 150 ms. It tells a drag's release apart from a tap.
     */
    boolean canRecycle = false;
    private final int cardBack;
    private final int cardOffset;
    long animationDelay;
    long lastClickTime;
    boolean clickHandled;
    int hintIndex;
    int hintCount;
    ArrayList<PlayingCardView> hintCards;
    private long touchDownTime;
    ArrayList<PlayingCardView> selectedCards;
    int selectedIndex;
    ArrayList<Long> timestamps;
    boolean autoCompleting;
    ArrayList<PlayingCardView> lastMovedCards;
    int retryCount;
    boolean gameWon;
    private int drawMode;
    private int scoringMode;
    boolean dialogShown;
    boolean adLoaded;
    int adCounter;
    /**
     * Handles touches on the undo button (btnUndo), whatever the name says.
     */
    private final View.OnTouchListener cardTouchListener;
    /**
     * True from a card's ACTION_DOWN until its release.
     */
    private boolean canMove;
    boolean autoCompleteFlag;
    private ImageView backButton;
    private ArrayList<PlayingCardView> draggedCards;
    /**
     * Attached to card views. The cast in onTouch requires every view it is set on to be a
     * PlayingCardView.
     */
    final View.OnTouchListener cardTouchListener2;
    boolean longPressed;
    int pageNumber;
    long pressStartTime;
    boolean pathDrawn;
    float pathLength;
    Path path;
    int pathIndex;
    int currentSetting;
    private final InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * The seven tableau columns and the keys of tableauPiles. values() order is the order in which
     * drop and tap targets are tried.
     */
    public enum TableauColumn {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    /**
     * The four foundation piles and the keys of foundations.
     */
    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    /**
     * Builds the listeners. They call findViewById only when a touch arrives, after the layout
     * exists.
     */
    public PlayingSolitaire() {
        cardBack = 8;
        cardOffset = 8;
        animationDelay = 650L;
        lastClickTime = 0L;
        clickHandled = false;
        hintIndex = 0;
        hintCount = 0;
        hintCards = new ArrayList<>();
        touchDownTime = 0L;
        selectedCards = new ArrayList<>();
        selectedIndex = 0;
        timestamps = new ArrayList<>();
        autoCompleting = false;
        lastMovedCards = null;
        retryCount = 0;
        gameWon = false;
        drawMode = 1;
        scoringMode = 1;
        dialogShown = false;
        adLoaded = false;
        adCounter = 0;
        // Undo button: held down triggers undo, released or cancelled resets the state
        cardTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Looked up on every event. The filter and the cleanup below act on this view.
                ImageView btnUndo = findViewById(R.id.btnUndo);
                // Undo works only while the footer is visible, the game is not paused and
                // auto-complete has not stopped.
                if (findViewById(R.id.linFooter).getVisibility() == View.VISIBLE && !isPaused && !autoCompleteStopped)
                {
                    // canMove is true while a card gesture is in progress. Undo is refused until
                    // that gesture's release clears it.
                    if (!canMove)
                    {
                        int actionMasked = motionEvent.getActionMasked();
                        // ACTION_DOWN (0). The undo runs here, on press rather than on release.
                        if (actionMasked == 0)
                        {
                            try
                            {
                                // Returning true still claims the gesture, so the UP or CANCEL
                                // that follows comes back here and restores the button.
                                if (animating || animating2) {
                                    return true; // ignore taps while animating
                                }
                                // Recorded before the undo runs, so the flag is set even if
                                // undoMove throws.
                                GamePreferences.setUndoUsed(true);
                                scheduleAutoHint(false);
                                SoundManager.getInstance(PlayingSolitaire.this).playSound(SoundManager.soundBtnClick);
                                resetBoard(true);
                                // autoPlay stays true until release and blocks card touches, whose
                                // listener requires !autoPlay.
                                autoPlay = true;
                                hideNotification();
                                undoMove();
                                // The button stays darkened while held. UP and CANCEL clear the
                                // filter.
                                btnUndo.setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
                            }
                            catch (Exception ex)
                            {
                                // A failed undo must not leave the board locked. Every flag set
                                // above is undone and the button restored.
                                ex.printStackTrace();
                                animating = false;
                                autoPlay = false;
                                scheduleAutoHint(true);
                                btnUndo.clearColorFilter();
                            }
                        }
                        else if (actionMasked == 1)
                        {
                            try
                            {
                                // ACTION_UP (1) re-enables auto-hint and card touches. The shared
                                // animating flag is left as it is, unlike on CANCEL.
                                scheduleAutoHint(true);
                                btnUndo.clearColorFilter();
                                autoPlay = false;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                animating = false;
                                autoPlay = false;
                                scheduleAutoHint(true);
                                btnUndo.clearColorFilter();
                            }
                        }
                        else if (actionMasked == 3)
                        {
                            try
                            {
                                // ACTION_CANCEL (3) also clears the shared animating flag.
                                btnUndo.clearColorFilter();
                                animating = false;
                                autoPlay = false;
                                scheduleAutoHint(true);
                            }
                            catch (Exception ex2)
                            {
                                ex2.printStackTrace();
                                animating = false;
                                autoPlay = false;
                                scheduleAutoHint(true);
                                btnUndo.clearColorFilter();
                            }
                        }
                        // DOWN, UP and CANCEL are all consumed. Returning true on DOWN is what
                        // keeps the later events of the same gesture coming to this listener.
                        return true;
                    }
                }
                // When undo is unavailable, the button is reset and the event is left unconsumed,
                // so no later event of this gesture reaches the listener.
                scheduleAutoHint(true);
                btnUndo.clearColorFilter();
                autoPlay = false;
                return false;
            }
        };
        canMove = false;
        autoCompleteFlag = false;
        backButton = null;
        draggedCards = new ArrayList<>();
        cardTouchListener2 = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Throws ClassCastException if this listener is set on anything but a
                // PlayingCardView.
                final PlayingCardView cardView = (PlayingCardView) view;

                // Cards respond only when autoCompleteFlag is set, no undo press is in progress
                // (autoPlay), the card is face up and nothing is animating. Otherwise the event is
                // passed on unconsumed at the end.
                if (autoCompleteFlag && !autoPlay && cardView.getisOpen() && !animating)
                {
                    // The card's bounds and all target rects are built fresh for each event.
                    // RectF.intersect narrows a rect to the overlap when it returns true, so a
                    // rect can shrink after one test within the same event.
                    float cardLeft;
                    float cardTop;
                    float cardRight;
                    float cardBottom;
                    float x;
                    float y;

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        measureNotchWidth();

                        // moveCount is read just after measureNotchWidth() and taken off the raw
                        // x. In portrait, moveCount plus a further 60 scaled units come off the
                        // raw y. x and y only place cards being dragged; drop tests use the card's
                        // own bounds.
                        x = motionEvent.getRawX() - moveCount;
                        y = motionEvent.getRawY();

                        cardLeft = cardView.getX();
                        cardTop = cardView.getY();
                        cardRight = cardView.getX() + cardWidth;
                        cardBottom = cardView.getY() + cardHeight;
                    }
                    else
                    {
                        measureNotchHeight();

                        x = motionEvent.getRawX();
                        y = motionEvent.getRawY() - moveCount - ScreenUtils.scaleToHeight(60);

                        cardLeft = cardView.getX();
                        cardTop = cardView.getY();
                        cardRight = cardView.getX() + cardWidth;
                        cardBottom = cardView.getY() + cardHeight;
                    }

                    // Rectangle bounds of the foundations
                    RectF foundation1Rect = new RectF(foundationView1.getX(), foundationView1.getY(), (int) foundationView1.getX() + cardWidth, (int) foundationView1.getY() + cardHeight);
                    RectF foundation2Rect = new RectF(foundationView2.getX(), foundationView2.getY(), (int) foundationView2.getX() + cardWidth, (int) foundationView2.getY() + cardHeight);
                    RectF foundation3Rect = new RectF(foundationView3.getX(), foundationView3.getY(), (int) foundationView3.getX() + cardWidth, (int) foundationView3.getY() + cardHeight);
                    RectF foundation4Rect = new RectF(foundationView4.getX(), foundationView4.getY(), (int) foundationView4.getX() + cardWidth, (int) foundationView4.getY() + cardHeight);

                    // Tableau piles bounds
                    RectF tabRect1 = new RectF(blindCardView1.getX(), blindCardView1.getY(), (int) blindCardView1.getX() + cardWidth, (int) blindCardView1.getY() + cardHeight);
                    // An empty column's target is its blind placeholder view, one card in size.
                    RectF tabRect2 = new RectF(blindCardView2.getX(), blindCardView2.getY(), (int) blindCardView2.getX() + cardWidth, (int) blindCardView2.getY() + cardHeight);
                    RectF tabRect3 = new RectF(blindCardView3.getX(), blindCardView3.getY(), (int) blindCardView3.getX() + cardWidth, (int) blindCardView3.getY() + cardHeight);
                    RectF tabRect4 = new RectF(blindCardView4.getX(), blindCardView4.getY(), (int) blindCardView4.getX() + cardWidth, (int) blindCardView4.getY() + cardHeight);
                    RectF tabRect5 = new RectF(blindCardView5.getX(), blindCardView5.getY(), (int) blindCardView5.getX() + cardWidth, (int) blindCardView5.getY() + cardHeight);
                    RectF tabRect6 = new RectF(blindCardView6.getX(), blindCardView6.getY(), (int) blindCardView6.getX() + cardWidth, (int) blindCardView6.getY() + cardHeight);
                    RectF tabRect7 = new RectF(blindCardView7.getX(), blindCardView7.getY(), (int) blindCardView7.getX() + cardWidth, (int) blindCardView7.getY() + cardHeight);

                    // A non-empty pile spans from its first to its last card
                    if (tableauPiles.get(TableauColumn.ONE) != null && tableauPiles.get(TableauColumn.ONE).size() > 0)
                    {
                        // The rect runs from the first card's top to the last card's bottom and
                        // takes its width from the first card. Example: first card y 300, last
                        // card y 420, cardHeight 148 gives 300 to 568. Empty or missing columns
                        // keep their placeholder rect.
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.ONE).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.ONE).get(tableauPiles.get(TableauColumn.ONE).size() - 1);
                        tabRect1 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.TWO) != null && tableauPiles.get(TableauColumn.TWO).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.TWO).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.TWO).get(tableauPiles.get(TableauColumn.TWO).size() - 1);
                        tabRect2 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.THREE) != null && tableauPiles.get(TableauColumn.THREE).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.THREE).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.THREE).get(tableauPiles.get(TableauColumn.THREE).size() - 1);
                        tabRect3 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.FOUR) != null && tableauPiles.get(TableauColumn.FOUR).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.FOUR).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.FOUR).get(tableauPiles.get(TableauColumn.FOUR).size() - 1);
                        tabRect4 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.FIVE) != null && tableauPiles.get(TableauColumn.FIVE).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.FIVE).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.FIVE).get(tableauPiles.get(TableauColumn.FIVE).size() - 1);
                        tabRect5 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.SIX) != null && tableauPiles.get(TableauColumn.SIX).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.SIX).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.SIX).get(tableauPiles.get(TableauColumn.SIX).size() - 1);
                        tabRect6 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }
                    if (tableauPiles.get(TableauColumn.SEVEN) != null && tableauPiles.get(TableauColumn.SEVEN).size() > 0)
                    {
                        PlayingCardView bottomCard = tableauPiles.get(TableauColumn.SEVEN).get(0);
                        PlayingCardView topCard = tableauPiles.get(TableauColumn.SEVEN).get(tableauPiles.get(TableauColumn.SEVEN).size() - 1);
                        tabRect7 = new RectF(bottomCard.getX(), bottomCard.getY(), (int) bottomCard.getX() + cardWidth, (int) topCard.getY() + cardHeight);
                    }

                    int actionMasked = motionEvent.getActionMasked();
                    // Any action but ACTION_DOWN (0). ACTION_UP (1) finishes the gesture inside
                    // this branch and always returns. DOWN runs the setup in the else branch
                    // further down and then, like ACTION_MOVE (2), reaches the hold check at the
                    // end.
                    if (actionMasked != 0)
                    {
                        if (actionMasked == 1)
                        {
                            scheduleAutoHint(true);

                            // A hold with dragging disabled never moved the card, so the release
                            // only clears canMove and claims the event.
                            if (canRecycle && !GamePreferences.isDragEnabled()) {
                                canMove = false;
                                return true;
                            }
                            handleUp:
                            {
                                if (!foundationMoved)
                                {
                                    // canRecycle true means the card was held at least 150 ms, so
                                    // this release ends a drag and the drop position decides the
                                    // target. Otherwise the release counts as a tap.
                                    if (canRecycle)
                                    {
                                        FoundationPile foundation = findFoundationOf(cardView);
                                        if (foundation != null)
                                        {
                                            // A rank of -1 skips every move attempt and goes
                                            // straight to animateToFoundations.
                                            if (cardView.getRank() != -1)
                                            {
                                                boolean moved = false;
                                                // Columns are tried in enum order ONE to SEVEN. The
                                                // first one that is both legal and overlapped takes
                                                // the card, even if the card overlaps a later column
                                                // more.
                                                for (TableauColumn col : TableauColumn.values())
                                                {
                                                    if (tableauPiles.get(col) != null)
                                                    {
                                                        if (canPlaceOnTableau(tableauPiles.get(col), cardView))
                                                        {
                                                            // On a drag the drop must overlap the column as well
                                                            // as be legal. The tap path below needs only
                                                            // legality.
                                                            if (col == TableauColumn.ONE && tabRect1.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.TWO && tabRect2.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.THREE && tabRect3.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.FOUR && tabRect4.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.FIVE && tabRect5.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.SIX && tabRect6.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            } else if (col == TableauColumn.SEVEN && tabRect7.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                                moveToFoundation2(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                                moved = true; break;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // x and y coordinate of the moving card's centre
                                                            float xPos = cardView.getX() + cardWidth / 2.0F;
                                                            float yPos = cardView.getY() + cardHeight / 2.0F;

                                                            // Distances to the centres of the foundations the card overlaps
                                                            HashMap<FoundationPile, Float> foundationHashMapX = new HashMap<>();
                                                            HashMap<FoundationPile, Float> foundationHashMapY = new HashMap<>();

                                                            // A foundation counts only if the card overlaps it
                                                            // and canPlaceOnFoundationPile accepts the card.
                                                            // Both maps always get the same keys, so checking
                                                            // one map's size is enough.
                                                            if (foundation1Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                            {
                                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.ONE), cardView))
                                                                {
                                                                    float xPos_Foundation = foundationView1.getX() + cardWidth / 2.0F;
                                                                    float yPos_Foundation = foundationView1.getY() + cardHeight / 2.0F;
                                                                    foundationHashMapX.put(FoundationPile.ONE, Math.abs(xPos - xPos_Foundation));
                                                                    foundationHashMapY.put(FoundationPile.ONE, Math.abs(yPos - yPos_Foundation));
                                                                }
                                                            }
                                                            if (foundation2Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                            {
                                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.TWO), cardView))
                                                                {
                                                                    float xPos_Foundation = foundationView2.getX() + cardWidth / 2.0F;
                                                                    float yPos_Foundation = foundationView2.getY() + cardHeight / 2.0F;
                                                                    foundationHashMapX.put(FoundationPile.TWO, Math.abs(xPos - xPos_Foundation));
                                                                    foundationHashMapY.put(FoundationPile.TWO, Math.abs(yPos - yPos_Foundation));
                                                                }
                                                            }
                                                            if (foundation3Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                            {
                                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.THREE), cardView))
                                                                {
                                                                    float xPos_Foundation = foundationView3.getX() + cardWidth / 2.0F;
                                                                    float yPos_Foundation = foundationView3.getY() + cardHeight / 2.0F;
                                                                    foundationHashMapX.put(FoundationPile.THREE, Math.abs(xPos - xPos_Foundation));
                                                                    foundationHashMapY.put(FoundationPile.THREE, Math.abs(yPos - yPos_Foundation));
                                                                }
                                                            }
                                                            if (foundation4Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                            {
                                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.FOUR), cardView))
                                                                {
                                                                    float xPos_Foundation = foundationView4.getX() + cardWidth / 2.0F;
                                                                    float yPos_Foundation = foundationView4.getY() + cardHeight / 2.0F;
                                                                    foundationHashMapX.put(FoundationPile.FOUR, Math.abs(xPos - xPos_Foundation));
                                                                    foundationHashMapY.put(FoundationPile.FOUR, Math.abs(yPos - yPos_Foundation));
                                                                }
                                                            }

                                                            for (FoundationPile foundationPile : FoundationPile.values()) {
                                                                if (foundationHashMapX.get(foundationPile) != null) {
                                                                    Log.d("ACE_POSITION", "After Sort : type -->" + foundationPile + "- ValueX -" + foundationHashMapX.get(foundationPile));
                                                                    Log.d("ACE_POSITION", "After Sort : type -->" + foundationPile + "- ValueY -" + foundationHashMapY.get(foundationPile));
                                                                }
                                                            }

                                                            // Pick the closest foundation pile
                                                            boolean isInt;
                                                            Map.Entry<FoundationPile, Float> min;
                                                            // Collections.min throws NoSuchElementException on
                                                            // an empty set, so the minimum is looked up only
                                                            // when some foundation qualified. isInt is true
                                                            // exactly when min is non-null.
                                                            if (foundationHashMapX.size() > 0)
                                                            {
                                                                // Landscape compares vertical distance only and
                                                                // portrait horizontal distance only; the other axis
                                                                // is just logged. Example in portrait: card centre x
                                                                // 149 and qualifying foundations centred at 120 and
                                                                // 220 give 29 and 71, so the first pile is chosen.
                                                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                    min = Collections.min(foundationHashMapY.entrySet(), new Comparator<Map.Entry<FoundationPile, Float>>() {
                                                                        @Override
                                                                        public int compare(Map.Entry<FoundationPile, Float> lhs, Map.Entry<FoundationPile, Float> rhs)
                                                                        {
                                                                            return lhs.getValue().compareTo(rhs.getValue());
                                                                        }
                                                                    });
                                                                }
                                                                else {
                                                                    min = Collections.min(foundationHashMapX.entrySet(), new Comparator<Map.Entry<FoundationPile, Float>>() {
                                                                        @Override
                                                                        public int compare(Map.Entry<FoundationPile, Float> lhs, Map.Entry<FoundationPile, Float> rhs)
                                                                        {
                                                                            return lhs.getValue().compareTo(rhs.getValue());
                                                                        }
                                                                    });
                                                                }
                                                                isInt = true;
                                                            }
                                                            else
                                                            {
                                                                min = null;
                                                                isInt = false;
                                                            }

                                                            // Only an ace (rank 1) is moved from one foundation
                                                            // to another. For other ranks this column is passed
                                                            // over and the loop goes on to the next one.
                                                            if (cardView.getRank() == 1 && isInt) {
                                                                Log.d("ACE_POSITION", "Before Sort : type -->" + min.getKey() + "- Value -" + min.getValue());
                                                                moveToFoundation(150, min.getKey(), cardView, null);
                                                                moved = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Neither a column nor another foundation took the
                                                // card.
                                                if (!moved) {
                                                    animateToFoundations(true, false);
                                                }
                                            }
                                            else
                                            {
                                                animateToFoundations(true, false);
                                            }
                                        }
                                        else
                                        {
                                            if (selectedCards.size() > 0)
                                            {
                                                // For a multi-card drag the bottom edge is stretched
                                                // to the last selected card, so the whole stack's
                                                // height is tested against the targets. Example:
                                                // touched card top 300, last selected card top 360,
                                                // cardHeight 148 gives cardBottom 508 instead of
                                                // 448.
                                                PlayingCardView lastCard = selectedCards.get(selectedCards.size() - 1);
                                                cardBottom = lastCard.getY() + cardHeight;
                                            }
                                            // A lone card dropped over any foundation is sent back
                                            // at once when hasSameSuit(draggedCards, cardView) is
                                            // false, before any target search.
                                            if (selectedCards.size() <= 0
                                                    && (foundation1Rect.intersect(cardLeft, cardTop, cardRight, cardBottom)
                                                    || foundation2Rect.intersect(cardLeft, cardTop, cardRight, cardBottom)
                                                    || foundation3Rect.intersect(cardLeft, cardTop, cardRight, cardBottom)
                                                    || foundation4Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                    && draggedCards != null)
                                            {
                                                if (!hasSameSuit(draggedCards, cardView))
                                                {
                                                    // Return the cards to their pile
                                                    arrangeCardsAnimated(150, draggedCards, backButton, false, false, 7845);
                                                    canMove = false;
                                                    return false;
                                                }
                                            }

                                            // collectColumnCards can return null on DOWN. With no
                                            // dragged cards there is nothing to move or send back.
                                            if (draggedCards == null)
                                            {
                                                canMove = false;
                                                return false;
                                            }

                                            // Make sure the dragged view is on top
                                            cardView.bringToFront();

                                            // x and y coordinate of the moving card's centre
                                            float xPos = cardView.getX() + cardWidth / 2.0F;
                                            float yPos = cardView.getY() + cardHeight / 2.0F;

                                            // Distances to the centres of the foundations the card overlaps
                                            HashMap<FoundationPile, Float> foundationHashMapX = new HashMap<>();
                                            HashMap<FoundationPile, Float> foundationHashMapY = new HashMap<>();

                                            if (foundation1Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                            {
                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.ONE), cardView))
                                                {
                                                    float xPos_Foundation = foundationView1.getX() + cardWidth / 2.0F;
                                                    float yPos_Foundation = foundationView1.getY() + cardHeight / 2.0F;
                                                    foundationHashMapX.put(FoundationPile.ONE, Math.abs(xPos - xPos_Foundation));
                                                    foundationHashMapY.put(FoundationPile.ONE, Math.abs(yPos - yPos_Foundation));
                                                }
                                            }
                                            if (foundation2Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                            {
                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.TWO), cardView))
                                                {
                                                    float xPos_Foundation = foundationView2.getX() + cardWidth / 2.0F;
                                                    float yPos_Foundation = foundationView2.getY() + cardHeight / 2.0F;
                                                    foundationHashMapX.put(FoundationPile.TWO, Math.abs(xPos - xPos_Foundation));
                                                    foundationHashMapY.put(FoundationPile.TWO, Math.abs(yPos - yPos_Foundation));
                                                }
                                            }
                                            if (foundation3Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                            {
                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.THREE), cardView))
                                                {
                                                    float xPos_Foundation = foundationView3.getX() + cardWidth / 2.0F;
                                                    float yPos_Foundation = foundationView3.getY() + cardHeight / 2.0F;
                                                    foundationHashMapX.put(FoundationPile.THREE, Math.abs(xPos - xPos_Foundation));
                                                    foundationHashMapY.put(FoundationPile.THREE, Math.abs(yPos - yPos_Foundation));
                                                }
                                            }
                                            if (foundation4Rect.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                            {
                                                if (canPlaceOnFoundationPile(foundations.get(FoundationPile.FOUR), cardView))
                                                {
                                                    float xPos_Foundation = foundationView4.getX() + cardWidth / 2.0F;
                                                    float yPos_Foundation = foundationView4.getY() + cardHeight / 2.0F;
                                                    foundationHashMapX.put(FoundationPile.FOUR, Math.abs(xPos - xPos_Foundation));
                                                    foundationHashMapY.put(FoundationPile.FOUR, Math.abs(yPos - yPos_Foundation));
                                                }
                                            }

                                            for (FoundationPile foundationPile : FoundationPile.values()) {
                                                if (foundationHashMapX.get(foundationPile) != null) {
                                                    Log.d("ACE_POSITION", "After Sort : type -->" + foundationPile + "- ValueX -" + foundationHashMapX.get(foundationPile));
                                                    Log.d("ACE_POSITION", "After Sort : type -->" + foundationPile + "- ValueY -" + foundationHashMapY.get(foundationPile));
                                                }
                                            }

                                            // Pick the closest foundation pile
                                            boolean isInt;
                                            Map.Entry<FoundationPile, Float> min;
                                            if (foundationHashMapX.size() > 0)
                                            {
                                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                    min = Collections.min(foundationHashMapY.entrySet(), new Comparator<Map.Entry<FoundationPile, Float>>() {
                                                        @Override
                                                        public int compare(Map.Entry<FoundationPile, Float> lhs, Map.Entry<FoundationPile, Float> rhs)
                                                        {
                                                            return lhs.getValue().compareTo(rhs.getValue());
                                                        }
                                                    });
                                                }
                                                else {
                                                    min = Collections.min(foundationHashMapX.entrySet(), new Comparator<Map.Entry<FoundationPile, Float>>() {
                                                        @Override
                                                        public int compare(Map.Entry<FoundationPile, Float> lhs, Map.Entry<FoundationPile, Float> rhs)
                                                        {
                                                            return lhs.getValue().compareTo(rhs.getValue());
                                                        }
                                                    });
                                                }
                                                isInt = true;
                                            }
                                            else
                                            {
                                                min = null;
                                                isInt = false;
                                            }

                                            // Foundations take priority. Tableau columns are tried
                                            // only when no foundation both overlapped the card and
                                            // accepted it.
                                            if (isInt)
                                            {
                                                Log.d("ACE_POSITION", "Before Sort : type -->" + min.getKey() + "- Value -" + min.getValue());

                                                // Move the card / stack to its foundation pile
                                                moveCardToFoundation(min.getKey(), cardView, backButton, draggedCards, getFoundationIndex(min.getKey()) - 1, new ResultCallback() {
                                                    @Override
                                                    public void onResult(boolean result) {
                                                        super.onComplete();
                                                        restoreAfterAnimation(150);
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                // Columns are tested ONE to SEVEN. The first that
                                                // overlaps and accepts the card wins, and break
                                                // handleUp skips the remaining columns and the
                                                // fallbacks below.
                                                if (tabRect1.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.ONE), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.ONE, cardView, tableauPiles.get(TableauColumn.ONE), draggedCards, backButton, blindCardView1, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                // Once the move completes, the waste is re-laid if
                                                                // the card came from it, and the source pile at
                                                                // backButton is re-laid.
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7896, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect2.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.TWO), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.TWO, cardView, tableauPiles.get(TableauColumn.TWO), draggedCards, backButton, blindCardView2, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7910, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect3.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.THREE), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.THREE, cardView, tableauPiles.get(TableauColumn.THREE), draggedCards, backButton, blindCardView3, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7924, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect4.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.FOUR), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.FOUR, cardView, tableauPiles.get(TableauColumn.FOUR), draggedCards, backButton, blindCardView4, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7938, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect5.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.FIVE), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.FIVE, cardView, tableauPiles.get(TableauColumn.FIVE), draggedCards, backButton, blindCardView5, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7952, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect6.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.SIX), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.SIX, cardView, tableauPiles.get(TableauColumn.SIX), draggedCards, backButton, blindCardView6, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7966, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                if (tabRect7.intersect(cardLeft, cardTop, cardRight, cardBottom))
                                                {
                                                    if (canPlaceOnTableau(tableauPiles.get(TableauColumn.SEVEN), cardView))
                                                    {
                                                        moveToTableau(TableauColumn.SEVEN, cardView, tableauPiles.get(TableauColumn.SEVEN), draggedCards, backButton, blindCardView7, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (backButton != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, backButton, true, true, 7980, false);
                                                                }
                                                            }
                                                        });
                                                        break handleUp;
                                                    }
                                                }
                                                // No target took the card. A failed hasSameSuit
                                                // check or a null list sends the cards back and ends
                                                // the gesture.
                                                if (draggedCards != null)
                                                {
                                                    if (!hasSameSuit(draggedCards, cardView))
                                                    {
                                                        arrangeCardsAnimated(150, draggedCards, backButton, false, false, 7986);
                                                        canMove = false;
                                                        return false;
                                                    }
                                                }
                                                if (draggedCards == null)
                                                {
                                                    canMove = false;
                                                    return false;
                                                }
                                                if (canRecycle)
                                                {
                                                    // A waste card that found no target is handled by
                                                    // updateCardFaces. Any other card is animated back
                                                    // to backButton.
                                                    if (findWastePile(cardView) != null)
                                                    {
                                                        updateCardFaces(true, true);
                                                    }
                                                    else
                                                    {
                                                        // Return the cards to their pile
                                                        arrangeCardsAnimated(150, draggedCards, backButton, false, false, 7998);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else if (GamePreferences.isTapToMoveEnabled())
                                    {
                                        // rejectInvalidMove runs first on every tap.
                                        rejectInvalidMove(cardView);

                                        // isMultiMove is set on DOWN when the touched card is not
                                        // the top card of its column.
                                        if (!isMultiMove)
                                        {
                                            FoundationPile foundation = findFoundationOf(cardView);
                                            if (foundation != null)
                                            {
                                                if (cardView.getRank() != -1)
                                                {
                                                    boolean moved = false;
                                                    // A tapped foundation card goes to the first column,
                                                    // in ONE to SEVEN order, that accepts it. Position
                                                    // plays no part.
                                                    for (TableauColumn col : TableauColumn.values())
                                                    {
                                                        if (tableauPiles.get(col) != null && canPlaceOnTableau(tableauPiles.get(col), cardView))
                                                        {
                                                            moveFoundationCardToTableau(cardView, tableauPiles.get(col), getColumnView(col), foundation);
                                                            moved = true;
                                                            break;
                                                        }
                                                    }
                                                    // When no column accepts it, only an ace that
                                                    // canStartFoundation accepts moves on to another
                                                    // foundation.
                                                    if (canStartFoundation(cardView) && cardView.getRank() == 1 && !moved) {
                                                        Log.d("ACE_POSITION", "Ace move foundation to foundation");
                                                        moveAceBetweenFoundations(150, cardView, null);
                                                    }
                                                }
                                                else
                                                {
                                                    // A rank of -1 only refreshes the board.
                                                    updateBoard(true);
                                                }
                                            }
                                            else
                                            {
                                                if (draggedCards != null) {
                                                    if (!hasSameSuit(draggedCards, cardView)) {
                                                        arrangeCardsAnimated(150, draggedCards, backButton, false, false, 8026);
                                                        canMove = false;
                                                        return false;
                                                    }
                                                }
                                                if (draggedCards == null) {
                                                    canMove = false;
                                                    return false;
                                                }

                                                // checkPossibleMove chooses the target for a tapped
                                                // card. restoreAfterAnimation runs when it reports
                                                // back.
                                                checkPossibleMove(150, cardView, new ResultCallback()
                                                {
                                                    @Override
                                                    public void onResult(boolean result)
                                                    {
                                                        super.onComplete();
                                                        restoreAfterAnimation(150);
                                                    }
                                                });
                                            }
                                        }
                                        else
                                        {
                                            // selectedCards is filled on DOWN with the open cards
                                            // from the touched one upward. If none were collected,
                                            // the stack is sent back.
                                            if (selectedCards == null || selectedCards.size() == 0)
                                            {
                                                arrangeCardsAnimated(150, draggedCards, backButton, false, false, 8048);
                                                canMove = false;
                                                return false;
                                            }

                                            // After tryAutoMove reports back, the dragged cards,
                                            // the waste (if the card came from it) and the touched
                                            // card's pile are each re-laid.
                                            tryAutoMove(150, selectedCards, new ResultCallback()
                                            {
                                                @Override
                                                public void onResult(boolean result)
                                                {
                                                    super.onResult(result);
                                                    if (backButton != null && draggedCards != null)
                                                    {
                                                        // Moving the dragged cards to their place
                                                        arrangeCardsAnimated(150, draggedCards, backButton, true, true, 8059);
                                                    }

                                                    ArrayList<PlayingCardView> movingCards = new ArrayList<>();
                                                    movingCards = collectColumnCards(cardView, true);
                                                    ImageView imageView = movingCards != null ? findPileImage(movingCards) : null;

                                                    if (findWastePile(cardView) != null)
                                                    {
                                                        animateCardsToPiles(150);
                                                    }
                                                    if (imageView != null) {
                                                        arrangeCardsAnimated(150, movingCards, imageView, true, true, 8074);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    else
                                    {
                                        canMove = false;
                                    }
                                }
                            }
                            // Every release ends here or returns earlier with canMove false.
                            // canMove must be cleared on release: while it is true, a new
                            // ACTION_DOWN on a card is ignored and the undo button refuses to act.
                            canMove = false;
                            return false;
                        }
                        // ACTION_MOVE (2) goes on to the drag code below. Any other action returns
                        // here, and ACTION_OUTSIDE (4) also clears canMove.
                        if (actionMasked != 2)
                        {
                            if (actionMasked == 4)
                            {
                                canMove = false;
                            }
                            return false;
                        }
                    }
                    else
                    {
                        // Auto-hint is held off for the whole gesture and rescheduled on
                        // ACTION_UP.
                        scheduleAutoHint(false);
                        if (animating) {
                            return true;
                        }
                        // canMove still true means an earlier gesture never saw its release. This
                        // DOWN is ignored rather than starting a second drag.
                        if (canMove) {
                            return false;
                        }
                        hideNotification();
                        // draggedCards and backButton persist across the events of the gesture.
                        // Every drop path either places these cards or animates them back to
                        // backButton.
                        draggedCards = new ArrayList<>();
                        draggedCards = collectColumnCards(cardView, true);
                        if (draggedCards != null) {
                            backButton = findPileImage(draggedCards);
                        }
                        ArrayList<PlayingCardView> columnCards = collectColumnCards(cardView, false);
                        // cardSpacing is the vertical gap between the two top cards of the column
                        // and spaces out a dragged stack. Example: top card at y 420 and the card
                        // below at y 390 give 30. With fewer than two cards the previous value is
                        // kept.
                        if (columnCards != null && columnCards.size() >= 2) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                cardSpacing = (int) (columnCards.get(columnCards.size() - 1).getY() - columnCards.get(columnCards.size() - 2).getY());
                            } else {
                                cardSpacing = (int) (columnCards.get(columnCards.size() - 1).getY() - columnCards.get(columnCards.size() - 2).getY());
                            }
                        }
                        canMove = true;
                        foundationMoved = false;
                        if (!gameStarted) {
                            // First touch of a new game: start the clock and count the game as played
                            resetTimer();
                            gameStarted = true;
                            sessionActive = true;
                            startTimer();
                            // Games-played counts go up as soon as the first card is touched,
                            // separately for each draw mode. That mode's win streak is zeroed
                            // unless the last game in it was won.
                            if (GamePreferences.isDrawThreeMode()) {
                                GamePreferences.setDrawThreeGamesPlayed(GamePreferences.getDrawThreeGamesPlayed() + 1L);
                                if (!GamePreferences.wasLastDrawThreeGameWon()) {
                                    GamePreferences.setDrawThreeWinStreak(0L);
                                }
                            } else {
                                GamePreferences.setDrawOneGamesPlayed(GamePreferences.getDrawOneGamesPlayed() + 1L);
                                if (!GamePreferences.wasLastDrawOneGameWon()) {
                                    GamePreferences.setDrawOneWinStreak(0L);
                                }
                            }
                            // Per-game flags start cleared. Undo and hint set theirs when used.
                            GamePreferences.setGameWon(false);
                            GamePreferences.setHintUsed(false);
                            GamePreferences.setUndoUsed(false);
                        } else if (gameStarted && !sessionActive) {
                            resetTimer();
                            gameStarted = true;
                            sessionActive = true;
                            startTimer();
                        }
                        resetBoard(true);
                        isMultiMove = false;
                        canRecycle = false;
                        // selectedCards is rebuilt on every DOWN, so a selection from an earlier
                        // gesture never carries over.
                        selectedCards = new ArrayList<>();
                        ArrayList<PlayingCardView> pileCards = collectColumnCards(cardView, false);
                        if (pileCards != null && !pileCards.get(pileCards.size() - 1).toCodeString().equals(cardView.toCodeString())) {
                            // The touched card lies under others: select it and the open cards above it
                            isMultiMove = true;
                            int startIndex = -1;
                            for (int i = 0; i < pileCards.size(); i++) {
                                // Cards are matched by toCodeString(), not by reference.
                                if (pileCards.get(i).toCodeString().equals(cardView.toCodeString())) {
                                    startIndex = i;
                                    break;
                                }
                            }
                            if (startIndex != -1) {
                                for (int i = startIndex; i < pileCards.size(); i++) {
                                    // Only face-up cards from the touched position upward join the
                                    // selection.
                                    if (pileCards.get(i).getisOpen()) {
                                        selectedCards.add(pileCards.get(i));
                                    }
                                }
                            }
                        }
                        if (findViewById(R.id.tvAutoComplete).getVisibility() == View.VISIBLE) {
                            optionsLayout.setEnabled(true);
                            findViewById(R.id.linPlay).setEnabled(true);
                            menuLayout.setEnabled(true);
                        }
                        // touchDownTime is stamped last, so the 150 ms hold window starts after
                        // the setup above. On this same DOWN event the hold check below therefore
                        // fails.
                        touchDownTime = SystemClock.elapsedRealtime();
                    }

                    // Dragging starts once the card has been held for 150 ms
                    if (SystemClock.elapsedRealtime() - touchDownTime >= 150L)
                    {
                        // canRecycle marks the gesture as a hold. It is set even when dragging is
                        // disabled, so a long press with dragging off ends in nothing on release
                        // instead of being treated as a tap.
                        canRecycle = true;
                        // With dragging off, the card never follows the finger.
                        if (!GamePreferences.isDragEnabled()) {
                            return false;
                        }
                        // foundationMoved is cleared on every DOWN.
                        if (!foundationMoved)
                        {
                            ArrayList<PlayingCardView> columnCards = collectColumnCards(cardView, false);
                            if (columnCards != null)
                            {
                                if (!columnCards.get(columnCards.size() - 1).toCodeString().equals(cardView.toCodeString()))
                                {
                                    // Multi-card move
                                    isMultiMove = true;
                                    int movingIndex = -1;
                                    for (int i = 0; i < columnCards.size(); i++) {
                                        if (columnCards.get(i).toCodeString().equals(cardView.toCodeString())) {
                                            movingIndex = i;
                                            break;
                                        }
                                    }

                                    if (movingIndex != -1) {
                                        for (int i = movingIndex; i < columnCards.size(); i++) {
                                            PlayingCardView card = columnCards.get(i);
                                            if (card.getisOpen()) {
                                                card.bringToFront();
                                                // Each card is centred horizontally on the finger.
                                                // Example: finger x 300 and card width 98 give a
                                                // left edge of 251.
                                                card.setX(x - view.getWidth() / 2.0F);
                                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                    // The stack is grabbed 30% down the card in
                                                    // landscape and 60% in portrait, and each card above
                                                    // the touched one sits a further cardSpacing lower.
                                                    // Example: portrait, y 500, height 148, cardSpacing
                                                    // 30 puts the touched card at 411.2 and the next at
                                                    // 441.2.
                                                    card.setY(y - view.getHeight() * 0.3F + (i > movingIndex ? (i - movingIndex) * cardSpacing : 0));
                                                } else {
                                                    card.setY(y - view.getHeight() * 0.6F + (i > movingIndex ? (i - movingIndex) * cardSpacing : 0));
                                                }
                                            }
                                        }
                                    }
                                    // Consumed so the rest of the drag keeps arriving.
                                    return true;
                                }
                                // Only the top card moves
                                isMultiMove = false;
                                if (cardView.getisOpen()) {
                                    view.bringToFront();
                                    view.setX(x - view.getWidth() / 2.0F);
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        // A single card hangs higher under the finger: 60% of its
                                        // height in landscape, 90% in portrait. Example: height
                                        // 148 in portrait puts its top edge 133.2 above the
                                        // finger.
                                        view.setY(y - view.getHeight() * 0.6F);
                                    } else {
                                        view.setY(y - view.getHeight() * 0.9F);
                                    }
                                }
                            }
                            else
                            {
                                // No tableau column holds this card, so it is dragged alone.
                                isMultiMove = false;
                                if (cardView.getisOpen()) {
                                    view.bringToFront();
                                    view.setX(x - view.getWidth() / 2.0F);
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        view.setY(y - view.getHeight() * 0.6F);
                                    } else {
                                        view.setY(y - view.getHeight() * 0.9F);
                                    }
                                }
                            }
                        }
                    }
                    // Every event that passed the gate at the top is consumed.
                    return true;
                }
                // Unconsumed while cards are locked, so the gesture goes no further here.
                return false;
            }
        };
        longPressed = false;
        pageNumber = 1;
        pressStartTime = 0L;
        pathDrawn = false;
        pathLength = 0.0F;
        path = new Path();
        pathIndex = 0;
        currentSetting = Constants.DEFAULT_SETTING;
        // In-app update listener. Statuses other than the one checked below are only logged.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
                // 11: the update has been downloaded
                if (state.installStatus() == 11) {
                    onUpdateDownloaded();
                }
            }
        };
    }
}
