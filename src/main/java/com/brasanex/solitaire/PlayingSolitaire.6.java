package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.AnimationCallback;
import storage.Card;
import app.storage.ChallengeDayJson;
import app.storage.DailyChallenge;
import storage.Move;
import dialogs.HowToPlayDialog;
import dialogs.NewAnimationDialog;
import dialogs.PlayPopupDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public static int cardWidth = ScreenUtils.scaleToHeight(49);

    /**
     * Keeps a 49:74 card aspect ratio using integer arithmetic, truncated. For example, a width of
     * 98 gives a height of 148.
     */
    public static int cardHeight = (cardWidth * 74 / 49);
    /**
     * These statics are shared by every instance of the activity and are reset in resetGame.
     */
    public static int score = 0;
    public static int moves = 0;
    public static boolean autoPlay = false;
    public static boolean animating = false;
    ImageView stockView;
    LinearLayout controlPanel;
    LinearLayout linWaste;
    ImageView statusIcon;
    Vibrator vibrator;
    ImageView badgeIcon;
    HowToPlayDialog howToPlayDialog;
    ImageView overlayIcon;
    NewAnimationDialog newAnimationDialog;
    PlayPopupDialog playPopupDialog;
    WinningDealDialog winningDealDialog;
    Card draggedCard;
    ImageView boardView;
    boolean hintShowing = false;
    private boolean busy = false;
    boolean autoCompleteStopped = false;

    private boolean animating2 = false;
    boolean gameCompleted = false;
    ArrayList<Move> moveHistory = new ArrayList<>();
    ArrayList<MoveRecord> undoStack = new ArrayList<>();
    ArrayList<MoveRecord> redoStack = new ArrayList<>();
    ArrayList<MoveRecord> dragSources = new ArrayList<>();
    public ArrayList<Card> stockCards = new ArrayList<>();
    public ArrayList<Card> wasteCards = new ArrayList<>();
    ArrayList<Card> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<Card>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    boolean isFirstRun = true;
    long timestampMillis;
    ArrayList<Card> hintCards;
    private final View.OnTouchListener cardTouchListener;
    boolean autoCompleteFlag;
    final View.OnTouchListener cardTouchListener2;
    int cycleCount;
    private boolean canMove;
    private boolean autoCompleteDisabled = false;
    boolean hintVisible;


    int elapsedTicks;

    private void rearrangeColumns(boolean backToFront, ResultCallback resultCallback) {
        for (TableauColumn pos : TableauColumn.values()) {
            if (tableauPiles.get(pos) != null && tableauPiles.get(pos).size() > 0) {
                float lastY = 0;
                int gap = 0;
                if (tableauPiles.get(pos).size() > 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        gap = calcSpacingLandscape(tableauPiles.get(pos));

                    } else {
                        gap = computeCardOffset(tableauPiles.get(pos));
                    }


                }
                Log.d("ORIN_DEMO", "ReArrangeCard 2939: " + gap);
                for (int i = 0; i < tableauPiles.get(pos).size(); i++) {
                    float[] columnPos = new float[2];
                    ImageView columnView = getColumnView(pos);
                    columnPos[0] = columnView.getX();
                    columnPos[1] = columnView.getY();

                    float topY;
                    float scaleFactor;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (i == 0) {
                            lastY = columnPos[1];
                            topY = columnPos[1] + (i * (ScreenUtils.scaleToBase(8)));
                        } else {
                            // A card below a face-down card is offset by a fixed 8 scaled units.
                            // Only cards below face-up cards use the computed gap, so hidden cards
                            // stack tightly.
                            if (!tableauPiles.get(pos).get(i - 1).getisOpen()) {
                                scaleFactor = ScreenUtils.scaleToBase(8);
                            } else {
                                scaleFactor = gap;
                            }
                            lastY = lastY + scaleFactor;
                            topY = lastY;
                        }
                    } else {
                        if (i == 0) {
                            lastY = columnPos[1];
                            topY = columnPos[1] + (i * (ScreenUtils.scaleToWidth(8)));
                        } else {
                            if (!tableauPiles.get(pos).get(i - 1).getisOpen()) {
                                scaleFactor = ScreenUtils.scaleToWidth(8);
                            } else {
                                scaleFactor = gap;
                            }
                            lastY = lastY + scaleFactor;
                            topY = lastY;
                        }
                    }
                    tableauPiles.get(pos).get(i).bringToFront();
                    // Centres the card horizontally on its column slot. getWidth() values are
                    // ints, so the halving truncates: column 120 and card 101 give an offset of 9.
                    float leftX = columnPos[0] + ((columnView.getWidth() - tableauPiles.get(pos).get(i).getWidth()) / 2);
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(tableauPiles.get(pos).get(i), View.X, leftX);
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(tableauPiles.get(pos).get(i), View.Y, topY);

                    tableauPiles.get(pos).get(i).bringToFront();
                    if (tableauPiles.get(pos).get(i).getisOpen()) {
                        tableauPiles.get(pos).get(i).updateCardFace();
                    } else {
                        tableauPiles.get(pos).get(i).showBlindCard();
                    }

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(moveX, moveY);
                    // With backToFront false the duration is 0, so cards jump into place, but the
                    // end listener and callback still run.
                    if (backToFront) {
                        animatorSet.setDuration(150);
                    } else {
                        animatorSet.setDuration(0);
                    }

                    int finalI = i;
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // The last card of the last column finishes the rearrangement
                            if (pos == TableauColumn.SEVEN && (finalI == tableauPiles.get(pos).size() - 1)) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(false);
                                }
                            }
                        }
                    });

                    animatorSet.start();

                    // Only face-up cards stay draggable. Face-down cards lose their touch
                    // listener, and any running hint is cleared.
                    if (isFirstRun) {
                        if (tableauPiles.get(pos).get(i).getisOpen()) {
                            tableauPiles.get(pos).get(i).setOnTouchListener(cardTouchListener2);
                        } else {
                            clearHintRunning();
                            tableauPiles.get(pos).get(i).setOnTouchListener(null);
                        }
                    }
                }
            } else if (pos == TableauColumn.SEVEN) {
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        }
    }


    int hintIndex, hintCount2;
    private void loadOrCreateDeck() {
        JSONObject activeTab = ChallengeDayJson.load(PlayingSolitaire.this);

        if (activeTab == null) {

            for (int i = 5; i >= 0; i--) {
                DailyChallenge dailyChallenge = new DailyChallenge();
                dailyChallenge.loadMonth(i);
                ScreenUtils.activeAnimations.add(dailyChallenge);
            }
            // Entries are added for 5 down to 0, then reversed, so index 0 holds loadMonth(0) and
            // the last index holds loadMonth(5), which is the entry compared against the current
            // month.
            Collections.reverse(ScreenUtils.activeAnimations);

            saveGame2();
        } else {
            int passedMonths = 0;
            try {
                // A malformed stored array is rethrown unchecked and stops loading instead of
                // continuing with a partial list.
                ChallengeDayJson.parseInto(activeTab.getJSONArray(ChallengeDayJson.challengesKey), ScreenUtils.activeAnimations);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }


            // The stored list is used unchanged only when its last entry matches the current
            // calendar month and year. Calendar.MONTH is zero-based, so 1 is added before
            // comparing with getCurrentMonth().
            if (ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentMonth() == ScreenUtils.calendar.get(Calendar.MONTH) + 1 && ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentYear() ==
                    ScreenUtils.calendar.get(Calendar.YEAR)
            ) {

            } else {
                // A gap of two or more calendar years discards the stored list and rebuilds all
                // six entries, the same way as a first run.
                if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentYear()) >= 2) {
                    ScreenUtils.activeAnimations = new ArrayList<>();
                    passedMonths = 0;
                    for (int i = 5; i >= 0; i--) {
                        DailyChallenge dailyChallenge = new DailyChallenge();
                        dailyChallenge.loadMonth(i);
                        ScreenUtils.activeAnimations.add(dailyChallenge);
                    }
                    Collections.reverse(ScreenUtils.activeAnimations);

                } else {
                    int monthDifference = 0;
                    if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentYear()) == 0) {
                        // Same year: the gap is the plain month difference. For example, stored
                        // month 3 and current month 5 give 2.
                        monthDifference = (ScreenUtils.calendar.get(Calendar.MONTH) + 1) - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentMonth();
                    } else if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentYear()) > 0) {
                        // One year later: the months left in the stored year are added to the
                        // months elapsed this year. For example, stored 11 and current 2 give 2 +
                        // (12 - 11) = 3. This formula assumes the year difference is exactly 1,
                        // because larger gaps were handled above.
                        monthDifference = (ScreenUtils.calendar.get(Calendar.MONTH) + 1) + (12 - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentMonth());

                    } else if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentYear()) < 0) {
                        // The stored year is ahead of the clock, so the difference is negative.
                        // For example, current month 11 of the previous year and stored month 2
                        // give -((12 - 11) + 2) = -3.
                        int tempMonth = 12 - (ScreenUtils.calendar.get(Calendar.MONTH) + 1);
                        monthDifference = -(tempMonth + ScreenUtils.activeAnimations.get(ScreenUtils.activeAnimations.size() - 1).getCurrentMonth());
                    }


                    passedMonths = monthDifference;
                }


                // Moving forward: at most six entries are loaded. The same number of oldest
                // entries is dropped from the front and the new ones are appended, so a six-entry
                // list stays at six. For example, passedMonths = 2 loads 5 and 4, reverses them to
                // 4, 5, removes two from the front and appends them.
                if (passedMonths > 0) {
                    if (passedMonths >= 6) {
                        passedMonths = 6;
                    }
                    for (int i = 5; i >= 6 - passedMonths; i--) {
                        DailyChallenge dailyChallenge = new DailyChallenge();
                        dailyChallenge.loadMonth(i);
                        ScreenUtils.pendingAnimations.add(dailyChallenge);
                    }
                    Collections.reverse(ScreenUtils.pendingAnimations);

                    for (int j = 0; j < passedMonths; j++) {
                        ScreenUtils.activeAnimations.remove(0);
                    }

                    ScreenUtils.activeAnimations.addAll(ScreenUtils.pendingAnimations);
                } else {
                    // Moving backward: the newest entries are dropped from the end. Each loaded
                    // entry is inserted at index 0, so pending order |p|-1..0 ends up as 0..|p|-1
                    // at the front.
                    if (Math.abs(passedMonths) >= 6) {
                        passedMonths = 6;
                    }
                    for (int i = Math.abs(passedMonths) - 1; i >= 0; i--) {
                        DailyChallenge dailyChallenge = new DailyChallenge();
                        dailyChallenge.loadMonth(i);
                        ScreenUtils.pendingAnimations.add(dailyChallenge);
                    }
                    for (int i = 0; i < Math.abs(passedMonths); i++) {
                        ScreenUtils.activeAnimations.remove(ScreenUtils.activeAnimations.size() - 1);
                    }
                    for (int i = 0; i < ScreenUtils.pendingAnimations.size(); i++) {
                        ScreenUtils.activeAnimations.add(0, ScreenUtils.pendingAnimations.get(i));
                    }

                }

                // Persisted only after the list was shifted or rebuilt. An unchanged list is not
                // written back.
                saveGame2();
            }
        }
    }

    private void resetBoard(boolean view) {
        hintShowing = false;
        hintIndex = 0;
        hintCount2 = 0;
        undoStack.clear();
        undoStack = new ArrayList<>();
        // With view true the hint container is emptied and animating4 is set. Otherwise animating4
        // is only cleared.
        if (view) {
            animating4 = true;
            ((FrameLayout) findViewById(R.id.frmHintsView)).removeAllViews();
        } else {
            animating4 = false;
        }
        if (boardView != null && boardView.getAnimation() != null) {
            boardView.clearAnimation();
            boardView.setVisibility(View.INVISIBLE);
        }
        if (draggedCard != null) {
            draggedCard.clearAnimation();
            draggedCard.setVisibility(View.INVISIBLE);
        }
        draggedCard = null;
        // hintCards must be non-null here. Each hint card is detached from its parent before the
        // list is replaced, so no hint view stays on screen.
        for (int i = 0; i < hintCards.size(); i++) {
            if (hintCards.get(i) != null) {
                hintCards.get(i).setVisibility(View.INVISIBLE);
                if (hintCards.get(i).getParent() != null) {
                    ((ViewGroup) hintCards.get(i).getParent()).removeView(hintCards.get(i));
                }
            }
        }
        hintCards = new ArrayList<>();
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();
        controlPanel.setEnabled(true);

    }

    private void animateCardsTo(ArrayList<Card> cards, ImageView targetView, boolean isUndo, final AnimationCallback callback) {
        for (int i = 0; i < cards.size(); i++) {
            // Every card is sent to the same x/y of the target, so the cards end up stacked
            // exactly on top of each other.
            float[] columnPos = new float[]
                    {targetView.getX(), targetView.getY()};
            ObjectAnimator moveX = ObjectAnimator.ofFloat(cards.get(i), View.X, columnPos[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cards.get(i), View.Y, columnPos[1]);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(150);
            int finalI = i;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onComplete runs once per card, not once per batch, so callers receiving
                    // several cards get several callbacks. Only the last card becomes touchable.
                    if (finalI == cards.size() - 1) {
                        cards.get(finalI).setOnTouchListener(cardTouchListener2);
                    }
                    callback.onComplete();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Raised when its own animation starts, so cards later in the list are drawn
                    // above earlier ones.
                    cards.get(finalI).bringToFront();
                }
            });

            animatorSet.start();
        }
    }

    boolean animating3 = false;

    final void resetGame() {
        ((ViewGroup) findViewById(R.id.frmParticalAnimation)).removeAllViews();
        autoCompleteStopped = false;
        elapsedTicks = 0;
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();
        GamePreferences.setWinAnimationShown(false);
        GamePreferences.setLoseShown(false);
        GamePreferences.setStaticCardGame(false);
        GamePreferences.setDealing(false);
        gameCompleted = false;
        hintVisible = false;
        // The cycle count restarts at 1, not 0.
        cycleCount = 1;
        animating3 = false;
        busy = false;
        animating2 = false;
        stopTimer2();
        stopTimer3();
        autoCompleteFlag = false;
        canMove = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d("AUTO_COMPLETE", "GONE 1236: ");
        moveHistory = new ArrayList<>();
        // Every card view is removed from its parent before its list is replaced. The new lists
        // start empty, and views still attached would remain visible.
        for (int i = 0; i < wasteCards.size(); i++) {
            ViewGroup parent = (ViewGroup) wasteCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(wasteCards.get(i));
            }
            wasteCards.get(i).setVisibility(View.INVISIBLE);
        }
        wasteCards = new ArrayList<>();
        for (int i = 0; i < stockCards.size(); i++) {
            ViewGroup parent = (ViewGroup) stockCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(stockCards.get(i));
            }
            stockCards.get(i).setVisibility(View.INVISIBLE);
        }
        stockCards = new ArrayList<>();
        for (int i = 0; i < tableauCards.size(); i++) {
            ViewGroup parent = (ViewGroup) tableauCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(tableauCards.get(i));
            }
            tableauCards.get(i).setVisibility(View.INVISIBLE);
        }

        tableauCards = new ArrayList<>();

        // Resource id 0 leaves the stock view without an image.
        stockView.setImageResource(0);

        moves = 0;
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moves);
        score = 0;
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);

        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                for (int i = 0; i < foundations.get(pile).size(); i++) {

                    ViewGroup parent = (ViewGroup) foundations.get(pile).get(i).getParent();
                    if (parent != null) {
                        parent.removeView(foundations.get(pile).get(i));
                    }
                    foundations.get(pile).get(i).setVisibility(View.INVISIBLE);

                }
            }
        }

        foundations.clear();
        foundations = new HashMap<>();

        for (TableauColumn pos : TableauColumn.values()) {
            if (tableauPiles.get(pos) != null) {
                for (int i = 0; i < tableauPiles.get(pos).size(); i++) {

                    ViewGroup parent = (ViewGroup) tableauPiles.get(pos).get(i).getParent();
                    if (parent != null) {
                        parent.removeView(tableauPiles.get(pos).get(i));
                    }
                    tableauPiles.get(pos).get(i).setVisibility(View.INVISIBLE);

                }
            }
        }
        tableauPiles.clear();
        tableauPiles = new HashMap<>();


        // Cards referenced only by redo records or drag sources are detached too, so no card view
        // survives into the next deal.
        for (int i = 0; i < redoStack.size(); i++) {
            if (redoStack.get(i).getCard2() != null) {
                ViewGroup parent = (ViewGroup) redoStack.get(i).getCard2().getParent();
                if (parent != null) {
                    parent.removeView(redoStack.get(i).getCard2());
                }
                redoStack.get(i).getCard2().setVisibility(View.GONE);
            }
            if (redoStack.get(i).getCards() != null) {
                for (int j = 0; j < redoStack.get(i).getCards().size(); j++) {
                    ViewGroup parent = (ViewGroup) redoStack.get(i).getCards().get(j).getParent();
                    if (parent != null) {
                        parent.removeView(redoStack.get(i).getCards().get(j));
                    }
                    redoStack.get(i).getCards().get(j).setVisibility(View.GONE);
                }
            }
        }
        for (int i = 0; i < dragSources.size(); i++) {
            if (dragSources.get(i).getCard2() != null) {
                ViewGroup parent = (ViewGroup) dragSources.get(i).getCard2().getParent();
                if (parent != null) {
                    parent.removeView(dragSources.get(i).getCard2());
                }
                dragSources.get(i).getCard2().setVisibility(View.GONE);
            }
            if (dragSources.get(i).getCards() != null) {
                for (int j = 0; j < dragSources.get(i).getCards().size(); j++) {
                    ViewGroup parent = (ViewGroup) dragSources.get(i).getCards().get(j).getParent();
                    if (parent != null) {
                        parent.removeView(dragSources.get(i).getCards().get(j));
                    }
                    dragSources.get(i).getCards().get(j).setVisibility(View.GONE);
                }
            }
        }

        redoStack.clear();
        redoStack = new ArrayList<>();
        dragSources.clear();
        dragSources = new ArrayList<>();


        animating = false;
        autoPlay = false;
        gameStarted = false;
        dragging = false;
        autoCompleteDisabled = false;
        linWaste.setOnTouchListener(cardTouchListener);
        controlPanel.setOnClickListener(this);

        autoCompleteDisabled = false;
        findViewById(R.id.linPlay).setEnabled(true);
        linWaste.setEnabled(true);
        controlPanel.setEnabled(true);
        // The whole main frame is left disabled after a reset. It stays non-interactive until it
        // is enabled again elsewhere.
        BaseActivity.setEnabledRecursive(findViewById(R.id.frmMain), false);
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss once an hour is reached. For example, 125000
     * gives "02:05" and 3725000 gives "01:02:05". A null argument throws when it is unboxed.
     */
    private String formatElapsed(Long elapsedMs) {
        int totalSeconds = (int) (elapsedMs / 1000);
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        int seconds = totalSeconds % 60;
        if (hours == 0) {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    boolean animating4;

    /**
     * Lays out one pile with the same spacing rules as rearrangeColumns, always animated over 150
     * ms.
     */
    private void rearrangeForUndo(ArrayList<Card> cards2, ImageView v, boolean touch, AnimationCallback callback) {
        int gap = 0;
        if (cards2.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                gap = calcSpacingLandscape(cards2);
            } else {
                gap = computeCardOffset(cards2);
            }

        }
        Log.d("ORIN_DEMO", "ReArrangeCardForUndo 7263: " + gap);

        float lastY = 0;
        for (int i = 0; i < cards2.size(); i++) {
            float topY;

            float[] columnPos = new float[]
                    {v.getX(), v.getY()};


            if (i != 0) {
                float scaleFactor;
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (!cards2.get(i - 1).getisOpen()) {
                        scaleFactor = ScreenUtils.scaleToBase(8);
                    } else {
                        scaleFactor = gap;
                    }
                } else {
                    if (!cards2.get(i - 1).getisOpen()) {
                        scaleFactor = ScreenUtils.scaleToWidth(8);
                    } else {
                        scaleFactor = gap;
                    }
                }
                topY = lastY + scaleFactor;
                lastY = topY;
            } else {
                // The first card sits exactly at the pile view's top. Each later card is offset
                // from the previous card's y, not from the view.
                lastY = topY = columnPos[1];
            }

            float leftX = columnPos[0] + ((v.getWidth() - cards2.get(i).getWidth()) / 2);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(cards2.get(i), View.X, leftX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cards2.get(i), View.Y, topY);

            AnimatorSet as = new AnimatorSet();
            as.playTogether(moveX, moveY);
            as.setDuration(150);
            int finalI = i;
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The callback and the touch update happen only after the last card. An empty
                    // list starts no animation, so the callback never runs.
                    if (finalI == cards2.size() - 1) {
                        if (touch) {
                            if (cards2.get(finalI).getisOpen()) {
                                cards2.get(finalI).setOnTouchListener(cardTouchListener2);
                            } else {
                                clearHintRunning();
                                cards2.get(finalI).setOnTouchListener(null);
                            }
                        }
                        callback.onComplete();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    cards2.get(finalI).bringToFront();
                }
            });
            as.start();

        }
    }


    Path animPath;

    /**
     * animPath must already exist. It is reset and redrawn each call, so repeated calls do not
     * accumulate segments.
     */
    private void buildHintPath() {
        int animLen = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;

        float yVal = 0;

        // The path is a right-pointing arrow centred in the animation view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape offsets the path by the view's position in the window. Portrait uses local
            // coordinates shifted down by 2.2 card heights.
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);


            animPath.reset();  // Reset in case you reuse the same path object

            float centerX = animLen / 2f;
            float centerY = animHeight / 2f;
            // The tip lies radius past the centre and the shaft is 2 * step thick. For example, a
            // length of 500 gives radius 200 and step 100.
            float radius = animLen / 2.5f;

            float step = radius / 2;

            animPath.moveTo(location[0] + (centerX - radius), location[1] + (centerY - step));

            animPath.lineTo(location[0] + centerX, location[1] + (centerY - step));

            animPath.lineTo(location[0] + centerX, location[1] + (centerY - radius));

            animPath.lineTo(location[0] + (centerX + radius), location[1] + centerY);

            animPath.lineTo(location[0] + (centerX), location[1] + (centerY + radius));

            animPath.lineTo(location[0] + (centerX), location[1] + (centerY + step));

            animPath.lineTo(location[0] + (centerX - radius), location[1] + (centerY + step));

            animPath.close();
        } else {
            yVal = cardHeight * 2.2f;
            animPath.reset();  // Reset in case you reuse the same path object

            float centerX = animLen / 2f;
            float centerY = animHeight / 2f;
            float radius = animLen / 2.5f;

            float step = radius / 2;

            animPath.moveTo(centerX - radius, centerY - step + yVal);

            animPath.lineTo(centerX, centerY - step + yVal);

            animPath.lineTo(centerX, centerY - radius + yVal);

            animPath.lineTo(centerX + radius, centerY + yVal);

            animPath.lineTo(centerX, centerY + radius + yVal);

            animPath.lineTo(centerX, centerY + step + yVal);

            animPath.lineTo(centerX - radius, centerY + step + yVal);

            animPath.close();
        }


    }


    /**
     * values() order is the column iteration order. SEVEN is treated as the last column when
     * signalling that layout is done.
     */
    public enum TableauColumn {ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN}

    public enum FoundationPile {ONE, TWO, THREE, FOUR}
}
