package com.brasanex.solitaire;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.Scheduler;
import app.storage.ChallengeDay;
import app.storage.GameStorage;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.AnimationCollectionDialog;
import dialogs.DailyChallengeDialog;
import dialogs.DailyRewardDialog;
import dialogs.HowToPlayDialog;
import dialogs.LanguageDialog;
import dialogs.PlayPopupDialog;
import dialogs.RemoveAdsDialog;
import dialogs.ResetConfirmDialog;
import dialogs.SettingsDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import utility.ActionCallback;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Main play screen. A single click handler serves the footer buttons, the stock, the control
 * panel, the auto-complete button and the board area. Each branch applies its own guards before
 * acting.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen. Delayed replay work is posted
     * through it.
     */
    public static Scheduler uiHandler;

    LinearLayout controlPanel;

    ImageView stockView;
    ImageView wasteView2;
    ImageView wasteView3;
    ImageView foundationView4;

    ImageView autoPlayButton;
    ImageView boardView;

    /**
     * Game mode value used for a new deal.
     */
    int drawCount = 0;

    /**
     * Game mode value used for a winning deal.
     */
    int drawCount2 = 1;

    /**
     * Current selected game mode.
     */
    int gameMode = 0;

    boolean hintShowing;

    private static int baseDelay = 100;

    /**
     * Dialog handling settings.
     */
    SettingsDialog rewardedAd;

    /**
     * Dialog for changing the language.
     */
    LanguageDialog confirmDialog;

    /**
     * Dialog hosting remove-ads flow.
     */
    RemoveAdsDialog animator;

    /**
     * Dialog for picking a daily challenge deal.
     */
    DailyRewardDialog levelDialog;

    WinningDealDialog scoreKeeper;

    /**
     * Dialog for animation style picking.
     */
    AnimationCollectionDialog autoPlayer;

    ResetConfirmDialog adLoader;

    /**
     * Dialog showing rules and controls.
     */
    HowToPlayDialog cardDealer;

    DailyChallengeDialog dailyChallengeDialog;

    /**
     * Dialog for game session controls (new deal/daily actions).
     */
    PlayPopupDialog board;

    /**
     * Vibrator instance for tactile gameplay feedback.
     */
    Vibrator vibrator;

    /**
     * Base card dimension scaled to the screen.
     */
    public static int cardHeight;

    /**
     * Card dimension derived from the base one at a 74:49 ratio.
     */
    public static int cardWidth = (cardHeight = ScreenUtils.scaleToHeight(49)) * 74 / 49;

    /**
     * Static score, shared across instances. Each new deal or replay resets it to 0 along with the
     * score label.
     */
    public static int score = 0;

    /**
     * Aspect ratio used to keep card artwork proportional.
     */
    public static float cardAspectRatio = 0.6622f;

    /**
     * Card list of the chosen daily challenge deal.
     */
    ArrayList<String> savedStates;

    /**
     * While set, the footer buttons, the control panel and the auto-complete button ignore taps.
     */
    public static boolean autoPlay = false;

    public static boolean animating = false;

    ArrayList<MoveRecord> undoStack = new ArrayList<>();

    ArrayList<MoveRecord> redoStack = new ArrayList<>();

    private long gameStartTime;

    /**
     * Stock pile cards.
     */
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();

    /**
     * Waste pile cards.
     */
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();

    /**
     * Indicates whether the first player move has started.
     */
    boolean gameStarted = false;

    boolean dragging = false;

    boolean isFirstRun = true;

    long startTime;

    long startTime2;

    boolean isDealing = false;

    private boolean animating2 = false;

    int moveCount = 0;

    boolean autoCompleteFlag;

    boolean animating4;

    /**
     * True while a daily challenge deal is being played.
     */
    boolean gameStarted2;

    PlayingCardView draggedCard;

    /**
     * Index of the chosen daily challenge within its group.
     */
    private int cardIndex;

    /**
     * Group index of the chosen daily challenge.
     */
    private int columnIndex;

    private ImageView backButton;

    boolean gameOver;
    @Override
    public void onClick(View v) {
        if (v.getId()  == R.id.linSetting) {
            if(autoPlay){
                return;
            }

            // The footer only becomes GONE when its slide-out animation ends. A tap made during
            // that animation still passes this check.
            if(findViewById(R.id.linFooter).getVisibility() != View.VISIBLE){
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            // The timestamp is taken before the open-dialog check, so a tap refused because the
            // dialog is already showing still restarts the click window.
            lastClickTime = SystemClock.elapsedRealtime();

            if (rewardedAd != null && rewardedAd.isShowing()) {
                return;
            }
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_CLICK);
            // Stop all timers
            stopTimer2();
            stopTimer3();
            // Every timer is stopped while a dialog is open. The close listener restarts them only
            // for a game in progress.
            stopTimer();
            
            rewardedAd = new SettingsDialog(this).setOnTapToMoveListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Tap-to-move and card drag must never both be off. Switching this one off
                    // while drag is already off forces the value back to true and shows a notice,
                    // and the forced value is what gets saved below.
                    if (!value && !GamePreferences.isCardDragEnabled()) {
                        value = true;
                        adLoader = new ResetConfirmDialog(PlayingSolitaire.this)
                                .setResetLabel(getResources().getString(R.string.oops))
                                .setResetDescription(getResources().getString(R.string.either_tap_to_move))
                                .setNoButton(getResources().getString(R.string.ok), R.drawable.click_btn_green, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                });
                        adLoader.showImmersive();
                    }

                    GamePreferences.setTapToMoveEnabled(value);
                }
            }).setOnCardDragListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Mirror of the tap-to-move rule: card drag can't be switched off while
                    // tap-to-move is off. The forced true is what reaches setCardDragEnabled.
                    if (!value && !GamePreferences.isTapToMoveEnabled()) {
                        value = true;
                        adLoader = new ResetConfirmDialog(PlayingSolitaire.this)
                                .setResetLabel(getResources().getString(R.string.oops))
                                .setResetDescription(getResources().getString(R.string.either_tap_to_move))
                                .setNoButton(getResources().getString(R.string.ok), R.drawable.click_btn_green, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                });
                        adLoader.showImmersive();
                    }
                    GamePreferences.setCardDragEnabled(value);
                }
            }).setOnAutoCompleteListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Auto-complete off hides the button at once. On, it asks checkAutoComplete
                    // whether the button should show.
                    if (!value) {
                        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                        Log.d("AUTO_COMPLETE", "GONE 3202 : ");
                    } else {
                        checkAutoComplete();
                    }
                }
            }).setOnQuickPlayListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Quick play works the other way round: switching it on hides the
                    // auto-complete button, and switching it off re-checks.
                    if (value) {
                        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                        Log.d("AUTO_COMPLETE", "GONE 3213 : ");
                    } else {
                        checkAutoComplete();
                    }
                }
            }).setOnCardSpotListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    applyCardSpotTheme();
                }
            }).setOnCloseListener(new ActionCallback() {
                @Override
                public void onComplete() {
                        // Timers resume only if a game has started and is running. Otherwise they
                        // stay stopped until the next move starts them.
                        if(gameStarted && dragging) {
                            startTimer();
                            startCountdown();
                            scheduleAutoHint(true);
                        }
                }
                }).setOnLeftHandModeListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    applyOrientationLock("Left_Hand_Click", false);
                }
            }).setOnRemoveAdsListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    animator = new RemoveAdsDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                    animator.showPopup();
                }
            }).setOnHowToPlayListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    cardDealer = new HowToPlayDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                    cardDealer.showSafely();
                }
            }).setOnWinningDealListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    scoreKeeper = new WinningDealDialog(PlayingSolitaire.this);
                    scoreKeeper.showSafely();
                }
            }).setOnAnimationCollectionListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    autoPlayer = new AnimationCollectionDialog(PlayingSolitaire.this);
                    autoPlayer.showImmersive();
                }
            }).setOnLanguageListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    confirmDialog = new LanguageDialog(PlayingSolitaire.this).setApplyListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    }).setLanguageListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // rewardedAd is the settings dialog this language dialog was opened
                            // from. Its labels and this screen's are redrawn in the new language.
                            rewardedAd.refreshLabels();
                            updateLabels();
                        }
                    });
                    confirmDialog.showSafely();
                }
            });
        } else if (v.getId()  == R.id.linPlay) {
            if(autoPlay){
                return;
            }
            if(findViewById(R.id.linFooter).getVisibility() != View.VISIBLE){
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (board != null && board.isShowing()) {
                return;
            }
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_CLICK);
            // Stop all timers
            stopTimer2();
            stopTimer3();
            stopTimer();
            // Two versions of the same popup. Only this one, with no replay stored, omits the
            // Replay action; all other listeners match the branch below and must be changed
            // together.
            if (ReplayStorage.readReplay(this) == null) {
                board = new PlayPopupDialog(this, ScreenUtils.activeAnimations).setWinningDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Winning deal uses drawCount2 and deals through startDealAnimation, while
                        // a new deal uses drawCount and animateRefresh.
                        gameMode = drawCount2;

                        // Reset all game state and timers
                        gameStarted2 = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopTimer2();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        startDealAnimation(false, false, 200, true);

                    }
                }).setDailyListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        levelDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.activeAnimations).setOnCloseListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                            }
                        }).setOnPlayListener(new ActionCallback() {
                            @Override
                            public void onProgress(int i, int i1) {
                                super.onProgress(i, i1);
                                // A daily challenge replaces the current game, so the saved game
                                // and the replay are deleted first. Resume and Replay then can't
                                // bring back the previous deal.
                                GameStorage.deleteSave(PlayingSolitaire.this);
                                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                                gameStarted2 = true;

                                // i is the group index and i1 the index within that group. They
                                // are stored crosswise, as columnIndex and cardIndex.
                                cardIndex = i1;
                                columnIndex = i;

                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopTimer2();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame(); // Clear existing cards and state

                                // A missing and an empty card list are handled alike: a shuffled
                                // deal is created and stored on the day, then saved through
                                // saveGame2. Replaying the same day therefore gets the same deal.
                                if (((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList() == null || ((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList().size() <= 0) {
                                    ArrayList<String> cardViews = createShuffledDeal();
                                    ((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).setCardList(new ArrayList<>(cardViews));
                                    saveGame2();
                                }
                                // savedStates is a separate list holding the day's cards. Later
                                // changes to it do not alter the list stored on the ChallengeDay.
                                savedStates = new ArrayList<>();
                                savedStates.addAll(((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList());
                                animateRefresh(false, true);
                            }
                        });
                        levelDialog.showSafely();
                    }
                }).setCloseListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                    if(gameStarted && dragging) {
                        startTimer();
                        startCountdown();
                        scheduleAutoHint(true);
                    }
                    }
                }).setNewDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        gameMode = drawCount;

                        // Reset all game state and timers
                        gameStarted2 = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopTimer2();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        animateRefresh(false, false);
                    }
                });
                board.showImmersive();
            } else {
                board = new PlayPopupDialog(this, ScreenUtils.activeAnimations).setWinningDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        gameMode = drawCount2;

                        // Reset all game state and timers
                        gameStarted2 = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopTimer2();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        startDealAnimation(false, false, 200, true);
                    }
                }).setDailyListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        levelDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.activeAnimations).setOnCloseListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                            }
                        }).setOnPlayListener(new ActionCallback() {
                            @Override
                            public void onProgress(int i, int i1) {
                                super.onProgress(i, i1);
                                GameStorage.deleteSave(PlayingSolitaire.this);
                                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                                gameStarted2 = true;

                                cardIndex = i1;
                                columnIndex = i;

                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopTimer2();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame(); // Clear existing cards and state

                                // Same daily-challenge setup as in the branch without a replay.
                                // The two must be kept in step.
                                if (((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList() == null || ((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList().size() <= 0) {
                                    ArrayList<String> cardViews = createShuffledDeal();
                                    ((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).setCardList(new ArrayList<>(cardViews));
                                    saveGame2();
                                }
                                savedStates = new ArrayList<>();
                                savedStates.addAll(((ChallengeDay) ScreenUtils.activeAnimations.get(i).getDays().get(i1)).getCardList());
                                animateRefresh(false, true);
                            }
                        });
                        levelDialog.showSafely();
                    }
                }).setCloseListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                    if(gameStarted && dragging) {
                        startTimer();
                        startCountdown();
                        scheduleAutoHint(true);
                    }
                    }
                }).setNewDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        gameMode = drawCount;

                        // Reset all game state and timers
                        gameStarted2 = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopTimer2();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        animateRefresh(false, false);
                    }
                }).setReplayListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        stopTimer2();

                        resetGame(); // Clear existing cards and state
                        // Replay restarts after a 100 ms delay on uiHandler. If uiHandler is null,
                        // nothing is posted and the board stays cleared.
                        if (uiHandler != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateRefresh(true, false);
                                }
                            }, 100);
                        }
                    }
                });
                board.showImmersive();
            }
        } else if (v.getId()  == R.id.linTheme) {
            if(autoPlay){
                return;
            }
            if(findViewById(R.id.linFooter).getVisibility() != View.VISIBLE){
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_CLICK);
            Intent i = new Intent(this, Theme.class);
            startActivity(i);
        } else if (v == controlPanel) {
            if (findViewById(R.id.linFooter).getVisibility() != View.VISIBLE) {
                return;
            }
            // Refused while a deal animation, a hint or autoplay is running, and whenever
            // autoCompleteFlag is false.
            if (isDealing || hintShowing || autoPlay) {
                return;
            }
            if (!autoCompleteFlag) {
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(this).playSound(SoundManager.SOUND_CLICK);

            clearAnimations();


            // First move of a deal: start the clock and count one game played in the current draw
            // mode's stats. The streak is reset unless the previous game was won. Because
            // gameStarted becomes true here, this counting runs once per deal, whichever handler
            // sees the first move.
            if (!gameStarted) {
                startTimer();    // start the timer on the first move
                gameStarted = true;
                dragging = true;
                startScoreTimer();
                // Count the game as played once per game
                if (GamePreferences.isDrawThree()) {
                    long played = GamePreferences.getDrawThreePlayed();
                    GamePreferences.setDrawThreePlayed(played + 1);

                    // Reset the win streak unless the last game was won
                    if (!GamePreferences.isDrawThreeLastWon()) {
                        GamePreferences.setDrawThreeWinStreak(0);
                    }

                } else {
                    long played = GamePreferences.getDrawOnePlayed();
                    GamePreferences.setDrawOnePlayed(played + 1);

                    // Reset the win streak unless the last game was won
                    if (!GamePreferences.isDrawOneLastWon()) {
                        GamePreferences.setDrawOneWinStreak(0);
                    }
                }


                // Clear the stored result flags so the win or loss flow can run again for this
                // deal.
                GamePreferences.setGameWon(false);
                GamePreferences.setGameLost(false);
                GamePreferences.setResultShown(false);

            } else {
                // The game started earlier but is paused (dragging false), so only restart the
                // clocks. Nothing is added to the played count.
                if (gameStarted && !dragging) {
                    startTimer();
                    gameStarted = true;
                    dragging = true;
                    startScoreTimer();
                }

            }

            // After one accepted tap the panel stays disabled until something enables it again, so
            // repeat taps are dropped.
            controlPanel.setEnabled(false);
            // Undo history is cleared after this action, so earlier moves can no longer be undone.
            // The clear() also empties the old list for anything still holding a reference to it.
            undoStack.clear();
            undoStack = new ArrayList<>();
            animating4 = false;

            findHint(false);

            // next hint after gap
            scheduleAutoHint(true);
            return;

        } else if (v == stockView) {
            // Stock taps use their own time window, lastResumeTime, instead of clickIntervalMs.
            // That window is zeroed after each accepted tap, so later stock taps are gated only by
            // the animating flags and the checks that follow.
            if (SystemClock.elapsedRealtime() - lastActionTime < lastResumeTime) {
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();
            lastResumeTime = 0;

            if (animating || animating2) {
                return;
            }
            // The same autoCompleteFlag gate as the control panel, so stock taps are refused while
            // it is false.
            if (!autoCompleteFlag) {
                return;
            }

            // Both piles empty means there is nothing to draw or recycle. Returning here skips the
            // sound, the game-started bookkeeping and the hint timer.
            if (stockCards.size() == 0 && wasteCards.size() == 0) {
                return;
            }

            SoundManager.getInstance(this).playSound(SoundManager.soundCardClick);
            resetBoard(true);


            hideNotification();
            // Same first-move bookkeeping as for the control panel. The game is counted as played
            // on a stock tap, even before any card reaches the tableau.
            if (!gameStarted) {
                startTimer();    // start the timer on the first move
                gameStarted = true;
                dragging = true;
                startScoreTimer();
                if (GamePreferences.isDrawThree()) {
                    long played = GamePreferences.getDrawThreePlayed();
                    GamePreferences.setDrawThreePlayed(played + 1);

                    if (!GamePreferences.isDrawThreeLastWon()) {
                        GamePreferences.setDrawThreeWinStreak(0);
                    }

                } else {
                    long played = GamePreferences.getDrawOnePlayed();
                    GamePreferences.setDrawOnePlayed(played + 1);

                    if (!GamePreferences.isDrawOneLastWon()) {
                        GamePreferences.setDrawOneWinStreak(0);
                    }
                }

                GamePreferences.setGameWon(false);
                GamePreferences.setGameLost(false);
                GamePreferences.setResultShown(false);

            } else {
                if (gameStarted && !dragging) {
                    startTimer();
                    gameStarted = true;
                    dragging = true;
                    startScoreTimer();
                }

            }

            scheduleAutoHint(true);
            // From here on, stock taps are refused until animating2 is cleared. Any return added
            // after this line must clear it first, as the empty-pile branch below does, or the
            // stock stays locked.
            animating2 = true; // block taps

            // Nothing to draw or recycle
            if (wasteCards.size() == 0 && stockCards.size() == 0) {
                animating2 = false;
                return;
            }
            // The draw mode is read at tap time, so a change made in settings applies to the next
            // stock tap.
            if (GamePreferences.isDrawThree()) {
                drawThreeCards(150);
            } else {
                drawOneCard(150);    // draw 1 card from stock
            }
        } else if (v == findViewById(R.id.tvAutoComplete)) {
            if(autoPlay){
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_CLICK);
            startAutoComplete();
        } else if (v == findViewById(R.id.frmInnerMain)) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Tapping the board area toggles the footer. In landscape it swaps with
            // linPlayingValue in sequence: the panel being shown starts only after the other one
            // finishes sliding out.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (findViewById(R.id.linFooter).getVisibility() == View.VISIBLE) {
                    Animation slideLeftToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_up_down);
                    slideLeftToRightAnimation.setInterpolator(new LinearInterpolator());
                    slideLeftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility is set to GONE only when the slide-out ends, so the view
                            // stays drawn while it moves.
                            findViewById(R.id.linFooter).setVisibility(View.GONE);
                            findViewById(R.id.linFooterMainOuter).setVisibility(View.GONE);

                            Animation slideLeftToRightAnimation = AnimationUtils.loadAnimation(PlayingSolitaire.this, R.anim.anim_down_up);
                            slideLeftToRightAnimation.setInterpolator(new LinearInterpolator());
                            slideLeftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The value panels are made visible when the slide-in starts,
                                    // so they appear together with the animation.
                                    findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
                                    findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);
                                }


                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            findViewById(R.id.linPlayingValue).startAnimation(slideLeftToRightAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    findViewById(R.id.linFooter).startAnimation(slideLeftToRightAnimation);
                } else {
                    Animation slideLeftToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
                    slideLeftToRightAnimation.setInterpolator(new LinearInterpolator());

                    // The footer is made VISIBLE before its animation starts, because a GONE view
                    // does not draw its animation.
                    findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
                    findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);
                    findViewById(R.id.linFooter).startAnimation(slideLeftToRightAnimation);

                    Animation slideLeftToRightAnimation2 = AnimationUtils.loadAnimation(this, R.anim.anim_up_down);
                    slideLeftToRightAnimation2.setInterpolator(new LinearInterpolator());
                    slideLeftToRightAnimation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
                            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    findViewById(R.id.linPlayingValue).startAnimation(slideLeftToRightAnimation2);
                }

            } else {
                // In portrait, only the footer moves; linPlayingValue is left as it is.
                if (findViewById(R.id.linFooter).getVisibility() == View.VISIBLE) {
                    Animation slideLeftToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_up_down);
                    slideLeftToRightAnimation.setInterpolator(new LinearInterpolator());
                    slideLeftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.linFooter).setVisibility(View.GONE);
                            findViewById(R.id.linFooterMainOuter).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    findViewById(R.id.linFooter).startAnimation(slideLeftToRightAnimation);

                } else {
                    Animation slideLeftToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
                    slideLeftToRightAnimation.setInterpolator(new LinearInterpolator());

                    findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);
                    findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
                    findViewById(R.id.linFooter).startAnimation(slideLeftToRightAnimation);
                }
            }


        }
    }


}
