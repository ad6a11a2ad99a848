package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import app.storage.ChallengeDay;
import app.storage.Constants;
import app.storage.DailyChallenge;
import app.storage.GameStorage;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.AnimationCollectionDialog;
import dialogs.DailyChallengeDialog;
import dialogs.DailyRewardDialog;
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
import dialogs.SettingsDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import scheduling.Scheduler;
import utility.ActionCallback;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Game screen activity. It keeps the stock and waste card lists, the four foundation slots, the
 * dialogs it opens, and the score and hint state the animations below read and reset.
 */
public class PlayingSolitaire extends BaseActivity
        implements
        View.OnClickListener {
    ImageView stockView;
    CountDownTimer timer;
    /**
     * Static and possibly null. Every delayed step below checks it first and is silently skipped
     * when it is null.
     */
    public static Scheduler uiHandler;
    public static Scheduler adSettings;
    Scheduler callbackQueue;
    HowToPlayDialog cardDealer;
    WinningDealDialog scoreKeeper;
    ScoreDialog newGameLauncher;
    LanguageDialog confirmDialog;
    LevelUpDialog dealDialog;
    NoMoreMovesDialog autoCompleteHelper;
    DailyRewardDialog levelDialog;
    AnimationCollectionDialog autoPlayer;
    RemoveAdsDialog animator;
    SettingsDialog rewardedAd;
    PlayPopupDialog board;
    ResetConfirmDialog adLoader;
    NewAnimationDialog scoreTracker;
    NewDailyChallengeDialog columnHelper;
    DailyChallengeDialog dailyChallengeDialog;
    LinearLayout controlPanel;
    private boolean isPaused = false;
    private boolean animating5 = false;
    /**
     * Matches the 10000 ms length of the score timer, so a fresh game starts with a full interval.
     */
    private long remainingMillis = 10000L;
    private String[] cardNames;

    public static int cardWidth = ScreenUtils.scaleToHeight(49);
    /**
     * Keeps cards at a 49:74 width-to-height ratio with integer division. For example, a width of
     * 98 gives a height of 148.
     */
    public static int cardHeight = PlayingSolitaire.cardWidth * 74 / 49;
    ImageView wasteView;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    boolean showHintPath = true;
    public static int score = 0;
    int dealCount;
    int cycleCount;
    Handler handler = new Handler();
    ArrayList<PlayingCardView> animatedCards;
    long startTime;
    ArrayList<Long> timestamps;
    boolean animating4;
    private boolean hintVisible = false;
    int hintIndex2;
    boolean canRedo;
    boolean gameOver;
    boolean hasWon;
    private long lastTapTime;
    PlayingCardView selectedCard;
    ArrayList<MoveRecord> redoStack = new ArrayList();

    public ArrayList<PlayingCardView> stockCards = new ArrayList();

    public ArrayList<PlayingCardView> wasteCards = new ArrayList();

    boolean isFirstRun;
    ArrayList<FrameLayout> hintLayouts;
    ArrayList<AnimatorSet> animatorSets;
    ImageView wasteView2;
    ImageView wasteView3;
    ImageView boardView;
    boolean hintShowing = false;
    int hintIndex;
    int drawCount2 = 1;
    ArrayList<PlayingCardView> hintCards;
    boolean hasNotification;
    boolean animationUnlocked;

    /**
     * Shows one hint by case. With stock cards left, it slides the top stock card face down to the
     * next waste slot. With an empty stock but a non-empty waste, it glows the stock to suggest
     * recycling. With both empty, it only shows a toast.
     */
    private void showHint() {
        this.hintShowing = true;
        if (this.stockCards.size() > 0) {
            SoundManager.getInstance(this).playSound(SoundManager.soundHint);
            float[] animatedPosition = new float[2];
            float[] waiteCardPosition = new float[2];
            animatedPosition[0] = this.stockView.getX();
            animatedPosition[1] = this.stockView.getY();
            this.selectedCard = this.createCardAt(this.stockCards.get(0), animatedPosition, true);
            this.selectedCard.showBlindCardWithGlow();
            // The target slot depends on how many cards are already on the waste. With none it is
            // the first slot, with one the second, and with two or more the third.
            if (this.wasteCards.size() == 0) {
                waiteCardPosition[0] = this.wasteView.getX();
                waiteCardPosition[1] = this.wasteView.getY();
            } else if (this.wasteCards.size() == 1) {
                waiteCardPosition[0] = this.wasteView2.getX();
                waiteCardPosition[1] = this.wasteView2.getY();
            } else {
                waiteCardPosition[0] = this.wasteView3.getX();
                waiteCardPosition[1] = this.wasteView3.getY();
            }
            // Raised above the other cards so the sliding card is not hidden under them while it
            // moves.
            this.selectedCard.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator slideX = ObjectAnimator.ofFloat(this.selectedCard, View.X, new float[]{waiteCardPosition[0]});
            ObjectAnimator slideY = ObjectAnimator.ofFloat(this.selectedCard, View.Y, new float[]{waiteCardPosition[1]});
            animatorSet.playTogether(slideX, slideY);
            animatorSet.setDuration(this.startTime);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The sliding copy is only a preview. Hiding it leaves the real stock
                    // untouched. The controls come back and hintShowing is cleared only once the
                    // slide ends.
                    PlayingSolitaire.this.selectedCard.setVisibility(View.INVISIBLE);
                    PlayingSolitaire.this.controlPanel.setEnabled(true);
                    PlayingSolitaire.this.hintShowing = false;
                }
            });
            animatorSet.start();
        } else if (this.stockCards.size() == 0 && this.wasteCards.size() > 0) {
            SoundManager.getInstance(this).playSound(SoundManager.soundHint);
            this.boardView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight);
            this.boardView.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
            this.boardView.setImageResource(R.drawable.iv_glow);
            this.boardView.setX(this.stockView.getX());
            this.boardView.setY(this.stockView.getY());
            this.boardView.setScaleX(1.15f);
            this.boardView.setScaleY(1.15f);
            ((FrameLayout) this.findViewById(R.id.frmInnerMain)).addView((View) this.boardView, 0, (ViewGroup.LayoutParams) layoutParams);
            this.boardView.bringToFront();

            // Glow over the empty stock pile to point at recycling the waste
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.boardView, View.ALPHA, (float) 0.5f, (float) 1.0f).setDuration((long) 1000);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.boardView, View.ALPHA, (float) 1.0f, (float) 0.0f).setDuration((long) 500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(new Animator[]{fadeIn, fadeOut});
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    PlayingSolitaire.this.boardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PlayingSolitaire.this.boardView.clearAnimation();
                    PlayingSolitaire.this.boardView.setVisibility(View.INVISIBLE);
                    // Removes itself only if it is still attached, so a second end callback cannot
                    // fail on a detached view.
                    if (PlayingSolitaire.this.boardView.getParent() != null) {
                        ((ViewGroup) PlayingSolitaire.this.boardView.getParent()).removeView((View) PlayingSolitaire.this.boardView);
                    }
                    PlayingSolitaire.this.hintShowing = false;
                    PlayingSolitaire.this.controlPanel.setEnabled(true);
                    PlayingSolitaire.this.animating4 = false;
                }
            });
        } else {
            Toast.makeText(this.getApplicationContext(), (CharSequence) this.getResources().getString(R.string.no_use_full), (int) 1).show();
        }
    }

    // Deducts 2 points from the score every 10 seconds while the game runs
    private void startScoreTimer() {
        this.timer = new CountDownTimer(10000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or an animation cancels the countdown. A cancelled CountDownTimer never
                // reaches onFinish, so no points are lost while paused.
                if (!PlayingSolitaire.this.isPaused && !PlayingSolitaire.this.animating5) {
                    // Records the time left in the current 10 s interval.
                    PlayingSolitaire.this.remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                PlayingSolitaire.score = PlayingSolitaire.score - 2;
                // Score is clamped at zero. For example, 1 - 2 = -1 is stored as 0.
                if (PlayingSolitaire.score < 0) {
                    PlayingSolitaire.score = 0;
                }
                TextView scoreView = (TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue);
                scoreView.setText(score + "");
                // Each finished interval starts the next one, so deductions continue until a tick
                // cancels the chain.
                PlayingSolitaire.this.startScoreTimer();
            }
        }.start();
    }

    /**
     * Drives automatic play. It first works through queued moves in redoStack. When none are
     * queued and hintVisible is set, it draws a card and runs again after 150 ms. The loop ends
     * once both are false or uiHandler is null.
     */
    private void continueMoves() {
        this.buildHintMoves();
        if (this.redoStack.size() > 0) {
            this.moveTopCard();
        } else if (this.hintVisible) {
            this.drawOneCard(150);
            if (this.uiHandler != null) {
                this.uiHandler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        PlayingSolitaire.this.continueMoves();
                    }
                }, (long) 150);
            }
        }
    }

    private void createHintView() {
        // This local shadows the static cardWidth. It is used only as the divisor for the arrow
        // size below.
        int cardWidth = ScreenUtils.scaleToHeight(49);
        int cardHeight2 = PlayingSolitaire.cardWidth * 74 / 49;
        FrameLayout hintLayout = new FrameLayout(this);
        hintLayout.setLayoutParams((ViewGroup.LayoutParams) new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight));
        hintLayout.setX(this.stockView.getX());
        hintLayout.setY(this.stockView.getY());
        hintLayout.setClipChildren(false);
        hintLayout.setClipToPadding(false);
        ImageView hintGlowView = new ImageView(this);
        // Gravity 17 is CENTER, so the glow sits centered on the card. Visibility 4 is INVISIBLE,
        // and 0 is VISIBLE.
        hintGlowView.setLayoutParams((ViewGroup.LayoutParams) new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight, 17));
        hintGlowView.setImageResource(R.drawable.iv_glow);
        hintGlowView.setScaleX(1.15f);
        hintGlowView.setScaleY(1.15f);
        hintGlowView.setVisibility(4);
        hintLayout.addView((View) hintGlowView);
        ImageView arrowView = new ImageView(this);
        // Scales the arrow with the card width. While the static width still equals
        // scaleToHeight(49), this is just scaleToHeight(31).
        int arrowWidth = PlayingSolitaire.cardWidth * ScreenUtils.scaleToHeight(31) / cardWidth;
        // Height is width / 0.6263. For example, a width of 31 gives (int) 49.49 = 49. Gravity 49
        // is TOP | CENTER_HORIZONTAL.
        arrowView.setLayoutParams((ViewGroup.LayoutParams) new FrameLayout.LayoutParams(arrowWidth, (int) ((double) arrowWidth / 0.6263), 49));
        arrowView.setImageResource(R.drawable.iv_arrow_auto_hints);
        arrowView.setVisibility(4);
        hintLayout.addView((View) arrowView);
        hintLayout.setVisibility(0);
        ((FrameLayout) this.findViewById(R.id.frmHintsView)).addView((View) hintLayout);
        AnimatorSet animatorSet = new AnimatorSet();
        if (GamePreferences.isHintBounceEnabled()) {
            hintGlowView.setVisibility(0);
            arrowView.setVisibility(0);
            ObjectAnimator glowAnim = ObjectAnimator.ofFloat(hintGlowView, View.ALPHA, 0.5f, 1.0f, 0.5f);
            glowAnim.setDuration(1000L);
            // A repeat count of -1 is INFINITE and mode 1 is RESTART. These loops run until their
            // set is cancelled.
            glowAnim.setRepeatCount(-1);
            glowAnim.setRepeatMode(1);
            // The arrow bobs just below the card, from cardHeight down by scaleToHeight(20) and
            // back.
            ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(arrowView, View.Y, (float) PlayingSolitaire.cardHeight, (float) PlayingSolitaire.cardHeight + ScreenUtils.scaleToHeight(20), (float) PlayingSolitaire.cardHeight);
            bounceAnim.setDuration(1000L);
            bounceAnim.setRepeatCount(-1);
            bounceAnim.setRepeatMode(1);
            animatorSet.playTogether(glowAnim, bounceAnim);
        } else {
            hintGlowView.setVisibility(0);
            ObjectAnimator glowAnim = ObjectAnimator.ofFloat(hintGlowView, View.ALPHA, 0.5f, 1.0f, 0.5f);
            glowAnim.setDuration(1000L);
            glowAnim.setRepeatCount(-1);
            glowAnim.setRepeatMode(1);
            animatorSet.playTogether(glowAnim);
        }
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // Stored so the layout and its endless animation can be found again later.
        this.hintLayouts.add(hintLayout);
        this.animatorSets.add(animatorSet);
    }

    private void hideAutoComplete() {
        this.findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d((String) "AUTO_COMPLETE", (String) "GONE 9612 : ");
        // hasWon makes this run once per game. startGame clears it.
        if (this.hasWon) {
            return;
        }
        this.hasWon = true;
        Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), (int) R.anim.anim_header_down_up);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The next game starts only after the header animation finishes.
                PlayingSolitaire.this.startNewGame();
                PlayingSolitaire.this.findViewById(R.id.linCongratulation).setVisibility(View.INVISIBLE);
                PlayingSolitaire.this.findViewById(R.id.linLevelAnim).setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.findViewById((int) R.id.frmHeaderLevel).startAnimation(animation);
    }

    /**
     * Maps a foundation pile to its slot view. It returns null for a null pile.
     */
    private ImageView getPileView(FoundationPile pile) {
        if (pile == FoundationPile.ONE) {
            return this.foundationView1;
        }
        if (pile == FoundationPile.TWO) {
            return this.foundationView2;
        }
        if (pile == FoundationPile.THREE) {
            return this.foundationView3;
        }
        if (pile == FoundationPile.FOUR) {
            return this.foundationView4;
        }
        return null;
    }


    /**
     * The four foundation piles, in the order of foundationView1 to foundationView4.
     */
    public static enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    private void initGame() {
        this.animator = new RemoveAdsDialog(this);
        this.adLoader = new ResetConfirmDialog(this);
        this.autoPlayer = new AnimationCollectionDialog(this);
        this.scoreTracker = new NewAnimationDialog(this);
        this.columnHelper = new NewDailyChallengeDialog(this);
        this.cardDealer = new HowToPlayDialog(this);
        this.dealDialog = new LevelUpDialog(this);
        this.autoCompleteHelper = new NoMoreMovesDialog(this);
        this.dailyChallengeDialog = new DailyChallengeDialog(this);
        this.scoreKeeper = new WinningDealDialog(this);
        this.board = new PlayPopupDialog(this);
        this.newGameLauncher = new ScoreDialog(this);
        this.levelDialog = new DailyRewardDialog(this);
        this.confirmDialog = new LanguageDialog(this);
        // With no saved game, the board, score, timers and replay are reset before anything is
        // shown.
        if (GameStorage.readSave(this) == null) {
            ReplayStorage.deleteReplay(this);
            this.isFirstRun = false;
            this.showHintPath = true;
            this.resetTimer();
            score = 0;
            this.stopTimer2();
            this.stopTimer3();
            TextView scoreView = (TextView) this.findViewById(R.id.tvScoreValue);
            scoreView.setText((CharSequence) "0");
            this.resetGame();
            this.refreshLayout(false, false, 0);
        }
        if (this.uiHandler != null) {
            // Everything below waits 2000 ms and then fades in the main frame.
            this.uiHandler.schedule(new Runnable() {

                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(PlayingSolitaire.this.getApplicationContext(), (int) R.anim.fadein);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The stored orientation setting is applied when the fade-in starts.
                            PlayingSolitaire.this.setRequestedOrientation(GamePreferences.getOrientationSetting());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            PlayingSolitaire.this.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
                            PlayingSolitaire.this.scheduleNotifications();
                            PlayingSolitaire.this.fetchMessagingToken();
                            // Any tutorial step below 7 is moved to 7, so this block runs once.
                            // Only step 0 shows the how-to dialog.
                            if (7 > GamePreferences.getTutorialStep()) {
                                if (GamePreferences.getTutorialStep() == 0) {
                                    // Setting gameOver here keeps the daily challenge prompt from
                                    // also opening over the tutorial dialog.
                                    PlayingSolitaire.this.gameOver = true;
                                    PlayingSolitaire.this.cardDealer = new HowToPlayDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                        }
                                    });
                                    PlayingSolitaire.this.cardDealer.showSafely();
                                }
                                GamePreferences.setTutorialStep(7);
                            }
                            PlayingSolitaire.this.checkForUpdate();
                            if (PlayingSolitaire.this.uiHandler != null) {
                                PlayingSolitaire.this.uiHandler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GamePreferences.isAutoHintEnabled()) {
                                            PlayingSolitaire.this.startAutoHint();
                                        } else if (!PlayingSolitaire.this.gameOver) {
                                            // Uses the last entry of ScreenUtils.activeAnimations,
                                            // so the list must not be empty here.
                                            ArrayList<ChallengeDay> dayList2 = ((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getDateList();
                                            // Zero-based index into the date list, (currentDate -
                                            // 1) + (minimumDayOfMonth - 1). For example, current
                                            // date 5 and minimum day 3 give index 4 + 2 = 6.
                                            int dayPosition2 = ((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getCurrentDate() - 1 + (((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getMinimumDayOfMonth() - 1);
                                            int dayNumber2 = ((ChallengeDay) dayList2.get(dayPosition2)).getDate();
                                            ArrayList<ChallengeDay> dayList3 = ((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getDateList();
                                            int completionPosition = ((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getCurrentDate() - 1 + (((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getMinimumDayOfMonth() - 1);
                                            boolean completed = ((ChallengeDay) dayList3.get(completionPosition)).isComplete();
                                            // Months are 1-based, so month 1 maps to cardNames[0].
                                            String monthName = PlayingSolitaire.this.cardNames[((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getCurrentMonth() - 1];
                                            // The challenge hint is offered only for an unfinished
                                            // day and only with auto-complete enabled.
                                            if (!completed && GamePreferences.isAutoCompleteEnabled()) {
                                                PlayingSolitaire.this.showCardHint(dayNumber2, monthName, ((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getCurrentDate() - 1 + (((DailyChallenge) ScreenUtils.activeAnimations.get((int) (ScreenUtils.activeAnimations.size() - 1))).getMinimumDayOfMonth() - 1), ScreenUtils.activeAnimations.size() - 1);
                                            }
                                        }
                                    }
                                }, (long) 100);
                            }
                        }
                    });
                    PlayingSolitaire.this.findViewById(R.id.frm_main).startAnimation(animation);
                }
            }, (long) 2000);
        }
    }

    /**
     * Plays the last card of the first queued record. If that card cannot be stacked, nothing is
     * scheduled and the queue stays as it is.
     */
    private void moveTopCard() {
        if (this.redoStack.get((int) 0).getCards() != null && this.redoStack.get((int) 0).getCards().size() > 0) {
            PlayingCardView cardView = (PlayingCardView) this.redoStack.get((int) 0).getCards().get(this.redoStack.get((int) 0).getCards().size() - 1);
            if (this.canStackOnPile(cardView)) {
                this.checkAndMoveCard(cardView, 150, null);
                if (this.uiHandler != null) {
                    this.uiHandler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The record is dropped only after the 150 ms move has had time to
                            // run. The next record is then played, or automatic play resumes when
                            // the queue is empty.
                            PlayingSolitaire.this.redoStack.remove(0);
                            if (PlayingSolitaire.this.redoStack.size() > 0) {
                                PlayingSolitaire.this.moveTopCard();
                            } else {
                                PlayingSolitaire.this.continueMoves();
                            }
                        }
                    }, (long) 150);
                }
            }
        }
    }

    private void startGame(ResultCallback listener) {
        if (!GamePreferences.isOrientationLocked()) {
            // Orientation 2 is landscape. While dealing, the screen stays within the current
            // orientation family, 6 being sensor landscape and 7 sensor portrait, unless the user
            // locked orientation.
            if (this.getResources().getConfiguration().orientation == 2) {
                this.setRequestedOrientation(6);
            } else {
                this.setRequestedOrientation(7);
            }
        }
        this.hideFooterAnimated();
        View todo = this.findViewById(R.id.tvNotification);
        todo.setVisibility(View.INVISIBLE);
        this.clearAnimations();
        // Re-arms the one-time win handling in hideAutoComplete.
        this.hasWon = false;
        this.stopTimer2();
        this.stopTimer3();
        this.stopTimer();
        this.saveGameStats();
        this.hasNotification = false;
        this.postUiUpdate(Constants.DEFAULT_DELAY, true);
        View autoComplete = this.findViewById(R.id.tvAutoComplete);
        autoComplete.setVisibility(View.GONE);
        Log.d((String) "AUTO_COMPLETE", (String) "GONE 9118 : ");
        SoundManager.getInstance(this).playSound(SoundManager.soundWin);
        // Without the intro animation, the listener goes straight to the level animation.
        // Otherwise it is handed to the delayed shrink task below.
        if (!GamePreferences.isIntroAnimationEnabled()) {
            this.showLevelAnimation(false, listener);
        } else {
            int i;
            int diss;
            this.showLevelAnimation(true, null);
            this.canRedo = true;
            for (int i2 = 0; i2 < 52; ++i2) {
                // Staggers the 52 cards by 120 ms each. For example, card 0 starts at 0 ms and
                // card 51 at 6120 ms.
                this.timestamps.add((long) 120 * i2);
            }
            this.findViewById(R.id.frmCenterCards1).setScaleX(1.0f);
            this.findViewById(R.id.frmCenterCards1).setScaleY(1.0f);
            this.findViewById(R.id.frmCenterCards1).setVisibility(View.VISIBLE);
            // The 52 deal cards are built once and reused. Later deals only refresh their faces,
            // hide them and reshuffle them.
            if (this.animatedCards == null || this.animatedCards.size() == 0) {
                this.animatedCards = new ArrayList();
                for (int i3 = 0; i3 < 52; ++i3) {
                    PlayingCardView cardView = new PlayingCardView(this);

                    cardView.setupCard(PlayingCardView.cardCodes[i3], cardHeight, cardWidth);
                    cardView.setLayoutParams((ViewGroup.LayoutParams) new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight));
                    ((FrameLayout) this.findViewById(R.id.frmCenterCards1)).addView((View) cardView);
                    this.animatedCards.add(cardView);
                }
            }
            // The first card animated is the last one in the shuffled list.
            this.hintIndex2 = this.animatedCards.size() - 1;
            ((FrameLayout) this.findViewById(R.id.frmCenterCards1)).bringToFront();
            for (i = 0; i < this.animatedCards.size(); ++i) {
                this.animatedCards.get(i).updateCardFace();
                this.animatedCards.get(i).setVisibility(View.INVISIBLE);
            }
            Collections.shuffle(this.animatedCards);
            // Split the deal animations into already unlocked and still locked ones
            ArrayList<Integer> list = new ArrayList<Integer>();
            ArrayList<Integer> list2 = new ArrayList<Integer>();
            // Animation ids run from 0 to 11. The key "iv_animation_<id>" set to true means
            // unlocked.
            for (i = 0; i < 12; ++i) {
                if (GamePreferences.getBooleanByKey("iv_animation_" + i)) {
                    list.add(i);
                    continue;
                }
                list2.add(i);
            }
            // Every 8th game a locked animation is picked and unlocked
            long grandTotal = GamePreferences.getPlayCount() + GamePreferences.getWinCount();
            // When this is not the 8th game, or nothing is left to unlock, a random already
            // unlocked animation is used.
            if (list.size() > 0) {
                int iss;
                // For example, 10 plays plus 6 wins gives 16, and 16 % 8 == 0.
                if (grandTotal % 8L == 0L && list2.size() > 0) {
                    iss = new Random().nextInt(list2.size());
                    diss = (Integer) list2.get(iss);
                    list.add((Integer) list2.get(iss));
                    list2.remove(iss);
                } else {
                    iss = new Random().nextInt(list.size());
                    diss = (Integer) list.get(iss);
                }
            } else if (list2.size() > 0) {
                // diss briefly holds the list index and is then set back to the animation id.
                diss = new Random().nextInt(list2.size());
                i = (Integer) list2.get(diss);
                list.add((Integer) list2.get(diss));
                list2.remove(diss);
                diss = i;
            } else {
                diss = 0;
            }
            // A newly picked locked animation is saved as unlocked. animationUnlocked and
            // cycleCount record it for this deal.
            if (!GamePreferences.getBooleanByKey("iv_animation_" + diss)) {
                GamePreferences.setBooleanByKey("iv_animation_" + diss, true);
                this.animationUnlocked = true;
                this.cycleCount = diss;
            }

            // Each animation id selects the card path for the deal.
            if (diss == 0) {
                this.buildDiamondPath();
            } else if (diss == 1) {
                this.buildHeartPath();
            } else if (diss == 2) {
                this.buildOverlayPath();
            } else if (diss == 3) {
                this.buildCirclePath();
            } else if (diss == 4) {
                this.buildArcPath();
            } else if (diss == 5) {
                this.updateTrianglePath();
            } else if (diss == 6) {
                this.updateStarPath();
            } else if (diss == 7) {
                this.buildPentagonPath();
            } else if (diss == 8) {
                this.buildHexagonPath();
            } else if (diss == 9) {
                this.buildOctagonPath();
            } else if (diss == 10) {
                this.buildHintPath();
            } else if (diss == 11) {
                this.buildCrossPath();
            }
            // Starts the deal with the first card at the first timestamp.
            this.animateCardAlongPath(this.animatedCards.get(this.hintIndex2), this.timestamps.get((int) 0), new ResultCallback() {


                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
            // The center pile grows to 1.2 and then shrinks to nothing over 1500 ms.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.findViewById(R.id.frmCenterCards1), View.SCALE_X, new float[]{1.0f, 1.2f, 0.0f});
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.findViewById(R.id.frmCenterCards1), View.SCALE_Y, new float[]{1.0f, 1.2f, 0.0f});
            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(new Animator[]{scaleXAnim, scaleYAnim});
            scaleAnim.setDuration((long) 1500);
            scaleAnim.setInterpolator(new LinearInterpolator());
            if (this.uiHandler != null) {
                // The shrink starts 5000 ms later and also carries the caller's listener. When
                // uiHandler is null, neither runs.
                this.uiHandler.schedule(new StartAnimationTask(this, scaleAnim, listener), (long) 5000);
            }
        }
    }



}
