package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tasks.Scheduler;

import app.storage.Constants;
import app.storage.GameStorage;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.DailyChallengeDialog;
import dialogs.DailyRewardDialog;
import dialogs.NewAnimationDialog;
import dialogs.PlayPopupDialog;
import dialogs.ScoreDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.ActionCallback;
import utility.CardBlastAnimator;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;
import utility.SoundManager;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    private static final String TAG_ANIMATION = "FoundationToFoundation";
    private static final String TAG_AUTO_COMPLETE = "AUTO_COMPLETE";
    private String[] cardNames;
    ArrayList<String> savedStates;
    /**
     * Static, so the values are shared by every instance and outlive the activity. Each new-game
     * path sets score back to 0 itself.
     */
    public static int score = 0;
    public static int moves = 0;
    int drawCount = 0;
    int drawCount2 = 1;
    int gameMode = 0;
    private boolean busy = false;
    boolean isDealing = false;

    int hintCount = 0;
    LinearLayout linWaste;

    Handler handler = new Handler();
    LinearLayout controlPanel;
    /**
     * An empty foundation is either a missing key, after its ace is lifted out, or an empty list.
     * Every check here must accept both.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    private boolean autoCompleteDisabled = false;
    boolean isFirstRun = true;
    PlayPopupDialog board;
    ScoreDialog newGameLauncher;
    DailyRewardDialog levelDialog;
    DailyChallengeDialog challengeDialog;
    boolean canRecycle = false;
    public static Scheduler uiHandler;
    public static Scheduler adSettings;
    long startTime2;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    boolean animating4;


    ArrayList<Long> timestamps;
    ArrayList<PlayingCardView> animatedCards;
    int hintIndex2;
    WinningDealDialog scoreKeeper;
    NewAnimationDialog scoreTracker;
    PlayingCardView selectedCard;
    /**
     * Moves an ace from its current foundation slot to targetFoundation and animates it there.
     * Touch is turned off first and turned back on in the animation's end listener.
     */
    private void moveToFoundation(int durationMs, final FoundationPile targetFoundation, PlayingCardView cardView, final ResultCallback callback) {
        Log.d(TAG_ANIMATION, " < ========== > ");
        Log.d(TAG_ANIMATION, "card -->" + cardView);

        // Only aces are moved between foundation slots
        if (cardView.getRank() == 1) {
            // Blocks taps while the model and the card positions disagree.
            setCardsTouchable(false);

            // Read before the loop below removes the card's pile from foundations.
            ArrayList<PlayingCardView> foundationCards = findFoundationCards(cardView);
            FoundationPile currentFoundation = findFoundation(cardView);

            Log.d(TAG_ANIMATION, "Array ---> " + foundationCards.toString());

            addMoveRecord(cardView, "F", false, false, false, -1, null, true);


            // Finds the pile whose first card is this ace. Because the card is an ace, the whole
            // key is dropped, which leaves that slot empty for the containsKey test below. The
            // loop stops at the first match.
            for (FoundationPile fp : FoundationPile.values()) {
                if (foundations.get(fp) != null && foundations.get(fp).size() > 0 && foundations.get(fp).get(0).matchesRankAndSuit(cardView)) {
                    foundations.get(fp).remove(cardView);
                    if (cardView.getRank() == 1) foundations.remove(fp);
                    break;
                }
            }


            // Target slot is empty: place the ace there
            if (!foundations.containsKey(targetFoundation)) {
                if (targetFoundation != currentFoundation) {
                    ArrayList<PlayingCardView> toADD = new ArrayList<PlayingCardView>() {{
                        add(cardView);
                    }};
                    // Model is updated before the animation starts, so a check made during the
                    // flight already sees the ace on the target pile.
                    foundations.put(targetFoundation, toADD);

                    float[] viewXY = new float[2];
                    if (targetFoundation == FoundationPile.ONE) {
                        viewXY[0] = findViewById(R.id.ivAce1).getX();
                        viewXY[1] = findViewById(R.id.ivAce1).getY();
                    } else if (targetFoundation == FoundationPile.TWO) {
                        viewXY[0] = findViewById(R.id.ivAce2).getX();
                        viewXY[1] = findViewById(R.id.ivAce2).getY();
                    } else if (targetFoundation == FoundationPile.THREE) {
                        viewXY[0] = findViewById(R.id.ivAce3).getX();
                        viewXY[1] = findViewById(R.id.ivAce3).getY();
                    } else if (targetFoundation == FoundationPile.FOUR) {
                        viewXY[0] = findViewById(R.id.ivAce4).getX();
                        viewXY[1] = findViewById(R.id.ivAce4).getY();
                    }

                    ObjectAnimator str2 = ObjectAnimator.ofFloat(cardView, View.X, viewXY[0]);
                    ObjectAnimator str3 = ObjectAnimator.ofFloat(cardView, View.Y, viewXY[1]);
                    // Raised so the card draws above the other cards during the move.
                    cardView.bringToFront();
                    cardView.updateCardFace();

                    AnimatorSet str4 = new AnimatorSet();
                    str4.playTogether(str2, str3);
                    // Both axes share one duration, so the card travels in a straight line.
                    str4.setDuration(durationMs);
                    str4.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setCardsTouchable(true);
                        }
                    });
                    str4.start();
                }
            }

            // Target slot is already taken
            else {
                if (currentFoundation != currentFoundation && foundations.get(currentFoundation).size() == 0) {
                    foundations.get(currentFoundation).add(cardView);

                    float[] viewXY = new float[2];
                    if (currentFoundation == FoundationPile.ONE) {
                        viewXY[0] = findViewById(R.id.ivAce1).getX();
                        viewXY[1] = findViewById(R.id.ivAce1).getY();
                    } else if (currentFoundation == FoundationPile.TWO) {
                        viewXY[0] = findViewById(R.id.ivAce2).getX();
                        viewXY[1] = findViewById(R.id.ivAce2).getY();
                    } else if (currentFoundation == FoundationPile.THREE) {
                        viewXY[0] = findViewById(R.id.ivAce3).getX();
                        viewXY[1] = findViewById(R.id.ivAce3).getY();
                    } else if (currentFoundation == FoundationPile.FOUR) {
                        viewXY[0] = findViewById(R.id.ivAce4).getX();
                        viewXY[1] = findViewById(R.id.ivAce4).getY();
                    }

                    ObjectAnimator str2 = ObjectAnimator.ofFloat(cardView, View.X, viewXY[0]);
                    ObjectAnimator str3 = ObjectAnimator.ofFloat(cardView, View.Y, viewXY[1]);
                    cardView.bringToFront();
                    cardView.updateCardFace();

                    AnimatorSet str4 = new AnimatorSet();
                    str4.playTogether(str2, str3);
                    str4.setDuration(durationMs);
                    str4.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setCardsTouchable(true);
                        }
                    });
                    str4.start();
                }
            }

        }

        // Any other card is not moved here
        else {
            // Non-aces get touch back immediately and go through the general foundation animation.
            setCardsTouchable(true);
            animateToFoundations(true, true);
        }


    }

    /**
     * Clears only canMove; no other hint state is touched.
     */
    final void clearHintRunning() {
        canMove = false;
    }

    /**
     * Tableau rule: the column's last card must be exactly one rank higher and of the opposite
     * colour. An empty column takes only a king (13). Example: the 7 of hearts fits on the 8 of
     * clubs or the 8 of spades. Any suit other than "h" or "d" counts as black.
     */
    private boolean canPlaceOnTableau(ArrayList<PlayingCardView> tableau, PlayingCardView tappedCardInTableau) {
        ArrayList<String> suite = new ArrayList<>();
        if (tappedCardInTableau.getSuit().equals("h") || tappedCardInTableau.getSuit().equals("d")) {
            suite.add("c");
            suite.add("s");
        } else {
            suite.add("h");
            suite.add("d");
        }
        if (tableau.size() > 0) {
            if ((tableau.get(tableau.size() - 1).getRank() == (tappedCardInTableau.getRank() + 1))) {
                if (suite.contains(tableau.get(tableau.size() - 1).getSuit())) {
                    return true;
                }
            }
        } else if (tappedCardInTableau.getRank() == 13) {
            return true;
        }
        return false;
    }


    final void showFooter() {
        // Runs only when the footer is hidden, so repeated calls do not replay the slide-up. Both
        // containers are shown before the animation starts.
        if (findViewById(R.id.linFooter).getVisibility() != View.VISIBLE) {
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.anim_down_up);
            bottomUp.setInterpolator(new LinearInterpolator());
            findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
            findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);
            findViewById(R.id.linFooter).startAnimation(bottomUp);
        }
    }


    /**
     * A null or empty pile accepts only an ace (rank 1). Otherwise the card fits if any card in
     * the pile, not only the last one, has the same suit and a rank one lower. Example: a pile
     * holding the 4 of spades accepts the 5 of spades.
     */
    private boolean canPlaceOnFoundationPile(ArrayList<PlayingCardView> foundation, PlayingCardView selectedCard) {
        if (foundation == null) {
            if (selectedCard.getRank() == 1) {
                return true;
            }
        } else {
            if (foundation.size() > 0) {
                for (int i = 0; i < foundation.size(); i++) {
                    if (foundation.get(i).getSuit().contentEquals(selectedCard.getSuit())) {
                        if (foundation.get(i).getRank() == selectedCard.getRank() - 1) {
                            return true;
                        }
                    }
                }
            } else {
                if (selectedCard.getRank() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the score dialog first. Leaving opens the deal chooser, and a new deal repeats the
     * current kind of game.
     */
    private void startNewGame() {
        // When orientation is not locked, the stored orientation preference is applied again.
        if (!GamePreferences.isOrientationLocked()) {
            setRequestedOrientation(GamePreferences.getOrientationSetting());
        }
        showFooter();
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();

        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE, "GONE 9647 : ");
        findViewById(R.id.linSetting).setEnabled(true);
        findViewById(R.id.linTheme).setEnabled(true);
        findViewById(R.id.linPlay).setEnabled(true);
        findViewById(R.id.frmInnerMain).setEnabled(true);

        newGameLauncher = new ScoreDialog(this, true, score, moves, dragStartTime).setLeaveListener(new ResultCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                // The replay is removed before any deal choice, so it never refers to the
                // abandoned game.
                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                // PlayPopupDialog offers a winning deal, a daily challenge or a random deal. Each
                // listener below resets the game before dealing.
                board = new PlayPopupDialog(PlayingSolitaire.this, utility.ScreenUtils.activeAnimations)
                        .setWinningDealListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                // Winning deals set gameMode to drawCount2 and random deals set it
                                // to drawCount. The new-deal listener below compares gameMode with
                                // drawCount to choose which kind of deal to repeat.
                                gameMode = drawCount2;
                                super.onComplete();
                                gameStarted2 = false;
                                isFirstRun = true;
                                // Reset order: flags, timer, score and its label, then resetGame,
                                // and only then the deal animation, which starts on an empty
                                // board.
                                resetTimer();
                                score = 0;
                                stopTimer2();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame();
                                startDealAnimation(false, false, 200, true);
                            }
                        })
                        .setDailyListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                levelDialog = new DailyRewardDialog(PlayingSolitaire.this, utility.ScreenUtils.activeAnimations)
                                        .setOnCloseListener(new ActionCallback() {
                                            @Override
                                            public void onComplete() {

                                            }
                                        }).setOnPlayListener(new ActionCallback() {
                                            @Override
                                            public void onProgress(int lvlTabIndex, int position) {
                                                super.onProgress(lvlTabIndex, position);
                                                // The saved game and the replay are removed before
                                                // the challenge starts, so neither the old save nor
                                                // the old replay is kept with the new challenge
                                                // game.
                                                GameStorage.deleteSave(PlayingSolitaire.this);
                                                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                                                gameStarted2 = true;
                                                cardIndex = position;
                                                columnIndex = lvlTabIndex;
                                                isFirstRun = true;
                                                resetTimer();
                                                score = 0;
                                                stopTimer2();
                                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                                resetGame();
                                                // A day without a stored deal gets a shuffled one,
                                                // and saveGame2 persists it so that day always
                                                // replays the same cards. A missing list and an
                                                // empty list are both treated as no deal.
                                                if (utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList() == null ||
                                                        utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList().size() <= 0) {
                                                    ArrayList<String> deal = createShuffledDeal();
                                                    utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).setCardList(new ArrayList<String>(deal));
                                                    saveGame2();
                                                }
                                                // savedStates is filled from the day's list into a
                                                // new list, so changes to savedStates do not change
                                                // the list stored for that day.
                                                savedStates = new ArrayList<>();
                                                savedStates.addAll(utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList());
                                                animateRefresh(false, true);
                                            }
                                        });
                                levelDialog.show2();
                            }
                        })
                        .setCloseListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                findViewById(R.id.linPlay).setEnabled(true);
                            }
                        })
                        .setNewDealListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                gameMode = drawCount;
                                gameStarted2 = false;
                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopTimer2();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame();
                                animateRefresh(false, false);
                            }
                        });
                board.showImmersive();
            }
        }).setNewDealListener(new ResultCallback() {
            @Override
            public void onComplete() {
                super.onComplete();

                // Inside a daily challenge the new-deal button reopens the day picker instead of
                // dealing, so the player stays in challenge mode.
                if (gameStarted2) {
                    levelDialog = new DailyRewardDialog(PlayingSolitaire.this, utility.ScreenUtils.activeAnimations).setOnCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {

                        }
                    }).setOnPlayListener(new ActionCallback() {
                        @Override
                        public void onProgress(int lvlTabIndex, int position) {
                            super.onProgress(lvlTabIndex, position);
                            GameStorage.deleteSave(PlayingSolitaire.this);
                            ReplayStorage.deleteReplay(PlayingSolitaire.this);
                            gameStarted2 = true;

                            cardIndex = position;
                            columnIndex = lvlTabIndex;

                            isFirstRun = true;
                            resetTimer();
                            score = 0;
                            stopTimer2();
                            ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                            resetGame();

                            if (utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList() == null ||
                                    utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList().size() <= 0) {
                                ArrayList<String> deal = createShuffledDeal();
                                utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).setCardList(new ArrayList<String>(deal));
                                saveGame2();
                            }

                            savedStates = new ArrayList<>();
                            savedStates.addAll(utility.ScreenUtils.activeAnimations.get(lvlTabIndex).getDays().get(position).getCardList());
                            animateRefresh(false, true);
                        }
                    });
                    levelDialog.show2();
                } else {
                    gameStarted2 = false;
                    isFirstRun = true;
                    resetTimer();
                    score = 0;
                    stopTimer2();
                    ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                    resetGame();

                    // Repeats the current deal type: a random deal when the last game was a random
                    // deal, otherwise another winning deal.
                    if (gameMode == drawCount) {
                        animateRefresh(false, false);
                    } else {
                        startDealAnimation(false, false, 200, true);
                    }
                }
            }
        });
        newGameLauncher.showAnimated();
    }

    /**
     * Staggers the flight of animatedCards from index hintIndex2 down to 0. Each call starts one
     * animator and then recurses at once for the next lower index, so every animator is started in
     * the same pass and only the start delays space them out. Each call removes the head of
     * timestamps and, unless it handled card 0, reads the new head, so n cards need at least n
     * entries. Example: hintIndex2 2 and timestamps {t0, t1, t2}: card 2 gets the delay passed in,
     * card 1 gets t1, card 0 gets t2, and the list ends empty.
     */
    private void animateCardAlongPath(PlayingCardView cardView, long startDelay, final ResultCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.setStartDelay(startDelay);
        animator.start();

        animator.setInterpolator(new LinearInterpolator());
        // Path is measured once per card. forceClosed false keeps an open path from gaining a
        // closing segment.
        final PathMeasure measure = new PathMeasure(animPath, false);

        final float[] pos = new float[2];
        final float[] tan = new float[2];
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Card 0 is scheduled last, so the callback runs once, after the final card lands,
                // not once per card.
                if (cardView == animatedCards.get(0)) {
                    if (callback != null) callback.onComplete();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                Log.d(TAG_AUTO_COMPLETE, "GONE 9959: ");
                float fraction = animation.getAnimatedFraction();            // 0..1
                float distance = measure.getLength() * fraction;             // distance along path
                measure.getPosTan(distance, pos, tan);                       // get x,y pos +tangent

                cardView.bringToFront();
                cardView.setVisibility(View.VISIBLE);
                cardView.setX(pos[0]);
                cardView.setY(pos[1]);

                // Scale and alpha are set again on every frame, so the card stays at 80% size
                // throughout its flight.
                cardView.setScaleX(0.8f);
                cardView.setScaleY(0.8f);
                cardView.setAlpha(1f);
            }
        });
        hintIndex2--;
        timestamps.remove(0);
        if (hintIndex2 >= 0) {
            animateCardAlongPath(animatedCards.get(hintIndex2), timestamps.get(0), callback);
        }
    }

    private boolean canPlaceOnAnyFoundation(PlayingCardView selectedCard) {
        for (FoundationPile fp : FoundationPile.values()) {
            if (foundations.get(fp) != null && foundations.get(fp).size() > 0) {
                for (int i = 0; i < foundations.get(fp).size(); i++) {
                    if (foundations.get(fp).get(i).getSuit().contentEquals(selectedCard.getSuit())) {
                        if (foundations.get(fp).get(i).getRank() == selectedCard.getRank() - 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    int elapsedMinutes;
    private int cardIndex;
    private int columnIndex;
    Scheduler autoHintRunner;

    private void showCardParticles(int[] xy, int currentX, int currentY, PlayingCardView cardView, ResultCallback
            callback) {
        if (cardView != null) {
            Log.d("ParticalAnimation", "ParticalAnimation: " + elapsedTicks);
            SoundManager.getInstance(PlayingSolitaire.this).playSound(SoundManager.soundIds[elapsedTicks]);
            resetSound();
            // Sound index runs 0 to 12, one step per card. At 12 it goes back to 0 only while
            // busy, which auto-complete sets. Otherwise it stays at 12. soundIds must therefore
            // hold at least 13 entries.
            if (elapsedTicks == 12) {
                elapsedTicks = busy ? 0 : 12;
            } else {
                elapsedTicks = elapsedTicks + 1;
            }
        }

        scheduleAutoHint(true);

        if (callback != null) {
            if (GamePreferences.isAutoRotateEnabled())
                setEnabledRecursive(findViewById(R.id.frmMain), false);
        }

        // Particle box is w wide and w*19/16 tall, centred on the card rectangle at xy of size
        // currentX by currentY, using integer division. Example: w 32 gives h 38; xy (100, 200)
        // with a 60 by 80 card gives a centre of (114, 221).
        int w = utility.ScreenUtils.scaleToHeight(16);
        int h = (w * 19) / 16;
        int centerX = xy[0] + ((currentX / 2) - (w / 2));
        int centerY = xy[1] + ((currentY / 2) - (h / 2));

        CardBlastAnimator animator = new CardBlastAnimator(this,
                (ViewGroup) findViewById(R.id.frmParticalAnimation),
                centerX, centerY, currentX, currentY, 10);
        animator.play(cardView.getSuit());
    }

    private void restoreAfterAnimation(int delayMs) {
        refreshColumn(Constants.REFRESH_COLUMN);

        // Only an idle, started game with dragging set gets the 200 ms deferred step that fixes
        // the orientation family and calls onHintFinished. In every other case the board is
        // re-enabled at once.
        if (GamePreferences.isAutoRotateEnabled() && !busy && !isDealing && gameStarted && dragging) {
            PlayingSolitaire.uiHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    if (!GamePreferences.isOrientationLocked()) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }
                    onHintFinished();
                }
            }, 200);
        } else {
            setEnabledRecursive(findViewById(R.id.frmMain), true);
        }
    }

    /**
     * The hasNotification guard stops a second start, because the flag is set further down before
     * the moves begin.
     */
    private void startAutoComplete() {
        if (hasNotification) return;
        setEnabledRecursive(findViewById(R.id.frmMain), false);
        // busy makes the sound sequence wrap, and elapsedTicks 0 restarts the sequence from the
        // first sound.
        busy = true;
        elapsedTicks = 0;
        hideNotification();
        // Holds the current landscape or portrait family while the cards fly. The sensor variants
        // still allow the 180-degree flip.
        if (!GamePreferences.isOrientationLocked()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linTheme).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);
        postUiUpdate(Constants.POST_UI, true);
        hasNotification = true;
        canRecycle = false;
        canMove = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE, "GONE 10496 : ");
        stopTimer2();
        linWaste.setEnabled(false);
        controlPanel.setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        autoCompleteDisabled = true;
        autoCompleteFlag = false;
        // Runs last, after every control is disabled and the timer is stopped.
        continueMoves();
    }

    long dragStartTime;
    Path animPath;
    int elapsedTicks;

    // Sizes the background to a 16:9 frame that covers the reference screen size
    private void resizeBackground() {
        int width = ScreenUtils.refWidth;
        // Example: refWidth 1080 gives height 1920. If refHeight is 2340, the frame becomes about
        // 1316 by 2340 instead.
        int height = (int) (ScreenUtils.refWidth * 1.7778f);
        if (height < ScreenUtils.refHeight) {
            width = (int) (ScreenUtils.refHeight / 1.7778f);
            height = ScreenUtils.refHeight;
        }
        if (width >= ScreenUtils.refWidth && height >= ScreenUtils.refHeight) {
            FrameLayout.LayoutParams background = (FrameLayout.LayoutParams) findViewById(R.id.ivPlayingBackground).getLayoutParams();
            background.height = width;
            background.width = height;
        }
    }

    public static boolean autoPlay = false;

    /**
     * Slots ONE to FOUR are shown by ivAce1 to ivAce4.
     */
    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    public static boolean animating = false;
    private boolean canMove;

    boolean hasNotification;

    boolean autoCompleteFlag;

    boolean gameStarted2;

}
