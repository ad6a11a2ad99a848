package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tasks.Scheduler;
import app.storage.PlayingCardView;
import dialogs.AnimationCollectionDialog;
import dialogs.DailyChallengeDialog;
import dialogs.HowToPlayDialog;
import dialogs.LanguageDialog;
import dialogs.LevelUpDialog;
import dialogs.NewAnimationDialog;
import dialogs.NewDailyChallengeDialog;
import dialogs.NoMoreMovesDialog;
import dialogs.PlayPopupDialog;
import dialogs.RemoveAdsDialog;
import dialogs.ResetConfirmDialog;
import dialogs.ScoreDialog;
import dialogs.WinningDealDialog;
import ui.dialogs.YesQuitGameDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.ActionCallback;
import utility.GamePreferences;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    public static int score = 0;
    public static int moves = 0;
    int elapsedMinutes;

    Path animPath;

    ImageView stockView;

    ImageView foundationView1;

    int cycleCount;

    private long lastTapTime;

    Scheduler callbackQueue;
    /**
     * 10000 ms is 10 seconds.
     */
    private long hintDelayMs = 10000;
    private int columnIndex;

    /**
     * cardWidth has no initializer of its own; it is set as a side effect of the cardHeight
     * initializer below, so both are fixed once when the class loads. With integer division, a
     * scaled width of 98 gives 98*74/49 = 148, and a width of 100 gives 7400/49 = 151 (151.02
     * truncated).
     */
    public static int cardWidth;
    // The card height keeps a 49:74 width-to-height ratio.
    public static int cardHeight = (PlayingSolitaire.cardWidth = utility.ScreenUtils.getScaledWidth(49)) * 74 / 49;

    NewAnimationDialog scoreTracker;
    NewDailyChallengeDialog columnHelper;
    YesQuitGameDialog levelDialog;
    NoMoreMovesDialog autoCompleteHelper;
    LevelUpDialog dealDialog;
    HowToPlayDialog cardDealer;
    WinningDealDialog scoreKeeper;
    PlayPopupDialog board;
    AnimationCollectionDialog autoPlayer;
    LanguageDialog confirmDialog;
    RemoveAdsDialog animator;
    ResetConfirmDialog adLoader;
    DailyChallengeDialog challengeDialog;
    ScoreDialog newGameLauncher;
    boolean gameStarted2, hintVisible;



    public static Scheduler uiHandler;

    /**
     * Moves every card in each non-empty foundation onto its pile's ace placeholder. Each card's
     * face is first refreshed to match its open state.
     */
    private void animateToFoundations(boolean invert, boolean isTopView) {

        for (FoundationPile foundationPile : FoundationPile.values()) {
            if(foundations.get(foundationPile) != null && foundations.get(foundationPile).size() > 0) {
                float[] coordinates = new float[2];
                // Pile ONE maps to ivAce1, TWO to ivAce2, and so on; adding a pile needs a
                // matching branch here, or its cards fly to (0,0).
                if (foundationPile == FoundationPile.ONE) {
                    coordinates[0] = findViewById(R.id.ivAce1).getX();
                    coordinates[1] = findViewById(R.id.ivAce1).getY();
                } else if (foundationPile == FoundationPile.TWO) {
                    coordinates[0] = findViewById(R.id.ivAce2).getX();
                    coordinates[1] = findViewById(R.id.ivAce2).getY();
                } else if (foundationPile == FoundationPile.THREE) {
                    coordinates[0] = findViewById(R.id.ivAce3).getX();
                    coordinates[1] = findViewById(R.id.ivAce3).getY();
                } else if (foundationPile == FoundationPile.FOUR) {
                    coordinates[0] = findViewById(R.id.ivAce4).getX();
                    coordinates[1] = findViewById(R.id.ivAce4).getY();
                }
                for (int i = 0; i < foundations.get(foundationPile).size(); i++) {

                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(foundations.get(foundationPile).get(i), View.X, coordinates[0]);
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(foundations.get(foundationPile).get(i), View.Y, coordinates[1]);
                    // bringToFront is applied in list order, so the last card of each pile ends up
                    // topmost.
                    if (isTopView) {
                        foundations.get(foundationPile).get(i).bringToFront();
                    }
                    if (foundations.get(foundationPile).get(i).getisOpen()) {
                        foundations.get(foundationPile).get(i).updateCardFace();
                    } else {
                        foundations.get(foundationPile).get(i).showBlindCard();
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
                    // invert animates over 100 ms; otherwise the duration is 0 and the cards jump
                    // straight to place.
                    if (invert) {
                        animatorSet.setDuration(100);
                    } else {
                        animatorSet.setDuration(0);
                    }
                    animatorSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
                    animatorSet.start();
                }
            }
        }
    }

    /**
     * Piles may be absent from the map, so every reader checks for null and for an empty list
     * before indexing.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();

    /**
     * Matches by suit text and rank rather than by view identity, so a different view with the
     * same card still counts as placed. Missing or empty piles are skipped. The break leaves only
     * the inner loop, but once the result is false it stays false.
     */
    private boolean isNotOnFoundation(PlayingCardView playingCardView) {
        boolean isNotOnFoundation = true;
        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (foundations.get(foundationPile) != null && foundations.get(foundationPile).size() > 0) {
                for (int i = 0; i < foundations.get(foundationPile).size(); i++) {
                    if (foundations.get(foundationPile).get(i).getSuit().contentEquals(playingCardView.getSuit()) &&
                            foundations.get(foundationPile).get(i).getRank() == (playingCardView.getRank())) {
                        isNotOnFoundation = false;
                        break;
                    }
                }
            }
        }
        return isNotOnFoundation;
    }

    boolean isFirstRun = true;


    /**
     * Builds a half-oval path across the animation frame. The frame's width is reduced by one card
     * width and its height by half a card height so the moving card stays inside it. This must run
     * after layout: before that getWidth() returns 0 and width would be -cardWidth.
     */
    private void buildArcPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            // animPath is shared by both path builders, so it is reset first; otherwise each call
            // would append another shape.
            animPath.reset();
            // Android measures angles clockwise from three o'clock, so a start of -180 with a
            // sweep of 180 traces the upper half of the oval, from its left edge over the top to
            // its right edge. With width 800 and height 400, the oval spans y 100..500, so the arc
            // runs from (0,300) up to (400,100) and down to (800,300), before any window offset.
            animPath.addArc(new RectF(0 + location[0], height / 4f + location[1], width + location[0], height + location[1] + (height / 4f)), -180, 180);
            // close() adds a straight segment back along the diameter, so the path ends where it
            // started.
            animPath.close();
        } else {
            float extraSpace = 2.2f * cardHeight;
            animPath.reset();
            // In portrait the path uses frame-relative coordinates, pushed down by 2.2 card
            // heights. In landscape it uses window coordinates offset by the frame's position.
            animPath.addArc(new RectF(0, height / 4f + extraSpace, width, height + extraSpace + (height / 4f)), -180, 180);
            animPath.close();
        }
    }

    Handler handler = new Handler();

    /**
     * Shows queued dialogs in a fixed order: the level-up dialog if one is pending, then the
     * animation dialog if hintVisible, then the challenge-completion check. Every branch ends in
     * hideAutoComplete, whichever dialogs appear.
     */
    private void showPendingDialogs() {
        if (GamePreferences.isLevelUpPending()) {
            dealDialog = new LevelUpDialog(PlayingSolitaire.this)
                    .setOkListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (hintVisible) {
                                scoreTracker = new NewAnimationDialog(PlayingSolitaire.this, cycleCount).setOkButton(new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // The challenge dialog appears only when the game has
                                        // started, the activeAnimations entry at columnIndex is
                                        // not yet complete, and its count has reached exactly its
                                        // limit. activeAnimations must hold an entry at
                                        // columnIndex whenever gameStarted2 is true.
                                        if (gameStarted2 && !utility.ScreenUtils.activeAnimations.get(columnIndex).isComplete()) {
                                            if (utility.ScreenUtils.activeAnimations.get(columnIndex).getCount() == utility.ScreenUtils.activeAnimations.get(columnIndex).getLimit()) {
                                                // The entry is marked complete before its dialog is
                                                // shown, so a later pass through this chain cannot
                                                // show it a second time.
                                                utility.ScreenUtils.activeAnimations.get(columnIndex).setComplete(true);
                                                columnHelper = new NewDailyChallengeDialog(PlayingSolitaire.this, columnIndex).setOkButton(new ActionCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        super.onComplete();
                                                        hideAutoComplete();
                                                    }
                                                });
                                                columnHelper.showImmersive();
                                            } else {
                                                hideAutoComplete();
                                            }
                                        } else {
                                            hideAutoComplete();
                                        }
                                    }
                                });
                                scoreTracker.showImmersive();
                            } else {
                                if (gameStarted2 && !utility.ScreenUtils.activeAnimations.get(columnIndex).isComplete()) {
                                    if (utility.ScreenUtils.activeAnimations.get(columnIndex).getCount() == utility.ScreenUtils.activeAnimations.get(columnIndex).getLimit()) {
                                        utility.ScreenUtils.activeAnimations.get(columnIndex).setComplete(true);
                                        columnHelper = new NewDailyChallengeDialog(PlayingSolitaire.this, columnIndex).setOkButton(new ActionCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                hideAutoComplete();
                                            }
                                        });
                                        columnHelper.showImmersive();
                                    } else {
                                        hideAutoComplete();
                                    }
                                } else {
                                    hideAutoComplete();
                                }
                            }
                        }
                    });
            dealDialog.showSafely();
        } else {
            if (hintVisible) {
                scoreTracker = new NewAnimationDialog(PlayingSolitaire.this, cycleCount).setOkButton(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (gameStarted2 && !utility.ScreenUtils.activeAnimations.get(columnIndex).isComplete()) {
                            if (utility.ScreenUtils.activeAnimations.get(columnIndex).getCount() == utility.ScreenUtils.activeAnimations.get(columnIndex).getLimit()) {
                                utility.ScreenUtils.activeAnimations.get(columnIndex).setComplete(true);
                                columnHelper = new NewDailyChallengeDialog(PlayingSolitaire.this, columnIndex).setOkButton(new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        hideAutoComplete();
                                    }
                                });
                                columnHelper.showImmersive();
                            } else {
                                hideAutoComplete();
                            }
                        } else {
                            hideAutoComplete();
                        }
                    }
                });
                scoreTracker.showImmersive();
            } else {
                if (gameStarted2 && !utility.ScreenUtils.activeAnimations.get(columnIndex).isComplete()) {
                    if (utility.ScreenUtils.activeAnimations.get(columnIndex).getCount() == utility.ScreenUtils.activeAnimations.get(columnIndex).getLimit()) {
                        utility.ScreenUtils.activeAnimations.get(columnIndex).setComplete(true);
                        columnHelper = new NewDailyChallengeDialog(PlayingSolitaire.this, columnIndex).setOkButton(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                hideAutoComplete();
                            }
                        });
                        columnHelper.showImmersive();
                    } else {
                        hideAutoComplete();
                    }
                } else {
                    hideAutoComplete();
                }
            }
        }
    }


    long elapsedMillis = 0L;

    /**
     * Time comes from stored preferences, while score and moves come from the static counters,
     * which are shared by every instance of this activity.
     */
    private void refreshStats() {
        elapsedMillis = GamePreferences.getElapsedTime();
        ((TextView) findViewById(R.id.tvTimeValue)).setText(formatElapsed(elapsedMillis));
        ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
        ((TextView) findViewById(R.id.tvMovesValue)).setText(moves + "");
    }


    /**
     * Builds three closed subpaths from fixed fractions of the reduced width and height. The same
     * shape is used in both orientations; only the origin differs, as in buildArcPath.
     */
    private void buildOverlayPath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            // First subpath: from 0.9h up to 5h/8, a left loop out to x = w/6, up to a peak at
            // h/8, a mirrored right loop to x = 5w/6, and back to 5h/8.
            animPath.moveTo(location[0] + width / 2f, location[1] + height * 0.9f);
            animPath.lineTo(location[0] + width / 2f, location[1] + (height * 5 / 8f));
            animPath.cubicTo(location[0] + width / 2f, location[1] + (height * 7 / 8f), location[0] + width / 6f, location[1] + (height * 7 / 8f), location[0] + width / 6f, location[1] + height / 2f);
            animPath.cubicTo(location[0] + width / 6f, location[1] + height / 4f, location[0] + width / 2f, location[1] + height / 4f, location[0] + width / 2f, location[1] + (height / 8f));
            animPath.cubicTo(location[0] + width / 2f, location[1] + height / 4f, location[0] + 5 * width / 6f, location[1] + height / 4f, location[0] + 5 * width / 6f, location[1] + height / 2f);
            animPath.cubicTo(location[0] + 5 * width / 6f, location[1] + (height * 7 / 8f), location[0] + width / 2f, location[1] + (height * 7 / 8f), location[0] + width / 2f, location[1] + (height * 5 / 8f));
            animPath.close();
            // Second subpath: narrower loops reaching x = w/4 and 3w/4 between 5h/8 and the same
            // h/8 peak.
            animPath.moveTo(location[0] + width / 2f, location[1] + (height * 5 / 8f));
            animPath.cubicTo(location[0] + width / 2f, location[1] + height / 2f, location[0] + width / 4f, location[1] + height / 2f, location[0] + width / 4f, location[1] + (height * 3 / 8f));
            animPath.cubicTo(location[0] + width / 4f, location[1] + height / 4f, location[0] + width / 2f, location[1] + height / 4f, location[0] + width / 2f, (height / 8f) + location[1]);
            animPath.cubicTo(location[0] + width / 2f, location[1] + height / 4f, location[0] + 3 * width / 4f, location[1] + height / 4f, location[0] + 3 * width / 4f, (height * 3 / 8f) + location[1]);
            animPath.cubicTo(location[0] + 3 * width / 4f, location[1] + height / 2f, location[0] + width / 2f, location[1] + height / 2f, location[0] + width / 2f, (height * 5 / 8f) + location[1]);
            animPath.close();
            // Third subpath: a lens-shaped loop between 3h/4 and h/2, bulging right and then left
            // of the centre line.
            animPath.moveTo(location[0] + width / 2f, location[1] + (height * 3 / 4f));
            animPath.cubicTo(location[0] + 3 * width / 4f, location[1] + (height * 3 / 4f), location[0] + 7 * width / 8f, location[1] + height / 2f, location[0] + width / 2f, location[1] + height / 2f);
            animPath.cubicTo(location[0] + width / 8f, location[1] + height / 2f, location[0] + width / 4f, location[1] + (height * 3 / 4f), location[0] + width / 2f, location[1] + (height * 3 / 4f));
            animPath.close();

        } else {
            float extraSpace = 2.2f * cardHeight;
            animPath.reset();
            animPath.moveTo(width / 2f, extraSpace + height * 0.9f);
            animPath.lineTo(width / 2f, extraSpace + (height * 5 / 8f));
            animPath.cubicTo(width / 2f, extraSpace + (height * 7 / 8f), width / 6f, extraSpace + (height * 7 / 8f), width / 6f, extraSpace + height / 2f);
            animPath.cubicTo(width / 6f, extraSpace + height / 4f, width / 2f, extraSpace + height / 4f, width / 2f, extraSpace + (height / 8f));
            animPath.cubicTo(width / 2f, extraSpace + height / 4f, 5 * width / 6f, extraSpace + height / 4f, 5 * width / 6f, extraSpace + height / 2f);
            animPath.cubicTo(5 * width / 6f, extraSpace + (height * 7 / 8f), width / 2f, extraSpace + (height * 7 / 8f), width / 2f, extraSpace + (height * 5 / 8f));
            animPath.close();
            animPath.moveTo(width / 2f, extraSpace + (height * 5 / 8f));
            animPath.cubicTo(width / 2f, extraSpace + height / 2f, width / 4f, extraSpace + height / 2f, width / 4f, extraSpace + (height * 3 / 8f));
            animPath.cubicTo(width / 4f, extraSpace + height / 4f, width / 2f, extraSpace + height / 4f, width / 2f, extraSpace + (height / 8f));
            animPath.cubicTo(width / 2f, extraSpace + height / 4f, 3 * width / 4f, extraSpace + height / 4f, 3 * width / 4f, extraSpace + (height * 3 / 8f));
            animPath.cubicTo(3 * width / 4f, extraSpace + height / 2f, width / 2f, extraSpace + height / 2f, width / 2f, extraSpace + (height * 5 / 8f));
            animPath.close();
            animPath.moveTo(width / 2f, extraSpace + (height * 3 / 4f));
            animPath.cubicTo(3 * width / 4f, extraSpace + (height * 3 / 4f), 7 * width / 8f, extraSpace + height / 2f, width / 2f, extraSpace + height / 2f);
            animPath.cubicTo(width / 8f, extraSpace + height / 2f, width / 4f, extraSpace + (height * 3 / 4f), width / 2f, extraSpace + (height * 3 / 4f));
            animPath.close();
        }
    }


    /**
     * The board relayout is posted 60 ms later, so the dialog relayouts and updateLabels below
     * always run first. If uiHandler is null the board is not relaid out at all, but the dialogs
     * still are.
     */
    private void applyOrientationLock(String tag, boolean isOrientationChange) {

        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When locked, the stored orientation decides the layout; a value that is
                    // neither sensor landscape nor sensor portrait leaves the board untouched.
                    // When unlocked, the current configuration decides, and anything that is not
                    // landscape is handled as portrait.
                    if (GamePreferences.isOrientationLocked()) {
                        Log.d(tag, "Lock Orientation");
                        // Left-handed layouts use applyLayoutSizes/setUpLayout, right-handed ones
                        // use setUpLayoutParams/setUpLayout2. In both, landscape hides the ad and
                        // portrait resumes it.
                        if (GamePreferences.isLeftHanded()) {
                            Log.d(tag, "Left Hand");
                            if (GamePreferences.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                                hideAd();
                                Log.d(tag, "Landscape Orientation");
                                resizeBackground();
                                applyLandscapeBackground();
                                applyLayoutSizes();
                            } else if (GamePreferences.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                                resumeAd();
                                Log.d(tag, "Portrait Orientation");
                                resizeBackground2();
                                applyPortraitBackground();
                                setUpLayout(isOrientationChange);
                            }
                        } else {
                            Log.d(tag, "Right Hand");
                            if (GamePreferences.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                                hideAd();
                                Log.d(tag, "Landscape Orientation");
                                resizeBackground();
                                applyLandscapeBackground();
                                setUpLayoutParams();
                            } else if (GamePreferences.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                                resumeAd();
                                Log.d(tag, "Portrait Orientation");
                                resizeBackground2();
                                applyPortraitBackground();
                                setUpLayout2(isOrientationChange);
                            }
                        }
                    } else {
                        // Only the unlocked path hides the notification and reschedules the
                        // automatic hint.
                        hideNotification();
                        scheduleAutoHint(true);
                        Log.d(tag, "Unlock Orientation");
                        if (GamePreferences.isLeftHanded()) {
                            Log.d(tag, "Left Hand");
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                hideAd();
                                Log.d(tag, "Landscape Orientation");
                                resizeBackground();
                                applyLandscapeBackground();
                                applyLayoutSizes();
                            } else {
                                resumeAd();
                                Log.d(tag, "Portrait Orientation");
                                resizeBackground2();
                                applyPortraitBackground();
                                setUpLayout(isOrientationChange);
                            }
                        } else {
                            Log.d(tag, "Right Hand");
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                hideAd();
                                Log.d(tag, "Landscape Orientation");
                                resizeBackground();
                                applyLandscapeBackground();
                                setUpLayoutParams();
                            } else {
                                resumeAd();
                                Log.d(tag, "Portrait Orientation");
                                resizeBackground2();
                                applyPortraitBackground();
                                setUpLayout2(isOrientationChange);
                            }
                        }
                    }
                }
            }, 60);
        }

        // Only dialogs that were created and are currently showing are laid out again for the new
        // orientation.
        if (animator != null && animator.isShowing()) {
            animator.setupLayout();
        }

        if (adLoader != null && adLoader.isShowing()) {
            adLoader.setupLayout();
        }

        if (autoPlayer != null && autoPlayer.isShowing()) {
            autoPlayer.setupLayout();
        }
        if (scoreTracker != null && scoreTracker.isShowing()) {
            scoreTracker.setupLayout();
        }
        if (columnHelper != null && columnHelper.isShowing()) {
            columnHelper.setupLayout();
        }
        if (cardDealer != null && cardDealer.isShowing()) {
            cardDealer.setupContent();
        }
        if (dealDialog != null && dealDialog.isShowing()) {
            dealDialog.setupContent();
        }
        if (autoCompleteHelper != null && autoCompleteHelper.isShowing()) {
            autoCompleteHelper.setupLayout();
        }
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.inflateLayout();
        }
        if (scoreKeeper != null && scoreKeeper.isShowing()) {
            scoreKeeper.setupLayout();
        }
        if (board != null && board.isShowing()) {
            board.setupLayout();
        }
        if (newGameLauncher != null && newGameLauncher.isShowing()) {
            newGameLauncher.inflateLayout();
        }
        if (levelDialog != null && levelDialog.isShowing()) {
            levelDialog.setupLayout();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.setupContent();
        }

        updateLabels();

    }

}
