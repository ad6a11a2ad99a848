package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.AnimationCallback;
import app.storage.Constants;
import app.storage.Move;
import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import dialogs.NewAnimationDialog;
import dialogs.ResetConfirmDialog;
import dialogs.WinningDealDialog;
import handlers.Scheduler;
import com.google.android.gms.ads.AdView;

import utility.ResultCallback;
import utility.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    int moveCount = 0;
    // --- handlers ---
    public static Scheduler uiHandler;
    public static Scheduler adSettings;

    // --- lifecycle state ---
    private boolean isPaused = false;

    // --- game-state ---
    boolean isDealing = false;
    ArrayList<Move> moveHistory = new ArrayList<>();
    ArrayList<MoveRecord> undoStack = new ArrayList<>();
    ArrayList<MoveRecord> redoStack = new ArrayList<>();
    ArrayList<MoveRecord> dragSources = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    public static int score = 0;
    // --- layout metrics (pixels) ---
    public static float cardAspectRatio = 0.6622f;
    /**
     * Assigns cardWidth inline, then derives the height at a 49:74 ratio with integer division.
     * For example, a width of 98 gives 98 * 74 / 49 = 148. The ratio 49/74 ≈ 0.6622 matches
     * cardAspectRatio.
     */
    public static int cardHeight = (cardWidth = ScreenUtils.scaleToHeight(49)) * 74 / 49;
    int dealCount;
    public static boolean autoPlay = false;
    private boolean autoCompleteDisabled = false;
    private static int baseDelay = 100;

    // --- ui ---
    ImageView stockView, foundationView1, foundationView2, foundationView3, foundationView4;
    ImageView wasteView3, wasteView2, wasteView;
    LinearLayout controlPanel, linWaste;
    ImageView blindCardView1, blindCardView2, blindCardView3, blindCardView4, blindCardView5;
    ImageView emptyPileView, autoPlayButton;
    Vibrator vibrator;
    int gameMode2;

    // --- misc-state ---
    boolean isMultiMove = false;
    boolean foundationMoved = false;
    boolean canRecycle = false;
    private final int cardMarginX;

    // --- reference-object ---
    DailyChallengeDialog dailyChallengeDialog;
    WinningDealDialog winningDealDialog;
    NewAnimationDialog animationDialog;
    ResetConfirmDialog adLoader;
    AdView adView;
    PlayingCardView selectedCard;

    private int columnIndex;
    boolean hasNotification;
    boolean autoCompleteFlag;
    final View.OnTouchListener cardTouchListener2;

    public enum TableauColumn {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    /**
     * The menu buttons are disabled before the isDealing guard, so a repeated call still disables
     * them but starts nothing new.
     */
    private void startAutoComplete2() {
        findViewById(com.brasanex.solitaire.R.id.linSetting).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linTheme).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linPlay).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linHint).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linUndo).setEnabled(false);
        if (isDealing) return;
        // Set before the 800 ms delay so that calls arriving during the wait return early at the
        // guard above.
        isDealing = true;
        stopTimer2();
        stopTimer3();
        autoCompleteFlag = false;
        findViewById(com.brasanex.solitaire.R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d("AUTO_COMPLETE","GONE 8966 : ");
        // startGame runs only when uiHandler exists. The overlay is hidden a second time when the
        // delayed task runs.
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {


                    findViewById(com.brasanex.solitaire.R.id.tvAutoComplete).setVisibility(View.GONE);
                    Log.d("AUTO_COMPLETE","GONE 8972 : ");
                    startGame(new ResultCallback() {

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            showPendingDialogs();


                        }
                    });
                }
            }, 800);
    }

    private boolean isKing(PlayingCardView card) {
        return card.getRank() == 13;
    }

    /**
     * Compares the full code of the list's last card with the card's code, so only the identical
     * card matches. An empty list throws.
     */
    private boolean hasSameSuit(ArrayList<PlayingCardView> arrayList, PlayingCardView card) {
        if (arrayList.get(arrayList.size() - 1).toCodeString().equals(card.toCodeString()))
            return true;
        return false;
    }

    /**
     * Reverts the last entry of moveHistory. The matching cards are looked up in the tableau by
     * rank and suit, and the first match is put back into the recorded column at the recorded
     * index.
     */
    private void moveWasteToColumn(AnimationCallback callback) {
        ArrayList<PlayingCardView> wasteRefArr = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> columns = new ArrayList<>();
        // Collect the tableau cards that match the cards recorded in the last move.
        for (int INF = 0; INF < wasteRefArr.size(); INF++)
            for (TableauColumn c : TableauColumn.values())
                if (tableauPiles.get(c) != null && tableauPiles.get(c).size() > 0)
                    for (int INF2 = 0; INF2 < tableauPiles.get(c).size(); INF2++)
                        if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(c).get(INF2), wasteRefArr.get(INF)))
                            columns.add(tableauPiles.get(c).get(INF2));
        // Score Logic.
        score -= 12;
        if (score < 0) score = 0;
        ((TextView) findViewById(com.brasanex.solitaire.R.id.tvScoreValue)).setText(score + "");
        // Throws if no tableau card matched the recorded move.
        PlayingCardView actualCard = columns.get(0);
        TableauColumn type = moveHistory.get(moveHistory.size() - 1).getSevenType();
        int pin = moveHistory.get(moveHistory.size() - 1).getPosFromArray();
        // The card is inserted into the model before the flip and re-layout run, so
        // rearrangeForUndo lays out the column with the card in it.
        tableauPiles.get(type).add(pin, actualCard);
        detachCard(actualCard);
        // Animate Card.
        ObjectAnimator ObjAni = ObjectAnimator.ofFloat(actualCard, View.SCALE_X, 0f).setDuration(75);
        ObjectAnimator ObjAni_3 = ObjectAnimator.ofFloat(actualCard, View.SCALE_X, 1f).setDuration(75);
        float presentX;
        presentX = actualCard.getX();
        float presentY;
        presentY = actualCard.getY();
        actualCard.setIsOpen(false);
        ObjAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                actualCard.showBlindCard();
                ObjAni_3.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ObjAni.start();
        rearrangeForUndo(tableauPiles.get(type), getColumnView(type), true, callback);
    }

    private void bindViews() {

        adView = findViewById(R.id.adBanner);
        adView.setTag(false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        stockView = findViewById(com.brasanex.solitaire.R.id.iv_bunch);
        wasteView3 = findViewById(com.brasanex.solitaire.R.id.iv_open_3);
        wasteView2 = findViewById(com.brasanex.solitaire.R.id.iv_open_2);
        wasteView = findViewById(com.brasanex.solitaire.R.id.iv_open_1);
        foundationView1 = findViewById(com.brasanex.solitaire.R.id.ivAce1);
        foundationView2 = findViewById(com.brasanex.solitaire.R.id.ivAce2);
        foundationView3 = findViewById(com.brasanex.solitaire.R.id.ivAce3);
        foundationView4 = findViewById(com.brasanex.solitaire.R.id.ivAce4);

        controlPanel = findViewById(com.brasanex.solitaire.R.id.linHint);
        linWaste = findViewById(com.brasanex.solitaire.R.id.linUndo);
        blindCardView1 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard1);
        blindCardView2 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard2);
        blindCardView3 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard3);
        blindCardView4 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard4);
        blindCardView5 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard5);
        emptyPileView = findViewById(com.brasanex.solitaire.R.id.ivBlindCard6);
        autoPlayButton = findViewById(com.brasanex.solitaire.R.id.ivBlindCard7);

    }

    /**
     * Builds a 52-code deal in the order the table is filled. Codes are split on "_" and sorted
     * into four suit lists by their first part ("s", "h", "c", "d"); codes with any other first
     * part are left out. The result holds buckets of 1, 2, 3, 4, 5, 6 and 7 cards at indices 0,
     * 1–2, 3–5, 6–9, 10–14, 15–20 and 21–27, then 24 stock cards at 28–51.
     */
    private ArrayList<String> createShuffledDeal() {
        ArrayList<String> cardDeckToShow = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));
        ArrayList<String> spadeArray = new ArrayList<>();
        ArrayList<String> heartsArray = new ArrayList<>();
        ArrayList<String> clubsArray = new ArrayList<>();
        ArrayList<String> diamondsArray = new ArrayList<>();
        ArrayList<String> cardsOfStock = new ArrayList<>();
        ArrayList<String> dupCardArray = new ArrayList<>(cardDeckToShow);
        for (int jkl = 0; jkl < dupCardArray.size(); jkl++) {
            String inf = dupCardArray.get(jkl);
            String[] aa = inf.split("_");
            if (aa[0].equals("s")) spadeArray.add(dupCardArray.get(jkl));
            else if (aa[0].equals("h")) heartsArray.add(dupCardArray.get(jkl));
            else if (aa[0].equals("c")) clubsArray.add(dupCardArray.get(jkl));
            else if (aa[0].equals("d")) diamondsArray.add(dupCardArray.get(jkl));
        }
        sortByNumberSuffix(spadeArray);
        sortByNumberSuffix(heartsArray);
        sortByNumberSuffix(diamondsArray);
        sortByNumberSuffix(clubsArray);
        ArrayList<ArrayList<String>> typeArray = new ArrayList<>();
        typeArray.add(spadeArray);
        typeArray.add(heartsArray);
        typeArray.add(diamondsArray);
        typeArray.add(clubsArray);
        ArrayList<String> openCards = new ArrayList<>();
        ArrayList<String> ads2 = new ArrayList<>();
        ArrayList<String> ads3 = new ArrayList<>();
        ArrayList<String> ads4 = new ArrayList<>();
        ArrayList<String> ads5 = new ArrayList<>();
        ArrayList<String> ads6 = new ArrayList<>();
        ArrayList<String> ads7 = new ArrayList<>();
        ArrayList<String> cardsOfX = new ArrayList<>();
        // The bucket capacities 1+2+…+7 = 28 plus 24 stock add up to exactly 52, so after 52 picks
        // every bucket is full.
        for (int zz = 0; zz < 52; zz++) {
            boolean Done = false;
            boolean Done2 = false;
            while (!Done) {
                // Picks a random suit. If that suit's list is already empty, the outer while draws
                // again.
                int cardtype = new Random().nextInt(4);
                for (int xxx = 0; xxx < typeArray.size(); xxx++)
                    if (typeArray.get(xxx).size() > 0)
                        if (xxx == cardtype) {
                            // Always takes the head of the chosen suit list, so cards of one suit
                            // are dealt in the order sortByNumberSuffix left them. Only the suit
                            // and the bucket are random.
                            String toRemoveInf = typeArray.get(xxx).get(0);
                            while (!Done2) {
                                // Draws random buckets until one still has room. The card is
                                // removed from its suit list only once a bucket accepts it.
                                int random = new Random().nextInt(8);
                                if (random == 0 && openCards.size() < 1) {
                                    typeArray.get(xxx).remove(0);
                                    openCards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 1 && ads2.size() < 2) {
                                    typeArray.get(xxx).remove(0);
                                    ads2.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 2 && ads3.size() < 3) {
                                    typeArray.get(xxx).remove(0);
                                    ads3.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 3 && ads4.size() < 4) {
                                    typeArray.get(xxx).remove(0);
                                    ads4.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 4 && ads5.size() < 5) {
                                    typeArray.get(xxx).remove(0);
                                    ads5.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 5 && ads6.size() < 6) {
                                    typeArray.get(xxx).remove(0);
                                    ads6.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 6 && ads7.size() < 7) {
                                    typeArray.get(xxx).remove(0);
                                    ads7.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 7 && cardsOfStock.size() < 24) {
                                    typeArray.get(xxx).remove(0);
                                    cardsOfStock.add(toRemoveInf);
                                    Done2 = true;
                                }
                            }
                            Done = true;
                            break;
                        }
            }
        }
        // Only the stock is shuffled. The tableau buckets keep the order in which their cards were
        // drawn.
        Collections.shuffle(cardsOfStock);
        ArrayList<String> bigArray = new ArrayList<>();
        bigArray.addAll(openCards);
        bigArray.addAll(ads2);
        bigArray.addAll(ads3);
        bigArray.addAll(ads4);
        bigArray.addAll(ads5);
        bigArray.addAll(ads6);
        bigArray.addAll(ads7);
        bigArray.addAll(cardsOfStock);
        return bigArray;
    }

    /**
     * Checks whether the card is already in arrayList by code. If it is not, or the list is empty
     * and the card is a king, the card leaves its foundation and goes to the tableau with a
     * 10-point penalty floored at 0. Otherwise only the board is redrawn.
     */
    private void moveToFoundation2(PlayingCardView card, ArrayList<PlayingCardView> arrayList, ImageView imageView, FoundationPile type) {
        incrementMoves();
        boolean isCardMove = false;
        for (int lm = 0; lm < arrayList.size(); lm++) {
            if (arrayList.get(lm).toCodeString().equals(card.toCodeString())) {
                isCardMove = true;
                break;
            }
        }
        if (isCardMove == false || (arrayList.size() == 0 && isKing(card))) {

            addMoveRecord(card, "B", true, true, false, -1, null, false);
            score -= 10;
            if (score < 0) score = 0;
            ((TextView) findViewById(com.brasanex.solitaire.R.id.tvScoreValue)).setText(score + "");
            removeCardFromFoundation(type, card);
            // A king goes to an empty tableau column. Any other card goes to the column that
            // findTableauPileFor picks for arrayList.
            if (card.getRank() == 13) {
                TableauColumn fDj = findEmptyTableauPile();
                addToTableau(fDj, card, null);
            } else {
                TableauColumn fDj = findTableauPileFor(arrayList, null);
                addToTableau(fDj, card, null);
            }
            arrangeCardsAnimated(150, arrayList, imageView, true, false, 10996);
        } else {
            updateBoard(false);
        }
        refreshColumn(Constants.currentColumn);
    }

    /**
     * Moves the cards recorded in the last history entry from the foundation that currently holds
     * each one to the foundation given by getSourceArrayPos.
     */
    private void moveFoundationCardsToColumns(AnimationCallback callback) {
        ArrayList<PlayingCardView> speAarr = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> ads = new ArrayList<>();
        for (int ghj = 0; ghj < speAarr.size(); ghj++)
            for (FoundationPile type : FoundationPile.values())
                if (foundations.get(type) != null && foundations.get(type).size() > 0)
                    for (int xx = 0; xx < foundations.get(type).size(); xx++)
                        if (PlayingCardView.haveSameRankAndSuit(foundations.get(type).get(xx), speAarr.get(ghj)))
                            ads.add(foundations.get(type).get(xx));
        for (int z3z = 0; z3z < ads.size(); z3z++) {
            FoundationPile type = null;
            // Positions 1–4 map to piles ONE–FOUR. Any other value leaves type null.
            if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 1) type = FoundationPile.ONE;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 2) type = FoundationPile.TWO;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 3) type = FoundationPile.THREE;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 4) type = FoundationPile.FOUR;
            removeFromFoundation(findFoundationFor(null, ads.get(z3z)), ads.get(z3z), null);
            addToFoundation(type, ads.get(z3z), null);
            animateCardsTo(foundations.get(type), getPileView(type), true, callback);
        }
    }

    private void initHandlers() {
        uiHandler = new Scheduler(this, "GameHandler");
        // Message 0 redraws the whole table. The background is chosen for the current orientation
        // before the cards are laid out and their faces are updated.
        adSettings = new Scheduler(this, "playingHandler") {
            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {

                if (msg.what == 0) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        applyLandscapeBackground();
                    else applyPortraitBackground();
                    updateDisplay(false);
                    updateBoard(false);
                    moveBunchCards(false);
                    updateCardFaces(false, false);
                }
            }
        };
    }

    /**
     * Aces go to the first foundation view with index 0. Any other card goes to the foundation
     * view found for it, or failing that to the first tableau column, searched in order ONE to
     * SEVEN, that accepts it.
     */
    private void checkPossibleMove(int jj, PlayingCardView topMostCard, ResultCallback callback) {
        ArrayList<PlayingCardView> arrayListCds = collectCardsFrom(topMostCard, true);
        ImageView toccardsIv = null;
        if (arrayListCds != null)
            toccardsIv = findPileImage(arrayListCds);

        ImageView imageView = null;
        if (topMostCard.getRank() == 1) {
            // Touch is turned off before a move starts, so no second drag or tap can begin while
            // the card is animating.
            topMostCard.setOnTouchListener(null);
            setCardsTouchable(false);
            Log.d("CheckForPossibleMove", "card.getRank() == 1");

            prepareCardMove(topMostCard);
            moveCardToFinal(jj, topMostCard, arrayListCds, foundationView1, toccardsIv, 0, callback);
        } else {
            Log.d("CheckForPossibleMove", "card.getRank() != 1");
            prepareCardMove(topMostCard);
            imageView = findFoundationView(topMostCard);
            if (imageView == null) {
                Log.d("CheckForPossibleMove", "imageView == null");
                boolean isCardMove = false;
                for (TableauColumn type : TableauColumn.values()) {
                    if (tableauPiles.get(type) == null) continue;
                    if (canPlaceOnTableau(tableauPiles.get(type), topMostCard)) {
                        topMostCard.setOnTouchListener(null);
                        setCardsTouchable(false);
                        Log.d("CheckForPossibleMove", "CheckForValidMove(FinalArrayOfSeven.get(type), card)");
                        isCardMove = true;
                        moveCardToColumn(null, jj, topMostCard, tableauPiles.get(type), arrayListCds, toccardsIv, getColumnView(type), null);
                        break;
                    }
                }
                // With no foundation or tableau target, the waste is tried only when canRecycle is
                // set. Otherwise the method returns without moving the card.
                if (isCardMove == false && canRecycle) {

                    Log.d("CheckForPossibleMove", "isCardMove");
                    ArrayList<PlayingCardView> toHave = findWastePile(topMostCard);
                    if (toHave != null) {
                        animateCardsToPiles(jj);
                    } else {
                        arrangeCardsAnimated(jj, arrayListCds, toccardsIv, false, false, 8320);
                    }
                }
                return;
            }
            topMostCard.setOnTouchListener(null);
            setCardsTouchable(false);
            Log.d("CheckForPossibleMove", "imageView != null");

            moveCardToFinal(jj, topMostCard, arrayListCds, imageView, toccardsIv, -1, callback);
        }
    }

    private void moveCardToFoundation(FoundationPile type, PlayingCardView card, ImageView imageView, ArrayList<PlayingCardView> arrayList, int jj, ResultCallback callback) {
        moveToFoundation(type, card, imageView, arrayList, jj, true, callback);
    }

    /**
     * Reverts the last history entry by moving its cards from the tableau back onto the waste.
     * There is a 7-point penalty, floored at 0.
     */
    private void autoCompleteMoves(AnimationCallback callback) {
        score -= 7;
        if (score < 0) score = 0;
        ((TextView) findViewById(com.brasanex.solitaire.R.id.tvScoreValue)).setText(score + "");
        ArrayList<PlayingCardView> refArr = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> ads = new ArrayList<>();
        for (int ghj = 0; ghj < refArr.size(); ghj++)
            for (TableauColumn type : TableauColumn.values())
                if (tableauPiles.get(type) != null && tableauPiles.get(type).size() > 0)
                    for (int xx = 0; xx < tableauPiles.get(type).size(); xx++)
                        if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(type).get(xx), refArr.get(ghj)))
                            ads.add(tableauPiles.get(type).get(xx));
        for (int z3z = 0; z3z < ads.size(); z3z++) {
            float[] xy = new float[2];
            // The waste shows at most three slots. With 0, 1 or 2 cards the new card lands in the
            // next free slot. With 3 or more, the current top two slide into slots 1 and 2, and
            // the new card lands in slot 3.
            if (wasteCards.size() == 0) {
                xy[0] = wasteView.getX();
                xy[1] = wasteView.getY();
            } else if (wasteCards.size() == 1) {
                xy[0] = wasteView2.getX();
                xy[1] = wasteView2.getY();
            } else if (wasteCards.size() == 2) {
                xy[0] = wasteView3.getX();
                xy[1] = wasteView3.getY();
            } else {
                float[] xy1 = new float[2];
                float[] xy2 = new float[2];
                xy1[0] = wasteView.getX();
                xy1[1] = wasteView.getY();
                xy2[0] = wasteView2.getX();
                xy2[1] = wasteView2.getY();
                ObjectAnimator xaw = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, xy1[0]);
                ObjectAnimator yaw = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, xy1[1]);
                ObjectAnimator xav = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, xy2[0]);
                ObjectAnimator yav = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, xy2[1]);
                AnimatorSet ass = new AnimatorSet();
                ass.playTogether(xaw, yaw, xav, yav);
                ass.setDuration(150);
                ass.start();
                xy[0] = wasteView3.getX();
                xy[1] = wasteView3.getY();
            }
            ObjectAnimator xacards = ObjectAnimator.ofFloat(ads.get(z3z), View.X, xy[0]);
            ObjectAnimator yacards = ObjectAnimator.ofFloat(ads.get(z3z), View.Y, xy[1]);
            ads.get(z3z).bringToFront();
            AnimatorSet ass = new AnimatorSet();
            ass.playTogether(xacards, yacards);
            ass.setDuration(150);
            // The card is added to wasteCards before its animation runs, so the next iteration
            // already sees the larger size and picks the next slot.
            wasteCards.add(ads.get(z3z));
            TableauColumn type = findTableauPileFor(null, ads.get(z3z));
            removeFromTableau(type, ads.get(z3z), null);
            ass.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every waste card is opened and has its listener cleared. Only the top card
                    // gets cardTouchListener2 again.
                    for (int zhj = 0; zhj < wasteCards.size(); zhj++) {
                        clearHintRunning();
                        if (wasteCards.size() == 1) {
                            wasteCards.get(zhj).setOnTouchListener(null);

                        } else if (wasteCards.size() > 1) {
                            wasteCards.get(zhj).setOnTouchListener(null);

                        }
                        if (zhj == wasteCards.size() - 1) {
                            wasteCards.get(zhj).setIsOpen(true);
                            wasteCards.get(zhj).setOnTouchListener(cardTouchListener2);

                        } else wasteCards.get(zhj).setIsOpen(true);
                    }
                    // callback fires once for each card moved, not once per call.
                    callback.onComplete();
                }
            });
            ass.start();
        }
    }

    private void animateRefresh(boolean isFromUndo, boolean isFromUndoAll) {
        startDealAnimation(isFromUndo, isFromUndoAll, 200, false);
    }

    /**
     * Same targets as checkPossibleMove: aces go to the first foundation view with index 0, others
     * to the view that findFoundationView returns with index -1. There is no tableau or waste
     * fallback, and touch is not turned off here. The view passed on may be null.
     */
    private void checkAndMoveCard(PlayingCardView topMostCard, int jj, ResultCallback callback) {
        ArrayList<PlayingCardView> arrayListCds = collectCardsFrom(topMostCard, true);
        ImageView toCcardView = null;
        if (arrayListCds != null)
            toCcardView = findPileImage(arrayListCds);

        if (topMostCard.getRank() == 1) {
            prepareCardMove(topMostCard);
            moveCard(topMostCard, arrayListCds, foundationView1, toCcardView, 0, jj, callback);
        } else {
            prepareCardMove(topMostCard);
            ImageView imageView = findFoundationView(topMostCard);
            moveCard(topMostCard, arrayListCds, imageView, toCcardView, -1, jj, callback);
        }
    }
}
