package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.storage.AnimationCallback;
import app.storage.ChallengeDay;
import app.storage.ChallengeDayJson;
import app.storage.Constants;
import app.storage.DailyChallenge;
import app.storage.GameStorage;
import app.storage.Move;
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
import scheduling.Scheduler;
import settings.SettingsStore;
import utility.ActionCallback;
import utility.CardBlastAnimator;
import utility.GameNotification;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.NotificationToast;
import utility.ResultCallback;
import utility.ScreenUtils;
import utility.SoundManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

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
     * One hint. When card is null, the move is the top card of cards, or the whole list for a king
     * run. Otherwise card is placed onto the cards pile. image is an optional target view, and
     * faceUp marks an ace move.
     */
    public class MoveRecord {
        private boolean faceUp = false;
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;

        public MoveRecord(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp, ImageView view) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = view;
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

    LinearLayout hintButton;
    /**
     * cardWidth has no initializer of its own; it is set as a side effect of the cardHeight
     * initializer below, so both are fixed once when the class loads. With integer division, a
     * scaled width of 98 gives 98*74/49 = 148, and a width of 100 gives 7400/49 = 151 (151.02
     * truncated).
     */
    public static int cardWidth;
    /**
     * Assigning cardWidth inside this initializer makes the height always follow the width at a
     * 49:74 ratio. Integer division truncates, so a width of 49 gives 74, but a width of 50 gives
     * 75 (3700 / 49 = 75.5).
     */
    public static int cardHeight = ((cardWidth = ScreenUtils.scaleToHeight(49)) * 74) / 49;

    ImageView stockView;
    ImageView wasteView, wasteView2, wasteView3;
    ImageView foundationView1, foundationView2, foundationView3, foundationView4;
    ImageView tableauView1, tableauView2, tableauView3, tableauView4, tableauView5, tableauView6, tableauView7;
    LinearLayout undoButton;
    ArrayList<FrameLayout> hintLayouts;
    boolean hintShowing = false;
    private String[] monthNames;
    PlayingCardView selectedCard;
    PlayingCardView draggedCard;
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
    boolean autoCompleteStopped = false;
    private boolean animating2 = false;
    boolean animating3 = false;
    int notchOffset = 0;
    boolean isDealing = false;
    int draw3RecycleCount = 0;

    private boolean isPaused = false;
    private boolean animating5 = false;
    private int cardSpacing;
    /**
     * Handles touches on the undo button (btnUndo).
     */
    private final View.OnTouchListener undoTouchListener;
    private long penaltyMillisLeft = 10000L;

    /**
     * Static, so the values are shared by every instance and outlive the activity. Each new-game
     * path sets score back to 0 itself.
     */
    public static int score = 0;
    /**
     * These fields are static, so every instance shares them and they outlive a recreated activity
     * within the same process.
     */
    public static int moves = 0;
    /**
     * While set, the footer buttons, the hint button and the auto-complete button ignore taps.
     */
    public static boolean autoPlay = false;
    /**
     * Read by both touch listeners to refuse input. The undo listener's cancel and error paths
     * reset it.
     */
    public static boolean animating = false;
    public static Scheduler redrawHandler;
    /**
     * May be null, and callers check it before posting.
     */
    public static Scheduler uiHandler;
    /**
     * This equals 49 / 74 (0.66216...) rounded, the same width-to-height ratio used for
     * cardHeight.
     */
    public static float cardAspectRatio = 0.6622f;

    long hintMoveDurationMs;
    long elapsedMillis = 0L;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * timerTick runs there and may update views directly.
     */
    Handler handler = new Handler();
    // Advances the game clock by one second, stores it and refreshes the time label.
    public Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // The clock advances by exactly 1000 ms per tick rather than reading real time, so a
            // late callback still counts as one second.
            elapsedMillis = elapsedMillis + 1000;
            int seconds = (int) (elapsedMillis / 1000);
            elapsedSeconds = seconds;
            // Minutes are taken from the total seconds and hours from the total minutes before
            // either is reduced modulo 60. Reordering these lines would lose the carry. For
            // example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and displays as "01:02:05".
            elapsedMinutes = seconds / 60;
            elapsedHours = elapsedMinutes / 60;
            elapsedMinutes %= 60;
            elapsedSeconds %= 60;
            // The elapsed time is saved on every tick, so a restored game resumes from the last
            // whole second.
            GamePreferences.setTime(elapsedMillis);

            // Under one hour the label shows "MM:SS" only. Hours are not capped, and %02d simply
            // widens past 99.
            if (elapsedHours == 0) {
                TextView time = findViewById(R.id.tvTimeValue);
                time.setText(String.format("%02d", elapsedMinutes) + ":" + String.format("%02d", elapsedSeconds));
                // The runnable reposts itself on both branches, so the clock runs until it is
                // removed from the handler.
                handler.postDelayed(this, 1000);
            } else {
                TextView time = findViewById(R.id.tvTimeValue);
                time.setText(String.format("%02d", elapsedHours) + ":" + String.format("%02d", elapsedMinutes) + ":" + String.format("%02d", elapsedSeconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * True while a daily challenge deal is being played.
     */
    boolean isDailyChallenge;
    ArrayList<Move> moveHistory = new ArrayList<>();
    /**
     * The animation code treats this as a queue: it replays from index 0 and removes index 0 when
     * a replay ends.
     */
    ArrayList<MoveRecord> hints = new ArrayList<>();
    ArrayList<MoveRecord> autoPlayMoves = new ArrayList<>();
    ArrayList<MoveRecord> dragSources = new ArrayList<>();

    /**
     * The cards in the stock. They are all stacked on the iv_bunch slot once the layout is done.
     */
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    /**
     * Waste pile cards.
     */
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    /**
     * The map is keyed by the seven columns above, just as foundations is keyed by the four piles.
     */
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();

    /**
     * Indicates whether the first player move has started.
     */
    boolean gameStarted = false;
    boolean dragging = false;
    private boolean autoCompleteDisabled = false;
    boolean isFirstRun = true;
    ArrayList<PlayingCardView> selectedCards;
    ArrayList<PlayingCardView> cardsInMotion;
    private ArrayList<PlayingCardView> draggedCards;
    /**
     * Index of the chosen daily challenge within its group.
     */
    private int challengeDayIndex;
    /**
     * Group index of the chosen daily challenge.
     */
    private int challengeMonthIndex;
    boolean isMultiMove = false;
    boolean foundationMoved = false;
    int hintIndex;

    LevelUpDialog levelUpDialog;
    /**
     * Dialog handling settings.
     */
    SettingsDialog settingsDialog;
    /**
     * Dialog for changing the language.
     */
    LanguageDialog languageDialog;
    ScoreDialog scoreDialog;
    WinningDealDialog winningDealDialog;
    int wasteCount;
    /**
     * Set once a card has been held 150 ms. It tells a drag's release apart from a tap.
     */
    boolean isHoldGesture = false;
    /**
     * Dialog hosting remove-ads flow.
     */
    RemoveAdsDialog removeAdsDialog;
    /**
     * Dialog showing rules and controls.
     */
    HowToPlayDialog howToPlayDialog;
    /**
     * Dialog for picking a daily challenge deal.
     */
    DailyRewardDialog dailyRewardDialog;
    NoMoreMovesDialog noMoreMovesDialog;
    DailyChallengeDialog dailyChallengeDialog;
    /**
     * Dialog for game session controls (new deal/daily actions).
     */
    PlayPopupDialog playPopupDialog;
    NewAnimationDialog newAnimationDialog;
    NewDailyChallengeDialog newDailyChallengeDialog;
    /**
     * Dialog for animation style picking.
     */
    AnimationCollectionDialog animationCollectionDialog;
    ResetConfirmDialog resetConfirmDialog;
    Scheduler autoHintRunner;
    ArrayList<Long> timestamps;
    Scheduler soundResetScheduler;
    int hintTotal;
    ArrayList<PlayingCardView> hintCards;
    boolean canRedo;
    int highlightIndex;
    int hintIndex2;
    int currentPhase;
    private final InstallStateUpdatedListener updateListener;
    private long lastTapTime;
    private AppUpdateManager appUpdateManager;
    private final int cardMarginX;
    private final int cardMarginY;
    private ImageView dragSourcePileView;
    /**
     * True from a card's ACTION_DOWN until its release.
     */
    private boolean canMove;
    boolean autoCompleteFlag;
    CountDownTimer timer;
    /**
     * Vibrator instance for tactile gameplay feedback.
     */
    Vibrator vibrator;
    int dropIndex;
    long winTimeMillis;
    float bonusFactor;
    int unlockedAnimationId;
    private long gameStartTime;
    AdView adView;
    /**
     * Attached to card views. The cast in onTouch requires every view it is set on to be a
     * PlayingCardView.
     */
    final View.OnTouchListener cardTouchListener;
    boolean hasNotification;
    boolean animating4;
    ArrayList<AnimatorSet> animatorSets;
    private static int UPDATE_REQUEST_CODE = 100;
    boolean hasWon;
    boolean gameOver;
    // Card codes of the current deal
    ArrayList<String> savedStates;
    int elapsedSeconds;
    int elapsedMinutes;
    ArrayList<PlayingCardView> animatedCards;
    int elapsedHours;
    int dropColumnIndex;
    Path animPath;
    long lastClickTime;

    int adCounter;
    boolean adLoaded;
    boolean animationUnlocked;
    boolean autoCompleting;
    ImageView boardView;
    boolean clickHandled;
    int currentSetting;
    int dealCount;
    boolean dialogShown;
    private int drawMode;
    int foundationSoundIndex;
    boolean gameCompleted = false;
    int savedPhase;
    boolean gameWon;
    long lastActionTime = 0L;
    ArrayList<PlayingCardView> lastMovedCards;
    boolean longPressed;
    LinearLayout themeButton;
    LinearLayout settingsButton;
    int pageNumber;
    boolean pathDrawn;
    int pathIndex;
    float pathLength;
    long pressStartTime;
    int retryCount;
    private int scoringMode;
    int selectedIndex;
    boolean showHintPath = true;
    long startTime2;
    private static final String TAG_ANIMATION = "FoundationToFoundation";
    private static final String TAG_AUTO_COMPLETE = "AUTO_COMPLETE";
    private long touchDownTime;

    /**
     * Builds the listeners. They call findViewById only when a touch arrives, after the layout
     * exists.
     */
    public PlayingSolitaire() {
        cardMarginX = 8;
        cardMarginY = 8;
        hintMoveDurationMs = 650L;
        lastClickTime = 0L;
        clickHandled = false;
        hintIndex = 0;
        draw3RecycleCount = 0;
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
        undoTouchListener = new View.OnTouchListener()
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
                        if (actionMasked == MotionEvent.ACTION_DOWN)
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
                        else if (actionMasked == MotionEvent.ACTION_UP)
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
                        else if (actionMasked == MotionEvent.ACTION_CANCEL)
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
        dragSourcePileView = null;
        draggedCards = new ArrayList<>();
        cardTouchListener = new View.OnTouchListener()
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

                        // notchOffset is read just after measureNotchWidth() and taken off the raw
                        // x. In portrait, notchOffset plus a further 60 scaled units come off the
                        // raw y. x and y only place cards being dragged; drop tests use the card's
                        // own bounds.
                        x = motionEvent.getRawX() - notchOffset;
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
                        y = motionEvent.getRawY() - notchOffset - ScreenUtils.scaleToHeight(60);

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
                    RectF tabRect1 = new RectF(tableauView1.getX(), tableauView1.getY(), (int) tableauView1.getX() + cardWidth, (int) tableauView1.getY() + cardHeight);
                    // An empty column's target is its blind placeholder view, one card in size.
                    RectF tabRect2 = new RectF(tableauView2.getX(), tableauView2.getY(), (int) tableauView2.getX() + cardWidth, (int) tableauView2.getY() + cardHeight);
                    RectF tabRect3 = new RectF(tableauView3.getX(), tableauView3.getY(), (int) tableauView3.getX() + cardWidth, (int) tableauView3.getY() + cardHeight);
                    RectF tabRect4 = new RectF(tableauView4.getX(), tableauView4.getY(), (int) tableauView4.getX() + cardWidth, (int) tableauView4.getY() + cardHeight);
                    RectF tabRect5 = new RectF(tableauView5.getX(), tableauView5.getY(), (int) tableauView5.getX() + cardWidth, (int) tableauView5.getY() + cardHeight);
                    RectF tabRect6 = new RectF(tableauView6.getX(), tableauView6.getY(), (int) tableauView6.getX() + cardWidth, (int) tableauView6.getY() + cardHeight);
                    RectF tabRect7 = new RectF(tableauView7.getX(), tableauView7.getY(), (int) tableauView7.getX() + cardWidth, (int) tableauView7.getY() + cardHeight);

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
                    if (actionMasked != MotionEvent.ACTION_DOWN)
                    {
                        if (actionMasked == MotionEvent.ACTION_UP)
                        {
                            scheduleAutoHint(true);

                            // A hold with dragging disabled never moved the card, so the release
                            // only clears canMove and claims the event.
                            if (isHoldGesture && !GamePreferences.isCardDrag()) {
                                canMove = false;
                                return true;
                            }
                            handleUp:
                            {
                                if (!foundationMoved)
                                {
                                    // isHoldGesture true means the card was held at least 150 ms, so
                                    // this release ends a drag and the drop position decides the
                                    // target. Otherwise the release counts as a tap.
                                    if (isHoldGesture)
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
                                                    arrangeCardsAnimated(150, draggedCards, dragSourcePileView, false, false, 7845);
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
                                                moveCardToFoundation(min.getKey(), cardView, dragSourcePileView, draggedCards, getFoundationIndex(min.getKey()) - 1, new ResultCallback() {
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
                                                        moveToTableau(TableauColumn.ONE, cardView, tableauPiles.get(TableauColumn.ONE), draggedCards, dragSourcePileView, tableauView1, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                // Once the move completes, the waste is re-laid if
                                                                // the card came from it, and the source pile at
                                                                // dragSourcePileView is re-laid.
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7896, false);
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
                                                        moveToTableau(TableauColumn.TWO, cardView, tableauPiles.get(TableauColumn.TWO), draggedCards, dragSourcePileView, tableauView2, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7910, false);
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
                                                        moveToTableau(TableauColumn.THREE, cardView, tableauPiles.get(TableauColumn.THREE), draggedCards, dragSourcePileView, tableauView3, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7924, false);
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
                                                        moveToTableau(TableauColumn.FOUR, cardView, tableauPiles.get(TableauColumn.FOUR), draggedCards, dragSourcePileView, tableauView4, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7938, false);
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
                                                        moveToTableau(TableauColumn.FIVE, cardView, tableauPiles.get(TableauColumn.FIVE), draggedCards, dragSourcePileView, tableauView5, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7952, false);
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
                                                        moveToTableau(TableauColumn.SIX, cardView, tableauPiles.get(TableauColumn.SIX), draggedCards, dragSourcePileView, tableauView6, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7966, false);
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
                                                        moveToTableau(TableauColumn.SEVEN, cardView, tableauPiles.get(TableauColumn.SEVEN), draggedCards, dragSourcePileView, tableauView7, new ResultCallback()
                                                        {
                                                            @Override
                                                            public void onResult(boolean result)
                                                            {
                                                                super.onResult(result);
                                                                if (findWastePile(cardView) != null)
                                                                {
                                                                    animateCardsToPiles(150);
                                                                }
                                                                if (dragSourcePileView != null)
                                                                {
                                                                    arrangeCards(150, draggedCards, dragSourcePileView, true, false, 7980, false);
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
                                                        arrangeCardsAnimated(150, draggedCards, dragSourcePileView, false, false, 7986);
                                                        canMove = false;
                                                        return false;
                                                    }
                                                }
                                                if (draggedCards == null)
                                                {
                                                    canMove = false;
                                                    return false;
                                                }
                                                if (isHoldGesture)
                                                {
                                                    // A waste card that found no target is handled by
                                                    // updateCardFaces. Any other card is animated back
                                                    // to dragSourcePileView.
                                                    if (findWastePile(cardView) != null)
                                                    {
                                                        updateCardFaces(true, true);
                                                    }
                                                    else
                                                    {
                                                        // Return the cards to their pile
                                                        arrangeCardsAnimated(150, draggedCards, dragSourcePileView, false, false, 7998);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else if (GamePreferences.isTapToMove())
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
                                                        arrangeCardsAnimated(150, draggedCards, dragSourcePileView, false, false, 8026);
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
                                                arrangeCardsAnimated(150, draggedCards, dragSourcePileView, false, false, 8048);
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
                                                    if (dragSourcePileView != null && draggedCards != null)
                                                    {
                                                        // Moving the dragged cards to their place
                                                        arrangeCardsAnimated(150, draggedCards, dragSourcePileView, true, false, 8059);
                                                    }

                                                    ArrayList<PlayingCardView> movingCards = new ArrayList<>();
                                                    movingCards = collectColumnCards(cardView, true);
                                                    ImageView imageView = movingCards != null ? findPileImage(movingCards) : null;

                                                    if (findWastePile(cardView) != null)
                                                    {
                                                        animateCardsToPiles(150);
                                                    }
                                                    if (imageView != null) {
                                                        arrangeCardsAnimated(150, movingCards, imageView, true, false, 8074);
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
                        if (actionMasked != MotionEvent.ACTION_MOVE)
                        {
                            if (actionMasked == MotionEvent.ACTION_OUTSIDE)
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
                        // draggedCards and dragSourcePileView persist across the events of the gesture.
                        // Every drop path either places these cards or animates them back to
                        // dragSourcePileView.
                        draggedCards = new ArrayList<>();
                        draggedCards = collectColumnCards(cardView, true);
                        if (draggedCards != null) {
                            dragSourcePileView = findPileImage(draggedCards);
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
                            dragging = true;
                            startTimer();
                            startScoreTimer();
                            // Games-played counts go up as soon as the first card is touched,
                            // separately for each draw mode. That mode's win streak is zeroed
                            // unless the last game in it was won.
                            if (GamePreferences.isThreeCardGame()) {
                                GamePreferences.setDraw3GamesPlayed(GamePreferences.getDraw3GamesPlayed() + 1L);
                                if (!GamePreferences.isDraw3WinStreak()) {
                                    GamePreferences.setDraw3CurrentWinStreak(0L);
                                }
                                GamePreferences.setDraw3WinStreak(false);
                            } else {
                                GamePreferences.setDraw1GamesPlayed(GamePreferences.getDraw1GamesPlayed() + 1L);
                                if (!GamePreferences.isDraw1WinStreak()) {
                                    GamePreferences.setDraw1CurrentWinStreak(0L);
                                }
                                GamePreferences.setDraw1WinStreak(false);
                            }
                            // Per-game flags start cleared. Undo and hint set theirs when used.
                            GamePreferences.setGameWon(false);
                            GamePreferences.setHintUsed(false);
                            GamePreferences.setUndoUsed(false);
                        } else if (gameStarted && !dragging) {
                            gameStarted = true;
                            dragging = true;
                            startTimer();
                            startScoreTimer();
                        }
                        resetBoard(true);
                        isMultiMove = false;
                        isHoldGesture = false;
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
                            settingsButton.setEnabled(true);
                            findViewById(R.id.linPlay).setEnabled(true);
                            themeButton.setEnabled(true);
                        }
                        // touchDownTime is stamped last, so the 150 ms hold window starts after
                        // the setup above. On this same DOWN event the hold check below therefore
                        // fails.
                        touchDownTime = SystemClock.elapsedRealtime();
                    }

                    // Dragging starts once the card has been held for 150 ms
                    if (SystemClock.elapsedRealtime() - touchDownTime >= 150L)
                    {
                        // isHoldGesture marks the gesture as a hold. It is set even when dragging is
                        // disabled, so a long press with dragging off ends in nothing on release
                        // instead of being treated as a tap.
                        isHoldGesture = true;
                        // With dragging off, the card never follows the finger.
                        if (!GamePreferences.isCardDrag()) {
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
        animPath = new Path();
        pathIndex = 0;
        currentSetting = Constants.DEFAULT_SETTING;
        // In-app update listener. Statuses other than the one checked below are only logged.
        updateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
                // 11: the update has been downloaded
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    onUpdateDownloaded();
                }
            }
        };
    }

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
        if (!GamePreferences.isLockOrientation()) {
            setRequestedOrientation(GamePreferences.getOrientation());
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

        scoreDialog = new ScoreDialog(this, true, score, moves, winTimeMillis).setLeaveListener(new ResultCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                // The replay is removed before any deal choice, so it never refers to the
                // abandoned game.
                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                // PlayPopupDialog offers a winning deal, a daily challenge or a random deal. Each
                // listener below resets the game before dealing.
                playPopupDialog = new PlayPopupDialog(PlayingSolitaire.this, utility.ScreenUtils.challengeMonths)
                        .setWinningDealListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                // Winning deals set gameMode to drawCount2 and random deals set it
                                // to drawCount. The new-deal listener below compares gameMode with
                                // drawCount to choose which kind of deal to repeat.
                                gameMode = drawCount2;
                                super.onComplete();
                                isDailyChallenge = false;
                                isFirstRun = true;
                                // Reset order: flags, timer, score and its label, then resetGame,
                                // and only then the deal animation, which starts on an empty
                                // board.
                                resetTimer();
                                score = 0;
                                stopAutoHint();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame();
                                startDealAnimation(false, false, 200, true);
                            }
                        })
                        .setDailyListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                dailyRewardDialog = new DailyRewardDialog(PlayingSolitaire.this, utility.ScreenUtils.challengeMonths)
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
                                                isDailyChallenge = true;
                                                challengeDayIndex = position;
                                                challengeMonthIndex = lvlTabIndex;
                                                isFirstRun = true;
                                                resetTimer();
                                                score = 0;
                                                stopAutoHint();
                                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                                resetGame();
                                                // A day without a stored deal gets a shuffled one,
                                                // and saveDailyChallenges persists it so that day always
                                                // replays the same cards. A missing list and an
                                                // empty list are both treated as no deal.
                                                if (utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList() == null ||
                                                        utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList().size() <= 0) {
                                                    ArrayList<String> deal = createShuffledDeal();
                                                    utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).setCardList(new ArrayList<String>(deal));
                                                    saveDailyChallenges();
                                                }
                                                // savedStates is filled from the day's list into a
                                                // new list, so changes to savedStates do not change
                                                // the list stored for that day.
                                                savedStates = new ArrayList<>();
                                                savedStates.addAll(utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList());
                                                animateRefresh(false, true);
                                            }
                                        });
                                dailyRewardDialog.showLatestMonth();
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
                                isDailyChallenge = false;
                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopAutoHint();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame();
                                animateRefresh(false, false);
                            }
                        });
                playPopupDialog.showImmersive();
            }
        }).setNewDealListener(new ResultCallback() {
            @Override
            public void onComplete() {
                super.onComplete();

                // Inside a daily challenge the new-deal button reopens the day picker instead of
                // dealing, so the player stays in challenge mode.
                if (isDailyChallenge) {
                    dailyRewardDialog = new DailyRewardDialog(PlayingSolitaire.this, utility.ScreenUtils.challengeMonths).setOnCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {

                        }
                    }).setOnPlayListener(new ActionCallback() {
                        @Override
                        public void onProgress(int lvlTabIndex, int position) {
                            super.onProgress(lvlTabIndex, position);
                            GameStorage.deleteSave(PlayingSolitaire.this);
                            ReplayStorage.deleteReplay(PlayingSolitaire.this);
                            isDailyChallenge = true;

                            challengeDayIndex = position;
                            challengeMonthIndex = lvlTabIndex;

                            isFirstRun = true;
                            resetTimer();
                            score = 0;
                            stopAutoHint();
                            ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                            resetGame();

                            if (utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList() == null ||
                                    utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList().size() <= 0) {
                                ArrayList<String> deal = createShuffledDeal();
                                utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).setCardList(new ArrayList<String>(deal));
                                saveDailyChallenges();
                            }

                            savedStates = new ArrayList<>();
                            savedStates.addAll(utility.ScreenUtils.challengeMonths.get(lvlTabIndex).getDateList().get(position).getCardList());
                            animateRefresh(false, true);
                        }
                    });
                    dailyRewardDialog.showLatestMonth();
                } else {
                    isDailyChallenge = false;
                    isFirstRun = true;
                    resetTimer();
                    score = 0;
                    stopAutoHint();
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
        scoreDialog.showAnimated();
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

    private void showCardParticles(int[] xy, int currentX, int currentY, PlayingCardView cardView, ResultCallback
            callback) {
        if (cardView != null) {
            Log.d("ParticalAnimation", "ParticalAnimation: " + foundationSoundIndex);
            SoundManager.getInstance(PlayingSolitaire.this).playSound(SoundManager.soundIds[foundationSoundIndex]);
            resetSound();
            // Sound index runs 0 to 12, one step per card. At 12 it goes back to 0 only while
            // autoCompleting, which auto-complete sets. Otherwise it stays at 12. soundIds must therefore
            // hold at least 13 entries.
            if (foundationSoundIndex == 12) {
                foundationSoundIndex = autoCompleting ? 0 : 12;
            } else {
                foundationSoundIndex = foundationSoundIndex + 1;
            }
        }

        scheduleAutoHint(true);

        if (callback != null) {
            if (GamePreferences.isQuickPlay())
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
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);

        // Only an idle, started game with dragging set gets the 200 ms deferred step that fixes
        // the orientation family and calls onHintFinished. In every other case the board is
        // re-enabled at once.
        if (GamePreferences.isQuickPlay() && !autoCompleting && !isDealing && gameStarted && dragging) {
            PlayingSolitaire.uiHandler.schedule(new Runnable() {
                @Override
                public void run() {
                    if (!GamePreferences.isLockOrientation()) {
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
        // autoCompleting makes the sound sequence wrap, and foundationSoundIndex 0 restarts the sequence from the
        // first sound.
        autoCompleting = true;
        foundationSoundIndex = 0;
        hideNotification();
        // Holds the current landscape or portrait family while the cards fly. The sensor variants
        // still allow the 180-degree flip.
        if (!GamePreferences.isLockOrientation()) {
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
        postSave(Constants.PHASE_IN_PLAY, true);
        hasNotification = true;
        isHoldGesture = false;
        canMove = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE, "GONE 10496 : ");
        stopAutoHint();
        undoButton.setEnabled(false);
        hintButton.setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        autoCompleteDisabled = true;
        autoCompleteFlag = false;
        // Runs last, after every control is disabled and the timer is stopped.
        continueMoves();
    }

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

    /**
     * Looks for a foundation entry whose code string equals the card's and starts the particle
     * effect on that pile's view. Returns true on the first match and false when none matches.
     * Index 0 of a pile is never compared, so a pile needs at least two entries before it can
     * match.
     */
    private boolean animateToMatchingPile(PlayingCardView card, int col, ResultCallback callback) {
        // When isHoldGesture is set, only the pile chosen by col is searched (0 to ONE, 1 to TWO, 2
        // to THREE, 3 to FOUR). Any other col value finds nothing and returns false.
        if (isHoldGesture) {
            for (FoundationPile pileCheck : FoundationPile.values()) {
                if (foundations.get(pileCheck) != null) {
                    if (col == 0 && pileCheck == FoundationPile.ONE) {
                        if (foundations.get(pileCheck).size() > 1) {
                            for (int i = 1; i < foundations.get(pileCheck).size(); i++) {
                                if (foundations.get(pileCheck).get(i).toCodeString().contentEquals(card.toCodeString())) {
                                    int[] location = new int[2];
                                    foundationView1.getLocationInWindow(location);
                                    showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(), foundations.get(pileCheck).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (col == 1 && pileCheck == FoundationPile.TWO) {
                        if (foundations.get(pileCheck).size() > 1) {
                            for (int i = 1; i < foundations.get(pileCheck).size(); i++) {
                                if (foundations.get(pileCheck).get(i).toCodeString().contentEquals(card.toCodeString())) {
                                    int[] location = new int[2];
                                    foundationView2.getLocationInWindow(location);
                                    showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(), foundations.get(pileCheck).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (col == 2 && pileCheck == FoundationPile.THREE) {
                        if (foundations.get(pileCheck).size() > 1) {
                            for (int i = 1; i < foundations.get(pileCheck).size(); i++) {
                                if (foundations.get(pileCheck).get(i).toCodeString().contentEquals(card.toCodeString())) {
                                    int[] location = new int[2];
                                    foundationView3.getLocationInWindow(location);
                                    showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(), foundations.get(pileCheck).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (col == 3 && pileCheck == FoundationPile.FOUR) {
                        if (foundations.get(pileCheck).size() > 1) {
                            for (int i = 1; i < foundations.get(pileCheck).size(); i++) {
                                if (foundations.get(pileCheck).get(i).toCodeString().contentEquals(card.toCodeString())) {
                                    int[] location = new int[2];
                                    foundationView4.getLocationInWindow(location);
                                    showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(), foundations.get(pileCheck).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Otherwise every pile is searched in enum order, and the first pile with a match
            // wins.
            for (FoundationPile pileCheck : FoundationPile.values()) {
                if (foundations.get(pileCheck) != null) {
                    if (foundations.get(pileCheck).size() > 1) {
                        for (int i = 1; i < foundations.get(pileCheck).size(); i++) {
                            if (foundations.get(pileCheck).get(i).toCodeString().contentEquals(card.toCodeString())) {
                                if (pileCheck == FoundationPile.ONE) {
                                    int[] location = new int[2];
                                    foundationView1.getLocationInWindow(location);
                                    showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(), foundations.get(pileCheck).get(i), callback);
                                } else if (pileCheck == FoundationPile.TWO) {
                                    int[] location = new int[2];
                                    foundationView2.getLocationInWindow(location);
                                    showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(), foundations.get(pileCheck).get(i), callback);
                                } else if (pileCheck == FoundationPile.THREE) {
                                    int[] location = new int[2];
                                    foundationView3.getLocationInWindow(location);
                                    showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(), foundations.get(pileCheck).get(i), callback);
                                } else if (pileCheck == FoundationPile.FOUR) {
                                    int[] location = new int[2];
                                    foundationView4.getLocationInWindow(location);
                                    showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(), foundations.get(pileCheck).get(i), callback);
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

    /**
     * Moves the top stock card to the waste, or recycles the whole waste when the stock is empty.
     * durMs only sets the draw duration; a recycle always animates for 100 ms per card.
     */
    private void drawOneCard(int durMs) {
        if (stockCards.size() > 0) {
            incrementMoves();
            animating4 = true;
            float[] startPos = new float[2];
            float[] firstPos = new float[2];
            float[] lastPos = new float[2];


            // The waste shows three slots. With 0, 1 or 2 waste cards, the new card lands in the
            // first, second or third slot.
            if (wasteCards.size() == 0) {
                startPos[0] = wasteView.getX();
                startPos[1] = wasteView.getY();
            } else if (wasteCards.size() == 1) {
                startPos[0] = wasteView2.getX();
                startPos[1] = wasteView2.getY();
            } else if (wasteCards.size() == 2) {
                startPos[0] = wasteView3.getX();
                startPos[1] = wasteView3.getY();
            } else {
                // With three or more waste cards, the two top waste cards shift one slot left and
                // the new card takes the third slot. Lower waste cards are not animated.
                startPos[0] = wasteView.getX();
                startPos[1] = wasteView.getY();
                firstPos[0] = wasteView2.getX();
                firstPos[1] = wasteView2.getY();
                lastPos[0] = wasteView3.getX();
                lastPos[1] = wasteView3.getY();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            if (wasteCards.size() > 2) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, startPos[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, startPos[1]),
                        ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, firstPos[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, firstPos[1]),
                        ObjectAnimator.ofFloat(stockCards.get(0), View.X, lastPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(0), View.Y, lastPos[1])
                );
            } else {
                animatorSet.playTogether(ObjectAnimator.ofFloat(stockCards.get(0), View.X, startPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(0), View.Y, startPos[1]));
            }

            // Brought to front and opened before start() so the card already shows its face above
            // the waste while it travels.
            stockCards.get(0).bringToFront();
            stockCards.get(0).updateCardFace();
            stockCards.get(0).setIsOpen(true);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(durMs);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Runs before the card leaves the list, so size 1 means this draw empties the
                    // stock and the empty-stock base image is shown.
                    if (stockCards.size() == 1) {
                        Log.d("CARD_APOT", "setCardSpotBackgroud: 4386");
                        stockView.setImageResource(GamePreferences.getCardSpots() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
                    } else {
                        stockView.setImageResource(0);
                    }
                    // The record is taken while the card is still at index 0 of the stock. The
                    // list move happens only once the animation starts, which is why
                    // stockCards.get(0) above still refers to the moving card.
                    addMoveRecord(stockCards.get(0), "O", false, false, false, -1, null, false);
                    wasteCards.add(stockCards.get(0));
                    stockCards.remove(0);
                    // Touch is disabled on every waste card while the animation runs. Only the new
                    // top card gets cardTouchListener back when it ends.
                    for (int i = 0; i < wasteCards.size(); i++) {
                        wasteCards.get(i).setOnTouchListener(null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    canMove = false;
                    if (wasteCards.size() > 0) {
                        wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener);
                    }
                    postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                    animating2 = false;
                }
            });
            animatorSet.start();

        } else {
            animating4 = true;
            float[] startPos = new float[2];
            startPos[0] = stockView.getX();
            startPos[1] = stockView.getY();
            // Recycling the waste back into the stock costs points
            if (!GamePreferences.isThreeCardGame()) {
                // In one-card mode, every recycle costs 100.
                score = score - 100;

            } else {
                // In three-card mode, draw3RecycleCount counts recycles, and only every third one costs 20
                // points.
                draw3RecycleCount++;
                if (draw3RecycleCount == 3) {
                    score = score - 20;
                    draw3RecycleCount = 0;
                }
            }
            // The score never goes below zero. For example, a score of 70 loses 100 on a one-card
            // recycle and ends at 0, not -30.
            if (score < 0) {
                score = 0;
            }
            TextView tvScoreValue = findViewById(R.id.tvScoreValue);
            tvScoreValue.setText(score + "");
            addMoveRecord(null, "D", false, false, false, -1, null, false);
            // Cards join the stock in waste order, so the first card drawn is drawn first again.
            // Until the last animation ends, the same cards sit in both lists.
            for (int i = 0; i < wasteCards.size(); i++) {
                ObjectAnimator moveX = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, startPos[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, startPos[1]);
                wasteCards.get(i).showBlindCard();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(moveX, moveY);
                animatorSet.setDuration(100);
                wasteCards.get(i).setIsOpen(false);
                clearHintRunning();
                canMove = false;
                wasteCards.get(i).setOnTouchListener(null);
                stockCards.add(wasteCards.get(i));
                int a = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The listener for the last index is the one that clears the waste. This
                        // relies on wasteCards keeping its size until then.
                        if (a == wasteCards.size() - 1) {
                            wasteCards = new ArrayList<>();
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                            animating2 = false;
                        }
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * True if some pile holds a card of the same suit and one rank lower, or if the card is rank 1
     * and some pile is empty or absent. Every entry of a pile is checked, not only the last one.
     */
    private boolean canStackOnPile(PlayingCardView card) {
        for (FoundationPile pileCheck : FoundationPile.values()) {
            if (foundations.get(pileCheck) != null) {
                if (foundations.get(pileCheck).size() > 0) {
                    for (int i = 0; i < foundations.get(pileCheck).size(); i++) {
                        if (foundations.get(pileCheck).get(i).getSuit().contentEquals(card.getSuit()) && foundations.get(pileCheck).get(i).getRank() == card.getRank() - 1) {
                            return true;
                        }
                    }
                } else {
                    if (card.getRank() == 1) {
                        return true;
                    }
                }
            } else {
                if (card.getRank() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Three-card draw. With three or more stock cards, three are dealt. With exactly two, both are
     * dealt. With one, it falls back to drawOneCard at 150 ms. With none, the waste is recycled
     * without any score change.
     */
    private void drawThreeCards(int durMs) {
        if (stockCards.size() > 0) {
            incrementMoves();
            animating4 = true;
            ArrayList<PlayingCardView> threeMoveCards = new ArrayList<>();
            float[] startPos = new float[2];
            float[] firstPos = new float[2];
            float[] lastPos = new float[2];
            startPos[0] = wasteView.getX();
            startPos[1] = wasteView.getY();
            firstPos[0] = wasteView2.getX();
            firstPos[1] = wasteView2.getY();
            lastPos[0] = wasteView3.getX();
            lastPos[1] = wasteView3.getY();
            if (stockCards.size() > 2) {
                // The existing waste collapses into the first slot so that the three new cards can
                // fan out across the three slots on top of it.
                for (int i = 0; i < wasteCards.size(); i++) {
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, startPos[0]);
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, startPos[1]);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(moveX, moveY);
                    animatorSet.setDuration(durMs);
                    animatorSet.start();
                }

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(stockCards.get(0), View.X, startPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(0), View.Y, startPos[1]),
                        ObjectAnimator.ofFloat(stockCards.get(1), View.X, firstPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(1), View.Y, firstPos[1]),
                        ObjectAnimator.ofFloat(stockCards.get(2), View.X, lastPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(2), View.Y, lastPos[1])
                );
                stockCards.get(0).updateCardFace();
                stockCards.get(0).bringToFront();
                stockCards.get(1).updateCardFace();
                stockCards.get(1).bringToFront();
                stockCards.get(2).updateCardFace();
                stockCards.get(2).bringToFront();
                // Checked before the three removals, so it is true exactly when this deal empties
                // the stock.
                if (stockCards.size() <= 3) {
                    Log.d("CARD_APOT", "setCardSpotBackgroud: 4500");
                    stockView.setImageResource(GamePreferences.getCardSpots() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
                } else {
                    stockView.setImageResource(0);
                }
                threeMoveCards.add(stockCards.get(0));
                threeMoveCards.add(stockCards.get(1));
                threeMoveCards.add(stockCards.get(2));
                addDealRecord(threeMoveCards, "O");
                wasteCards.add(stockCards.get(0));
                wasteCards.add(stockCards.get(1));
                wasteCards.add(stockCards.get(2));
                // Each remove(0) shifts the list down, so three calls take the first three cards.
                // Unlike drawOneCard, the lists change before the animation starts.
                stockCards.remove(0);
                stockCards.remove(0);
                stockCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(durMs);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Opens every waste card, not only the newly dealt ones, and blocks touch
                        // until the deal finishes.
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).setIsOpen(true);
                            wasteCards.get(i).setOnTouchListener(null);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Reset to 3 after every three-card deal and every three-card recycle.
                        wasteCount = 3;
                        if (wasteCards.size() > 0) {
                            wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener);
                        }
                        canMove = false;
                        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                        animating2 = false;
                    }
                });
                animatorSet.start();
            } else if (stockCards.size() == 2) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, startPos[0]);
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, startPos[1]);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(moveX, moveY);
                    animatorSet.setDuration(durMs);
                    animatorSet.start();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(stockCards.get(0), View.X, firstPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(0), View.Y, firstPos[1]),
                        ObjectAnimator.ofFloat(stockCards.get(1), View.X, lastPos[0]),
                        ObjectAnimator.ofFloat(stockCards.get(1), View.Y, lastPos[1])
                );
                stockCards.get(0).updateCardFace();
                stockCards.get(0).bringToFront();
                stockCards.get(1).updateCardFace();
                stockCards.get(1).bringToFront();
                // Always true here, since the stock held exactly two cards before they were
                // removed.
                if (stockCards.size() <= 3) {
                    Log.d("CARD_APOT", "setCardSpotBackgroud: 4569");
                    stockView.setImageResource(GamePreferences.getCardSpots() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
                } else {
                    stockView.setImageResource(0);
                }
                threeMoveCards.add(stockCards.get(0));
                threeMoveCards.add(stockCards.get(1));
                addDealRecord(threeMoveCards, "O");
                wasteCards.add(stockCards.get(0));
                wasteCards.add(stockCards.get(1));
                stockCards.remove(0);
                stockCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(durMs);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).setIsOpen(true);
                            wasteCards.get(i).setOnTouchListener(null);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        wasteCount = 3;
                        wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener);
                        canMove = false;
                        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                        animating2 = false;
                    }
                });
                animatorSet.start();
            } else {
                // With a single stock card, the work is handed to drawOneCard, which calls
                // incrementMoves and sets the waste positions itself.
                drawOneCard(150);
            }
        } else {
            // Same recycle sequence as in drawOneCard, but recorded through addDealRecord and with
            // no score penalty.
            animating4 = true;
            float[] startPos = new float[2];
            startPos[0] = stockView.getX();
            startPos[1] = stockView.getY();
            addDealRecord(null, "D");
            for (int i = 0; i < wasteCards.size(); i++) {
                ObjectAnimator moveX = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, startPos[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, startPos[1]);
                wasteCards.get(i).showBlindCard();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(moveX, moveY);
                animatorSet.setDuration(100);
                wasteCards.get(i).setIsOpen(false);
                clearHintRunning();
                canMove = false;
                wasteCards.get(i).setOnTouchListener(null);
                stockCards.add(wasteCards.get(i));
                int a = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (a == wasteCards.size() - 1) {
                            wasteCards = new ArrayList<>();
                            wasteCount = 3;
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                            animating2 = false;
                        }
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * Sizes the background to a 9:16 pair that covers the screen. The height side is set from
     * screenWidth and the width side from screenHeight.
     */
    private void resizeBackground2() {
        int scaledWidth = ScreenUtils.screenHeight;
        // Example: screenHeight 1080 and screenWidth 2400 give 1080 / 0.5625 = 1920, which is less
        // than 2400, so the pair becomes 1350 by 2400.
        int scaledHeight = (int) (scaledWidth / 0.5625f);
        int screenWidth = ScreenUtils.screenWidth;
        if (scaledHeight < screenWidth) {
            scaledWidth = (int) (screenWidth * 0.5625f);
            scaledHeight = screenWidth;
        }

        // The layout params are changed only when the pair covers both screen dimensions.
        if (scaledHeight >= screenWidth && scaledWidth >= ScreenUtils.screenHeight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ivPlayingBackground).getLayoutParams();
            layoutParams.height = scaledHeight;
            layoutParams.width = scaledWidth;
        }
    }

    /**
     * Replaces the stored replay with the current savedStates list, stored under
     * distributeCardsKey.
     */
    private void saveReplay() {
        // The delete runs before the JSON is built, so if stringsToJson or put throws, the
        // previous replay stays deleted and nothing new is written.
        ReplayStorage.deleteReplay(this);
        JSONObject gson = new JSONObject();
        try {
            gson.put(ReplayStorage.distributeCardsKey, ReplayStorage.stringsToJson(savedStates));
            ReplayStorage.writeReplay(this, gson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
        // The undo button uses a touch listener rather than a click listener, so the undo runs
        // on press rather than on release.
        undoButton.setOnTouchListener(undoTouchListener);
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
            pauseClock();
            autoCompleteDisabled = false;
            startWinSequence();
        }
    }

    /**
     * An ace can start a foundation when any pile is empty or has no list yet. Any other rank
     * always gives false.
     */
    private boolean canStartFoundation(PlayingCardView card) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                if (foundations.get(f).size() <= 0 && card.getRank() == 1)
                    return true;
            } else if (card.getRank() == 1)
                return true;
        }
        return false;
    }

    private void undoMove() {
        if (moveHistory.size() > 0) {
            cancelSoundReset();
            // An undo before the first move counts as starting a game. It raises the games-played
            // count for the current draw mode, zeroes that mode's streak unless it is active, and
            // clears the won, hint and auto-complete flags for the new game.
            if (!gameStarted) {
                startTimer();
                gameStarted = true;
                dragging = true;
                startScoreTimer();
                if (GamePreferences.isThreeCardGame()) {
                    GamePreferences.setDraw3GamesPlayed(GamePreferences.getDraw3GamesPlayed() + 1);
                    if (!GamePreferences.isDraw3WinStreak())
                        GamePreferences.setDraw3CurrentWinStreak(0L);
                    GamePreferences.setDraw3WinStreak(false);
                } else {
                    GamePreferences.setDraw1GamesPlayed(GamePreferences.getDraw1GamesPlayed() + 1);
                    if (!GamePreferences.isDraw1WinStreak())
                        GamePreferences.setDraw1CurrentWinStreak(0L);
                    GamePreferences.setDraw1WinStreak(false);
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
            undoLastMove(new AnimationCallback() {
                @Override
                public void onComplete() {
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
                    postSave(Constants.PHASE_IN_PLAY, true);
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
        autoPlayMoves.clear();

        for (TableauColumn tableauColumn : TableauColumn.values()) {
            if (tableauPiles.get(tableauColumn) != null) {
                if (tableauPiles.get(tableauColumn).size() > 0 && tableauPiles.get(tableauColumn).get(tableauPiles.get(tableauColumn).size() - 1).getRank() == 1) {
                   autoPlayMoves.add(new MoveRecord(null, tableauPiles.get(tableauColumn), true, null));

                }
            }
        }
        // Only the waste's top card is checked, and break keeps this to a single waste entry.
        for (int i = 0; i < wasteCards.size(); i++) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 1) {
                autoPlayMoves.add(new MoveRecord(null, wasteCards, true, null));

                break;
            }
        }
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                PlayingCardView card = tableauPiles.get(column).get(tableauPiles.get(column).size() - 1);
                if (canPlaceOnAnyFoundation(card)) {
                    autoPlayMoves.add(new MoveRecord(null, tableauPiles.get(column), false, null));

                    break;
                }
            }
        }
        if (wasteCards.size() > 0) {
            PlayingCardView card = wasteCards.get(wasteCards.size() - 1);
            if (canPlaceOnAnyFoundation(card)) {
                autoPlayMoves.add(new MoveRecord(null, wasteCards, false, null));

            }
        }
    }

    /**
     * Legal tableau target: an empty or missing column takes only a king (13). Otherwise the
     * column's top card must be the opposite color and one rank higher, e.g. a red 7 goes on a
     * black 8.
     */
    private boolean hasTableauTarget(PlayingCardView card) {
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
    private TableauColumn findTableauTarget(PlayingCardView card) {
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

                    GamePreferences.setPreviousLevel(GamePreferences.getPreviousLevel() + 1.0F);
                    ((TextView) findViewById(R.id.tvLevelValue)).setText("" + (int) GamePreferences.getPreviousLevel());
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
        if (GamePreferences.isBackground()) {
            // Built-in backgrounds are looked up by name. An index with no matching drawable gives
            // id 0, which clears the image.
            String uri = "landscap_background_" + GamePreferences.getKBg();

            int imageResource2 = getResources().getIdentifier(uri, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(imageResource2);

        } else {
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(0);
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(null);
            // Clearing the image first makes setImageURI load the URI again even if it hasn't
            // changed. An unreadable URI leaves no drawable, and the first built-in background is
            // used instead.
            Uri uri = Uri.parse(GamePreferences.getClBg());
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(uri);
            if (((ImageView) findViewById(R.id.ivPlayingBackground)).getDrawable() == null)
                ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(R.drawable.landscap_background_1);
        }
    }

    private void applyPortraitBackground() {
        if (GamePreferences.isBackground()) {
            // Built-in portrait backgrounds are looked up by name. An index with no matching
            // drawable gives id 0, which clears the image.
            String uri = "protrait_background_" + GamePreferences.getKBg();

            int imageResource2 = getResources().getIdentifier(uri, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(imageResource2);

        } else {
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageResource(0);
            ((ImageView) findViewById(R.id.ivPlayingBackground)).setImageURI(null);
            // Clearing first forces the URI to reload, and the first built-in portrait image is
            // used when the URI can't be read.
            Uri uri = Uri.parse(GamePreferences.getCpBg());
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
            PlayingCardView card = dragSources.get(0).getCards().get(dragSources.get(0).getCards().size() - 1);

            if (canStackOnPile(card)) {
                stopAutoHint();
                isHoldGesture = false;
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
                            postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
                        }
                    }, 150L);

                }


            } else {
                // When the move can't happen, the saved orientation is restored and the board is
                // re-enabled so input works again.
                if (!GamePreferences.isLockOrientation()) {
                    setRequestedOrientation(GamePreferences.getOrientation());
                }

                setEnabledRecursive(findViewById(R.id.frmMain), true);
            }
        } else {
            if (!GamePreferences.isLockOrientation()) {
                setRequestedOrientation(GamePreferences.getOrientation());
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
    private FoundationPile findFoundationOf(PlayingCardView card) {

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
    private boolean animateToFoundation(final PlayingCardView mCard, final int ID, final ResultCallback callback) {

        // With isHoldGesture set, only the foundation chosen by ID is searched (0..3 map to
        // ONE..FOUR). Otherwise every foundation is searched and the first match wins.
        if (isHoldGesture) {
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
                            tableauPiles.get(pos).get(i).setOnTouchListener(cardTouchListener);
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

    private void loadOrCreateDeck() {
        JSONObject activeTab = ChallengeDayJson.load(PlayingSolitaire.this);
        // Each start builds or reads the months anew; the static list may still hold the last
        // start's months while the process lives.
        ScreenUtils.challengeMonths = new ArrayList<>();

        if (activeTab == null) {

            for (int i = 5; i >= 0; i--) {
                DailyChallenge dailyChallenge = new DailyChallenge();
                dailyChallenge.loadMonth(i);
                ScreenUtils.challengeMonths.add(dailyChallenge);
            }
            // Entries are added for 5 down to 0, then reversed, so index 0 holds loadMonth(0) and
            // the last index holds loadMonth(5), which is the entry compared against the current
            // month.
            Collections.reverse(ScreenUtils.challengeMonths);

            saveDailyChallenges();
        } else {
            int passedMonths = 0;
            try {
                // A malformed stored array is rethrown unchecked and stops loading instead of
                // continuing with a partial list.
                ChallengeDayJson.parseInto(activeTab.getJSONArray(ChallengeDayJson.challengesKey), ScreenUtils.challengeMonths);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }


            // The stored list is used unchanged only when its last entry matches the current
            // calendar month and year. Calendar.MONTH is zero-based, so 1 is added before
            // comparing with getCurrentMonth().
            if (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth() == ScreenUtils.calendar.get(Calendar.MONTH) + 1 && ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentYear() ==
                    ScreenUtils.calendar.get(Calendar.YEAR)
            ) {

            } else {
                // A gap of two or more calendar years discards the stored list and rebuilds all
                // six entries, the same way as a first run.
                if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentYear()) >= 2) {
                    ScreenUtils.challengeMonths = new ArrayList<>();
                    passedMonths = 0;
                    for (int i = 5; i >= 0; i--) {
                        DailyChallenge dailyChallenge = new DailyChallenge();
                        dailyChallenge.loadMonth(i);
                        ScreenUtils.challengeMonths.add(dailyChallenge);
                    }
                    Collections.reverse(ScreenUtils.challengeMonths);

                } else {
                    int monthDifference = 0;
                    if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentYear()) == 0) {
                        // Same year: the gap is the plain month difference. For example, stored
                        // month 3 and current month 5 give 2.
                        monthDifference = (ScreenUtils.calendar.get(Calendar.MONTH) + 1) - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth();
                    } else if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentYear()) > 0) {
                        // One year later: the months left in the stored year are added to the
                        // months elapsed this year. For example, stored 11 and current 2 give 2 +
                        // (12 - 11) = 3. This formula assumes the year difference is exactly 1,
                        // because larger gaps were handled above.
                        monthDifference = (ScreenUtils.calendar.get(Calendar.MONTH) + 1) + (12 - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth());

                    } else if ((ScreenUtils.calendar.get(Calendar.YEAR) - ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentYear()) < 0) {
                        // The stored year is ahead of the clock, so the difference is negative.
                        // For example, current month 11 of the previous year and stored month 2
                        // give -((12 - 11) + 2) = -3.
                        int tempMonth = 12 - (ScreenUtils.calendar.get(Calendar.MONTH) + 1);
                        monthDifference = -(tempMonth + ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth());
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
                        ScreenUtils.loadedMonths.add(dailyChallenge);
                    }
                    Collections.reverse(ScreenUtils.loadedMonths);

                    for (int j = 0; j < passedMonths; j++) {
                        ScreenUtils.challengeMonths.remove(0);
                    }

                    ScreenUtils.challengeMonths.addAll(ScreenUtils.loadedMonths);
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
                        ScreenUtils.loadedMonths.add(dailyChallenge);
                    }
                    for (int i = 0; i < Math.abs(passedMonths); i++) {
                        ScreenUtils.challengeMonths.remove(ScreenUtils.challengeMonths.size() - 1);
                    }
                    for (int i = 0; i < ScreenUtils.loadedMonths.size(); i++) {
                        ScreenUtils.challengeMonths.add(0, ScreenUtils.loadedMonths.get(i));
                    }

                }

                // Persisted only after the list was shifted or rebuilt. An unchanged list is not
                // written back.
                saveDailyChallenges();
            }
        }
    }

    private void resetBoard(boolean view) {
        hintShowing = false;
        hintIndex = 0;
        hintTotal = 0;
        hints.clear();
        hints = new ArrayList<>();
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
        hintButton.setEnabled(true);

    }

    private void animateCardsTo(ArrayList<PlayingCardView> cards, ImageView targetView, boolean isUndo, final AnimationCallback callback) {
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
                        cards.get(finalI).setOnTouchListener(cardTouchListener);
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

    final void resetGame() {
        ((ViewGroup) findViewById(R.id.frmParticalAnimation)).removeAllViews();
        autoCompleteStopped = false;
        foundationSoundIndex = 0;
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();
        GamePreferences.setWinAnimationShown(false);
        GamePreferences.setLoseShown(false);
        GamePreferences.setStaticCardGame(false);
        GamePreferences.setDealing(false);
        gameCompleted = false;
        animationUnlocked = false;
        // unlockedAnimationId restarts at 1, not 0.
        unlockedAnimationId = 1;
        animating3 = false;
        autoCompleting = false;
        animating2 = false;
        stopAutoHint();
        cancelSoundReset();
        autoCompleteFlag = false;
        canMove = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE, "GONE 1236: ");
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
        for (int i = 0; i < autoPlayMoves.size(); i++) {
            if (autoPlayMoves.get(i).getCard() != null) {
                ViewGroup parent = (ViewGroup) autoPlayMoves.get(i).getCard().getParent();
                if (parent != null) {
                    parent.removeView(autoPlayMoves.get(i).getCard());
                }
                autoPlayMoves.get(i).getCard().setVisibility(View.GONE);
            }
            if (autoPlayMoves.get(i).getCards() != null) {
                for (int j = 0; j < autoPlayMoves.get(i).getCards().size(); j++) {
                    ViewGroup parent = (ViewGroup) autoPlayMoves.get(i).getCards().get(j).getParent();
                    if (parent != null) {
                        parent.removeView(autoPlayMoves.get(i).getCards().get(j));
                    }
                    autoPlayMoves.get(i).getCards().get(j).setVisibility(View.GONE);
                }
            }
        }
        for (int i = 0; i < dragSources.size(); i++) {
            if (dragSources.get(i).getCard() != null) {
                ViewGroup parent = (ViewGroup) dragSources.get(i).getCard().getParent();
                if (parent != null) {
                    parent.removeView(dragSources.get(i).getCard());
                }
                dragSources.get(i).getCard().setVisibility(View.GONE);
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

        autoPlayMoves.clear();
        autoPlayMoves = new ArrayList<>();
        dragSources.clear();
        dragSources = new ArrayList<>();


        animating = false;
        autoPlay = false;
        gameStarted = false;
        dragging = false;
        autoCompleteDisabled = false;
        undoButton.setOnTouchListener(undoTouchListener);
        hintButton.setOnClickListener(this);

        autoCompleteDisabled = false;
        findViewById(R.id.linPlay).setEnabled(true);
        undoButton.setEnabled(true);
        hintButton.setEnabled(true);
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

    /**
     * Lays out one pile with the same spacing rules as rearrangeColumns, always animated over 150
     * ms.
     */
    private void rearrangeForUndo(ArrayList<PlayingCardView> cards2, ImageView v, boolean touch, AnimationCallback callback) {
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
                                cards2.get(finalI).setOnTouchListener(cardTouchListener);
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
     * Animated arranging always raises the cards to the front as well.
     */
    private void arrangeCardsAnimated(final int duration, final ArrayList<PlayingCardView> cards, final ImageView reff, final boolean isSetOnTouchListener, final boolean isDealCardsAnimation, final int pileIndex) {
        arrangeCards(duration, cards, reff, isSetOnTouchListener, isDealCardsAnimation, pileIndex, true);
    }

    private void buildCirclePath() {
        // W and H are the frame size minus one card width and half a card height. These are the
        // bounds the path is drawn within.
        int W = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        int H = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        // In landscape the path is shifted by the frame's position in the window. In portrait it
        // is pushed down by 2.2 card heights instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] Loc = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(Loc);
            animPath.reset();
            // The radius is W / 2.5, i.e. 0.4 W, centred at W/2. For W = 500 that is radius 200
            // around x = 250, leaving 50 px on each side.
            animPath.addCircle(W / 2.0f + Loc[0], H / 2.0f + Loc[1], W / 2.5F, Path.Direction.CW);
            animPath.close();
        } else {
            float y = PlayingSolitaire.cardHeight * 2.2F;
            animPath.reset();
            animPath.addCircle(W / 2.0f, H / 2.0f + y, W / 2.5F, Path.Direction.CW);
            animPath.close();
        }
    }

    private void arrangeCards(int duration, ArrayList<PlayingCardView> cards, ImageView reff, boolean isSetOnTouchListener, final boolean isDealCardsAnimation, final int pileIndex, boolean bringCardsToFront) {
        float lastY = 0;
        int offset = 0;
        Log.d("DEV_DEMO", "ReArrangeCardNew : " + pileIndex);
        // The offset is only computed for a non-empty pile; for an empty pile the loop below does
        // nothing.
        if (cards.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                offset = calcSpacingLandscape(cards);
            } else {
                offset = computeCardOffset(cards);
            }
        }
        Log.d("DEV_DEMO", "ReArrangeCardNew 7427: " + offset);
        for (int i = 0; i < cards.size(); i++) {
            float[] location = {reff.getX(), reff.getY()};
            float newX, newY;
            if (i == 0) {
                newY = location[1];
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Below a face-down card the next card moves down by a small fixed step of 8
                    // scaled units. Below a face-up card it moves by the computed offset, so open
                    // cards spread out more.
                    if (!cards.get(i - 1).getisOpen()) {
                        lastY = lastY + (ScreenUtils.scaleToBase(8));
                    } else {
                        lastY = lastY + offset;
                    }
                } else {
                    if (!cards.get(i - 1).getisOpen()) {
                        lastY = lastY + (ScreenUtils.scaleToWidth(8));
                    } else {
                        lastY = lastY + offset;
                    }
                }
                newY = lastY;
            }
            // Each card is centred horizontally on the reference view, using integer division on
            // the width difference.
            newX = location[0] + (reff.getWidth() - cards.get(i).getWidth()) / 2;
            lastY = newY;
            // Cards are raised in list order, so each later card draws over the one before it and
            // the pile overlaps top to bottom.
            if (bringCardsToFront) {
                cards.get(i).bringToFront();
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(cards.get(i), View.X, newX), ObjectAnimator.ofFloat(cards.get(i), View.Y, newY));
            animatorSet.setDuration(duration);
            final int finalI = i;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // cards.size() is read when each animation ends, not when it starts. The
                    // 5-point deal bonus is added only once, by the card that is last in the list
                    // at that moment, and only for deal animations.
                    if (isDealCardsAnimation && finalI == cards.size() - 1) {
                        addScore(5);
                    }
                }
            });
            animatorSet.start();

            // Only face-up cards stay draggable. A face-down card loses its touch listener, and
            // any running hint is cleared first.
            if (isSetOnTouchListener) {
                if (cards.get(i).getisOpen()) {
                    cards.get(i).setOnTouchListener(cardTouchListener);
                } else {
                    clearHintRunning();
                    cards.get(i).setOnTouchListener(null);
                }
            }
        }
    }

    private void buildDiamondPath() {
        int W = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        int H = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] Loc = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(Loc);
            animPath.reset();
            // The four corners are top centre, right middle, bottom centre and left middle. The
            // line then returns to the start to close the diamond.
            animPath.moveTo((W / 2.0f) + Loc[0], (0) + Loc[1]);
            animPath.lineTo((W) + Loc[0], (H / 2.0f) + Loc[1]);
            animPath.lineTo((W / 2.0f) + Loc[0], (H) + Loc[1]);
            animPath.lineTo((0) + Loc[0], (H / 2.0f) + Loc[1]);
            animPath.lineTo((W / 2.0f) + Loc[0], (0) + Loc[1]);
            animPath.close();
        } else {
            float spacing = PlayingSolitaire.cardHeight * 2.2F;
            animPath.reset();
            animPath.moveTo((W / 2.0f), (0) + spacing);
            animPath.lineTo((W), (H / 2.0f) + spacing);
            animPath.lineTo((W / 2.0f), (H) + spacing);
            animPath.lineTo((0), (H / 2.0f) + spacing);
            animPath.lineTo((W / 2.0f), (0) + spacing);
            animPath.close();
        }
    }

    /**
     * Moves the waste cards onto the waste slots with animation, then runs the callback
     */
    private void moveCardsHome(AnimationCallback animationCallback) {
        for (int i = 0; i < wasteCards.size(); i++) {
            final int finalI = i;
            final AnimationCallback finalAnimationCallback = animationCallback;
            float[] location = new float[2];
            // Slot rule: the top card goes to wasteView3, the next one to wasteView2, and every
            // older card stacks on wasteView. With exactly two cards the top uses wasteView2 and
            // the other uses wasteView. A single card uses wasteView.
            if (wasteCards.size() > 2) {
                if (i == wasteCards.size() - 1) {
                    location[0] = wasteView3.getX();
                    location[1] = wasteView3.getY();
                } else if (i == wasteCards.size() - 2) {
                    location[0] = wasteView2.getX();
                    location[1] = wasteView2.getY();
                } else {
                    location[0] = wasteView.getX();
                    location[1] = wasteView.getY();
                }
            } else if (wasteCards.size() == 2) {
                if (i == wasteCards.size() - 1) {
                    location[0] = wasteView2.getX();
                    location[1] = wasteView2.getY();
                } else if (i == wasteCards.size() - 2) {
                    location[0] = wasteView.getX();
                    location[1] = wasteView.getY();
                }
            } else {
                location[0] = wasteView.getX();
                location[1] = wasteView.getY();
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, location[0]);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, location[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.setDuration(100);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The callback is meant to fire once, from the animation of the card that is
                    // last in wasteCards when it finishes. The list size is read at that time, not
                    // when the loop started.
                    if (finalI == wasteCards.size() - 1) {
                        finalAnimationCallback.onComplete();
                    }
                }
            });
            animatorSet.start();
        }
        // With an empty waste no animator is started, so nothing else would call the callback. It
        // is invoked directly here so callers are never left waiting.
        if (wasteCards.size() == 0) {
            animationCallback.onComplete();
        }
    }

    final void dealNewGame(boolean isFromReplay, boolean isShuffle, int speed, boolean refresh) {
        if (isFromReplay) {
            GamePreferences.setReplayCount(GamePreferences.getReplayCount() + 1);
        } else {
            GamePreferences.setPlayCount(GamePreferences.getPlayCount() + 1);
        }
        // When auto-rotate is off, the screen is locked to the current orientation family for the
        // whole game, still allowing a sensor flip within it.
        if (!GamePreferences.isQuickPlay()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // The draw-three setting is copied into the per-game setting when the deal starts, so a
        // later change only takes effect on the next deal.
        if (GamePreferences.isIs3Card()) {
            GamePreferences.setThreeCardGame(true);
        } else {
            GamePreferences.setThreeCardGame(false);
        }

        if (!isShuffle) {
            Collections.shuffle(savedStates);
        }

        if (!isFromReplay && !isShuffle && !refresh) {
            // The first three deals always use a freshly shuffled deal. After that, a fresh deal
            // depends on the stored chance.
            if (GamePreferences.getStaticGame() < 3) {
                GamePreferences.setStaticGame(GamePreferences.getStaticGame() + 1);
                ArrayList<String> shuffledCard = createShuffledDeal();
                savedStates = new ArrayList<>();
                savedStates.addAll(shuffledCard);
            } else {
                Random rn = new Random();
                // nextInt(101) yields 0 to 100 inclusive. The fresh-deal chance is compared
                // against that range, so a chance of 0 never gives a fresh deal here.
                int random = rn.nextInt(101);
                if (random < GamePreferences.getWinningDeal()) {
                    ArrayList<String> shuffledCard = createShuffledDeal();
                    savedStates = new ArrayList<>();
                    savedStates.addAll(shuffledCard);
                } else {
                    Collections.shuffle(savedStates);
                }
            }
        } else {
            if (refresh) {
                ArrayList<String> shuffledCard = createShuffledDeal();
                savedStates = new ArrayList<>();
                savedStates.addAll(shuffledCard);
            }
        }

        if (isFromReplay) {
            JSONObject json = ReplayStorage.readReplay(this);
            ArrayList<String> savedStates2 = new ArrayList<>();
            // A missing replay leaves savedStates as chosen above. If the array cannot be parsed,
            // savedStates2 stays empty and still replaces savedStates.
            if (json != null) {
                try {
                    JSONArray piles = json.getJSONArray(ReplayStorage.distributeCardsKey);
                    savedStates2 = ReplayStorage.parseStrings(piles);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (String strCard : savedStates2) {
                    strCard = strCard.replaceAll("_false", "");
                }
                savedStates = new ArrayList<>();
                savedStates.addAll(savedStates2);
            }
        } else {
            // A new deal is saved unless it is a replay or a shuffle.
            if (!isShuffle) {
                saveReplay();
            }
        }

        for (int i = 0; i < savedStates.size(); i++) {
            tableauCards.add(createCardView(savedStates.get(i)));
            stockCards = new ArrayList<>(tableauCards);
        }
        postSave(Constants.PHASE_DECK_BUILT, true);

        long timePerCard = speed;
        // Without a scheduler the deal animation is never posted. The 200 ms delay lets the UI
        // update queued just above run first.
        if (uiHandler != null) {
            uiHandler.postDelayed(new DealAnimation(this, timePerCard, speed), 200);
        }
    }

    private void updateWinMessage() {
        // The whole part of the level is shown as text and the fraction drives the bar. For a
        // level of 4.37 the text is "4" and the progress is 37.
        int levelPart = (int) Math.floor(GamePreferences.getLevel());
        ProgressBar pgLevel = findViewById(R.id.pgLevel);
        pgLevel.setProgress((int) ((GamePreferences.getLevel() - levelPart) * 100));
        TextView tvLevelValue = findViewById(R.id.tvLevelValue);
        tvLevelValue.setText("" + (int) GamePreferences.getLevel());

        // For example, a bonusFactor of 0.25 shows as "+25".
        int bonusPercentage = (int) (bonusFactor * 100);
        MyTitleTextView txtCongratulationValue = findViewById(R.id.txtCongratulationValue);
        txtCongratulationValue.setText("+" + bonusPercentage);

        // The checks run from most to fewest personal bests, so the first match wins. A three-win
        // streak is shown only when no best was set.
        if (GamePreferences.isBestScore() && GamePreferences.isBestMoves() && GamePreferences.isBestTime()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.new_personal_best));
        } else if (GamePreferences.isBestScore() && GamePreferences.isBestMoves()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.score_moves));
        } else if (GamePreferences.isBestScore() && GamePreferences.isBestTime()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.score_time));
        } else if (GamePreferences.isBestTime() && GamePreferences.isBestMoves()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.time_moves));
        } else if (GamePreferences.isBestScore()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.best_score));
        } else if (GamePreferences.isBestTime()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.best_time));
        } else if (GamePreferences.isBestMoves()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.best_moves));
        } else if (GamePreferences.isWinThree()) {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.three_win_in_streak));
        } else {
            MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
            txtCongratulation.setText(getResources().getString(R.string.congratulation));
        }
    }

    private void buildHeartPath() {
        int W = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        int H = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] Loc = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(Loc);
            animPath.reset();
            // The heart starts at the top notch (W/2, H/5). Two cubic curves run down to the
            // bottom point (W/2, 4H/5), and the second curve mirrors the first back to the start.
            animPath.moveTo((W / 2.0f) + Loc[0], ((H / 5.0f)) + Loc[1]);
            animPath.cubicTo(((9 * W) / 10.0f) + Loc[0], (0) + Loc[1], W + Loc[0], ((2 * H) / 5.0f) + Loc[1], (W / 2.0f) + Loc[0], ((4 * H) / 5.0f) + Loc[1]);
            animPath.cubicTo((0) + Loc[0], ((2 * H) / 5.0f) + Loc[1], 1 * W / 10.0f + Loc[0], (0) + Loc[1], (W / 2.0f) + Loc[0], ((H / 5.0f)) + Loc[1]);
            animPath.close();
        } else {
            float spacing = PlayingSolitaire.cardHeight * 2.2F;
            animPath.reset();
            animPath.moveTo((W / 2.0f), (H / 5.0f) + spacing);
            animPath.cubicTo(((9 * W) / 10.0f), (0) + spacing, W, ((2 * H) / 5.0f) + spacing, (W / 2.0f), ((4 * H) / 5.0f) + spacing);
            animPath.cubicTo((0), ((2 * H) / 5.0f) + spacing, 1 * W / 10.0f, (0) + spacing, (W / 2.0f), (H / 5.0f) + spacing);
            animPath.close();
        }
    }

    /**
     * Places the waste cards on the waste slots and refreshes their faces
     *
     * @param isAnimation Whether to animate the transition
     */
    private void updateCardFaces(final boolean isAnimation, final boolean isForced) {
        if (!GamePreferences.isIs3Card()) {
            for (int i = 0; i < wasteCards.size(); i++) {
                float[] location = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        location[0] = wasteView3.getX();
                        location[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        location[0] = wasteView2.getX();
                        location[1] = wasteView2.getY();
                    } else {
                        location[0] = wasteView.getX();
                        location[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        location[0] = wasteView2.getX();
                        location[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        location[0] = wasteView.getX();
                        location[1] = wasteView.getY();
                    }
                } else {
                    location[0] = wasteView.getX();
                    location[1] = wasteView.getY();
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, location[0]);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, location[1]);
                // The face is refreshed before the move starts, so a card flipped open or closed
                // shows its new side while it travels.
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator, animator2);
                // A duration of 0 snaps the card to its slot without a visible move.
                if (isAnimation) {
                    animatorSet.setDuration(150);
                } else {
                    animatorSet.setDuration(0);
                }
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // No follow-up work once the card has landed
                    }
                });
                animatorSet.start();
            }
        } else {
            for (int i = 0; i < wasteCards.size(); i++) {
                float[] location = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        location[0] = wasteView3.getX();
                        location[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        location[0] = wasteView2.getX();
                        location[1] = wasteView2.getY();
                    } else {
                        location[0] = wasteView.getX();
                        location[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        location[0] = wasteView2.getX();
                        location[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        location[0] = wasteView.getX();
                        location[1] = wasteView.getY();
                    }
                } else {
                    location[0] = wasteView.getX();
                    location[1] = wasteView.getY();
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(wasteCards.get(i), View.X, location[0]);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, location[1]);
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator, animator2);
                if (isAnimation) {
                    animatorSet.setDuration(150);
                } else {
                    animatorSet.setDuration(0);
                }
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // No follow-up work once the card has landed
                    }
                });
                animatorSet.start();
            }
        }
    }

    private void dealStockCards() {
        // tableauCards becomes a new list holding the current stock cards. Card dealing is then
        // posted 200 ms later, if a scheduler exists.
        tableauCards = new ArrayList<>(stockCards);
        if (uiHandler != null) {
            uiHandler.postDelayed(new DealCardsTask(this), 200);
        }
    }

    private void applyLevelLayout() {

        LinearLayout linLevelMain = findViewById(R.id.linLevelMain);
        linLevelMain.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linLevelMainParam = (LinearLayout.LayoutParams) findViewById(R.id.frmLevel).getLayoutParams();
        linLevelMainParam.leftMargin = ScreenUtils.scaleToBase(30);

        int baseHeight = ScreenUtils.scaleToBase(50);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmHeaderLevel).getLayoutParams();
        layoutParams.height = baseHeight;

        TextView tvLevel = findViewById(R.id.tvLevel);
        tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
        tvLevel.setTypeface(GamePreferences.getInstance().sfProBoldFont);

        TextView tvLevelValue = findViewById(R.id.tvLevelValue);
        tvLevelValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
        tvLevelValue.setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ProgressBar progressBar = findViewById(R.id.pgLevel);
        int progressHeight = ScreenUtils.scaleToBase(17);
        FrameLayout.LayoutParams layoutParamsProgressBar = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParamsProgressBar.height = progressHeight;
        // The bar keeps a 216:17 width-to-height ratio. For a height of 34 px the width is 432 px.
        layoutParamsProgressBar.width = progressHeight * 216 / 17;

        ImageView ivStar = findViewById(R.id.ivStar);
        int starHeight = ScreenUtils.scaleToBase(36);
        FrameLayout.LayoutParams layoutParamsStar = (FrameLayout.LayoutParams) ivStar.getLayoutParams();
        layoutParamsStar.height = starHeight;
        // The star keeps a 40:36 ratio. Its negative margins pull it left and up so it overlaps
        // the start of the bar.
        layoutParamsStar.width = starHeight * 40 / 36;
        layoutParamsStar.leftMargin = -starHeight * 17 / 36;
        layoutParamsStar.topMargin = -starHeight * 5 / 36;

        MyTitleTextView txtCongratulation = findViewById(R.id.txtCongratulation);
        LinearLayout.LayoutParams txtCongratulationParam = (LinearLayout.LayoutParams) txtCongratulation.getLayoutParams();
        txtCongratulationParam.topMargin = ScreenUtils.scaleToBase(20);
        txtCongratulation.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(23));
        txtCongratulation.setTypeface(GamePreferences.getInstance().sfProBoldFont);

        MyTitleTextView txtCongratulationValue = findViewById(R.id.txtCongratulationValue);
        txtCongratulationValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(25));
        txtCongratulationValue.setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Traces a hexagon into animPath. Call this only after frmPathAnimView has been laid out.
     * Before layout getWidth() returns 0, which makes pathWidth negative and flips the shape.
     */
    private void buildHexagonPath() {
        // Subtracting a card width keeps a card whose left edge follows the path inside the frame
        // horizontally.
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            // Landscape points are shifted by the frame's position in the window, so the path is
            // in window coordinates.
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            // The shape is sized from pathWidth on both axes. Here the vertical extent is about
            // 0.87 × pathWidth (2 × sin 60°), centred on pathHeight / 2 whatever pathHeight is.
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            // Both axes use the horizontal radius
            float radius = centerX;

            // Vertex 0 sits at (pathWidth, centerY). Because y grows downward, each 60° step runs
            // clockwise on screen.
            for (int i = 0; i < 6; i++) {
                double angle = Math.toRadians(i * 60);
                float x = (float) (centerX + radius * Math.cos(angle));
                float y = (float) (centerY + radius * Math.sin(angle));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }
            animPath.close();
        } else {
            // Portrait uses no window offset. It shifts the shape down by 2.2 card heights
            // instead, e.g. 2.2 × 148 = 325.6 px.
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            float radius = centerX;

            for (int j = 0; j < 6; j++) {
                double angle = Math.toRadians(j * 60);
                float x = (float) (centerX + radius * Math.cos(angle));
                float y = (float) (centerY + radius * Math.sin(angle));

                if (j == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }
            animPath.close();
        }
    }

    /**
     * Moves every waste card to one of three slots: the newest to wasteView3, the one before to
     * wasteView2, and all older ones stacked on wasteView. With two cards they use wasteView2 and
     * wasteView; with one, only wasteView. An empty waste does nothing. Targets are read from the
     * slot views at call time.
     */
    private void animateCardsToPiles(int duration) {
        float[] target;
        if (!GamePreferences.isLeftHanded()) {
            for (int i = 0; i < wasteCards.size(); i++) {
                target = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView3.getX();
                        target[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else {
                    target[0] = wasteView.getX();
                    target[1] = wasteView.getY();
                }
                // Redraw the face or the back to match the open flag before the move starts.
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                // Each card gets its own set and all start at once. A duration of 0 snaps the
                // cards into place.
                AnimatorSet restAnim = new AnimatorSet();
                restAnim.playTogether(ObjectAnimator.ofFloat(wasteCards.get(i), View.X, target[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, target[1]));
                restAnim.setDuration(duration);
                restAnim.start();
            }
        } else {
            for (int i = 0; i < wasteCards.size(); i++) {
                target = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView3.getX();
                        target[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else {
                    target[0] = wasteView.getX();
                    target[1] = wasteView.getY();
                }
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                AnimatorSet restAnim = new AnimatorSet();
                restAnim.playTogether(ObjectAnimator.ofFloat(wasteCards.get(i), View.X, target[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, target[1]));
                restAnim.setDuration(duration);
                restAnim.start();
            }
        }
    }

    /**
     * Fits seven card widths into the screen height less 40 px, so 1080 px gives (1080 - 40) / 7 ≈
     * 148 px wide. Writes the static sizes shared by every instance.
     */
    private void computeCardSize() {
        utility.ScreenUtils.getInstance();
        float height = (utility.ScreenUtils.screenHeight - 40) / 7;
        cardWidth = (int) Math.floor(height);
        cardHeight = (int) Math.floor(height / cardAspectRatio);
    }

    /**
     * Stacks the level panel vertically and sizes its parts with scaleToHeight from fixed base
     * sizes.
     */
    private void adjustLevelLayout() {
        ((LinearLayout) findViewById(R.id.linLevelMain)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmLevel).getLayoutParams()).leftMargin = 0;

        int levelHeaderHeight = utility.ScreenUtils.scaleToHeight(90);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmHeaderLevel).getLayoutParams()).height = levelHeaderHeight;

        ((TextView) findViewById(R.id.tvLevel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvLevelValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvLevelValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        // The progress bar keeps its 216:17 base ratio, so a size of 432 gives a height of 34.
        int pgLevelSize = utility.ScreenUtils.scaleToHeight(216);
        ((FrameLayout.LayoutParams) findViewById(R.id.pgLevel).getLayoutParams()).width = pgLevelSize;
        ((FrameLayout.LayoutParams) findViewById(R.id.pgLevel).getLayoutParams()).height = pgLevelSize * 17 / 216;

        // The star is 40:36, and its negative margins move it left and up by 17/40 and 5/40 of its
        // size, past its container's top-left edge. Integer division truncates toward zero: a size
        // of 60 gives a left margin of -25, not -26.
        int ivStarSize = utility.ScreenUtils.scaleToHeight(40);

        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).width = ivStarSize;
        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).height = ivStarSize * 36 / 40;

        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).leftMargin = ivStarSize * -17 / 40;
        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).topMargin = ivStarSize * -5 / 40;

        int txtCongratulationMargin = utility.ScreenUtils.scaleToHeight(20);
        ((LinearLayout.LayoutParams) findViewById(R.id.txtCongratulation).getLayoutParams()).topMargin = txtCongratulationMargin;


        ((MyTitleTextView) findViewById(R.id.txtCongratulation)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(23));
        ((MyTitleTextView) findViewById(R.id.txtCongratulation)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((MyTitleTextView) findViewById(R.id.txtCongratulationValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(25));
        ((MyTitleTextView) findViewById(R.id.txtCongratulationValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Built the same way as the hexagon, with eight 45° steps. The vertices at 90° and 270° make
     * the vertical extent exactly pathWidth.
     */
    private void buildOctagonPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float x;
        float y;
        int i;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 8;
            float angle = 360f / sides;

            // Both axes use the horizontal radius
            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }
            animPath.close();
        } else {
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 8;
            float angle = 360f / sides;

            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }

            animPath.close();
        }
    }

    /**
     * Slides or snaps every stock card onto iv_bunch. Nothing happens when the stock is empty.
     */
    private void moveBunchCards(boolean animate) {
        if (stockCards.size() > 0) {
            ObjectAnimator restX;
            ObjectAnimator restY;
            float[] bunchPos = {findViewById(R.id.iv_bunch).getX(), findViewById(R.id.iv_bunch).getY()};

            for (int i = 0; i < stockCards.size(); i++) {
                restX = ObjectAnimator.ofFloat(stockCards.get(i), View.X, bunchPos[0]);
                restY = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, bunchPos[1]);

                // Cards are raised in list order, so the last stock card ends up on top.
                stockCards.get(i).bringToFront();

                if (stockCards.get(i).getisOpen())
                    stockCards.get(i).updateCardFace();
                else
                    stockCards.get(i).showBlindCard();

                AnimatorSet rest = new AnimatorSet();
                rest.playTogether(restX, restY);
                // 150 ms when animated, otherwise 0 so the pile jumps at once.
                if (animate) {
                    rest.setDuration(150);
                } else {
                    rest.setDuration(0);
                }
                rest.start();
            }
        }
    }

    /**
     * Horizontal offset of the content view between screen and window coordinates. It is 0 when
     * the window starts at the screen's left edge. The result overwrites notchOffset.
     */
    private void measureNotchWidth() {
        int[] viewLocationOris, viewLocationUns;
        viewLocationOris = new int[2];
        viewLocationUns = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(viewLocationOris);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(viewLocationUns);
        notchOffset = (viewLocationUns[0] - viewLocationOris[0]);
        Log.d("notch_size", "setNotch: " + notchOffset);
    }

    /**
     * Pentagon with 72° steps. Vertex 0 is at the right edge, so the left side only reaches
     * centerX - 0.809 × radius. With pathWidth 400, x runs from about 38 to 400 rather than 0 to
     * 400.
     */
    private void buildPentagonPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float x;
        float y;
        int i;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();

            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 5;
            float angle = 360f / sides;

            // Both axes use the horizontal radius
            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }

            animPath.close();
        } else {
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 5;
            float angle = 360f / sides;

            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }
            animPath.close();
        }
    }

    /**
     * Always passes true as the second flag.
     */
    private void updateBoard(boolean animate) {
        animateToFoundations(animate, true);
    }

    /**
     * Decides whether the dragged card or run has any legal destination, then plays feedback.
     * selectedCards must not be null. A non-empty selectedCards counts only tableau columns. A
     * single non-ace also counts a foundation when it is the top card. An ace that is not on top
     * also counts starting a new foundation. An ace on top is accepted without any check.
     */
    private void rejectInvalidMove(PlayingCardView view) {
        boolean hasValidDestination = false;
        if (selectedCards.size() > 0) {
            // Multi-card drag: check all tableau columns
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
        } else if (view.getRank() != 1) {
            // Single card drag: tableau column destination
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
            // Also check foundation as alternative
            if (canPlaceOnAnyFoundation(view) && isTopCard(view)) {
                hasValidDestination = true;
            }
        } else if (!isTopCard(view)) {
            // Ace: valid if tableau or foundation destination exists
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
            if (canPlaceOnAnyFoundation(view) && isTopCard(view)) {
                hasValidDestination = true;
            }
            if (canStartFoundation(view)) {
                hasValidDestination = true;
            }
        } else {
            hasValidDestination = true;
        }

        // The shake sound, shake animation and vibration happen only when no destination was found
        // and shake-on-wrong-move is enabled. With that setting off, an invalid move still plays
        // the click sound. foundationMoved is set true on rejection.
        if (!hasValidDestination && GamePreferences.isCardShake()) {
            utility.SoundManager.getInstance(PlayingSolitaire.this)
                    .playSound(utility.SoundManager.soundShake);
            foundationMoved = true;
            if (isMultiMove) {
                // Every selected card shakes with its own Animation instance. Vibration fires once
                // per card, so a run of three vibrates three times.
                for (int index = 0; index < selectedCards.size(); index++) {
                    if (GamePreferences.isVibration()) {
                        vibrator.vibrate(50);
                    }
                    Animation shake = AnimationUtils.loadAnimation(PlayingSolitaire.this,
                            R.anim.wrongcardpress);
                    selectedCards.get(index).startAnimation(shake);
                }
            } else {
                if (GamePreferences.isVibration()) {
                    vibrator.vibrate(50);
                }
                Animation shake = AnimationUtils.loadAnimation(PlayingSolitaire.this,
                        R.anim.wrongcardpress);
                view.startAnimation(shake);
            }
        } else {
            utility.SoundManager.getInstance(PlayingSolitaire.this)
                    .playSound(utility.SoundManager.soundCardClick);
        }
    }

    /**
     * Vertical counterpart of measureNotchWidth. A window starting 80 px below the screen top
     * gives 80. It also overwrites notchOffset.
     */
    private void measureNotchHeight() {
        int[] viewLocationOris, viewLocationUns;
        viewLocationOris = new int[2];
        viewLocationUns = new int[2];

        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(viewLocationOris);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(viewLocationUns);
        notchOffset = (viewLocationUns[1] - viewLocationOris[1]);
        Log.d("notch_size", "setNotch: " + notchOffset);
    }

    /**
     * Traces a plus-shaped outline with twelve corners. armLength is a quarter of pathWidth, so
     * the horizontal bar spans x from 0 to pathWidth and each arm is pathWidth / 2 wide. The
     * vertical bar is as tall as the horizontal bar is wide, regardless of pathHeight. For
     * example, pathWidth 400 gives armLength 100, arms 200 wide and a 400 × 400 outline.
     */
    private void buildCrossPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float armLength;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);

            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            armLength = pathWidth / 4f;
            int xOffset = location[0];

            // Start top-left of vertical arm
            animPath.moveTo(centerX - armLength + xOffset, centerY - 2 * armLength + location[1]);
            // Corners run clockwise on screen, starting from the top-left of the vertical arm.
            animPath.lineTo(centerX + armLength + xOffset, centerY - 2 * armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX + 2 * armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX + 2 * armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY + 2 * armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY + 2 * armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX - 2 * armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX - 2 * armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY - armLength + location[1]);

            animPath.close();
        } else {
            // Portrait has no window offset. Like the polygon paths, it is shifted down by 2.2
            // card heights.
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            armLength = pathWidth / 4f;

            // Start top-left of vertical arm
            animPath.moveTo(centerX - armLength, centerY - 2 * armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY - 2 * armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX + 2 * armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX + 2 * armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY + 2 * armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY + 2 * armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX - 2 * armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX - 2 * armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY - armLength + yOffset);

            animPath.close();
        }
    }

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
     * Matches by suit text and rank rather than by view identity, so a different view with the
     * same card still counts as placed. Missing or empty piles are skipped. The break leaves only
     * the inner loop, but once the result is false it stays false.
     */
    private boolean isTopCard(PlayingCardView playingCardView) {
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

    /**
     * Shows queued dialogs in a fixed order: the level-up dialog if one is pending, then the
     * animation dialog if animationUnlocked, then the challenge-completion check. Every branch ends in
     * hideAutoComplete, whichever dialogs appear.
     */
    private void showPendingDialogs() {
        if (GamePreferences.isSlp()) {
            levelUpDialog = new LevelUpDialog(PlayingSolitaire.this)
                    .setOkListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (animationUnlocked) {
                                newAnimationDialog = new NewAnimationDialog(PlayingSolitaire.this, unlockedAnimationId).setOkButton(new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // The challenge dialog appears only when the game has
                                        // started, the challengeMonths entry at challengeMonthIndex is
                                        // not yet complete, and its count has reached exactly its
                                        // limit. challengeMonths must hold an entry at
                                        // challengeMonthIndex whenever isDailyChallenge is true.
                                        if (isDailyChallenge && !utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).isOpenTrophy()) {
                                            if (utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalCompleteTaskOfMonth() == utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalDayOfMonth()) {
                                                // The entry is marked complete before its dialog is
                                                // shown, so a later pass through this chain cannot
                                                // show it a second time.
                                                utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).setOpenTrophy(true);
                                                saveDailyChallenges();
                                                newDailyChallengeDialog = new NewDailyChallengeDialog(PlayingSolitaire.this, challengeMonthIndex).setOkButton(new ActionCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        super.onComplete();
                                                        hideAutoComplete();
                                                    }
                                                });
                                                newDailyChallengeDialog.showImmersive();
                                            } else {
                                                hideAutoComplete();
                                            }
                                        } else {
                                            hideAutoComplete();
                                        }
                                    }
                                });
                                newAnimationDialog.showImmersive();
                            } else {
                                if (isDailyChallenge && !utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).isOpenTrophy()) {
                                    if (utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalCompleteTaskOfMonth() == utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalDayOfMonth()) {
                                        utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).setOpenTrophy(true);
                                        saveDailyChallenges();
                                        newDailyChallengeDialog = new NewDailyChallengeDialog(PlayingSolitaire.this, challengeMonthIndex).setOkButton(new ActionCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                hideAutoComplete();
                                            }
                                        });
                                        newDailyChallengeDialog.showImmersive();
                                    } else {
                                        hideAutoComplete();
                                    }
                                } else {
                                    hideAutoComplete();
                                }
                            }
                        }
                    });
            levelUpDialog.showSafely();
        } else {
            if (animationUnlocked) {
                newAnimationDialog = new NewAnimationDialog(PlayingSolitaire.this, unlockedAnimationId).setOkButton(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (isDailyChallenge && !utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).isOpenTrophy()) {
                            if (utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalCompleteTaskOfMonth() == utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalDayOfMonth()) {
                                utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).setOpenTrophy(true);
                                saveDailyChallenges();
                                newDailyChallengeDialog = new NewDailyChallengeDialog(PlayingSolitaire.this, challengeMonthIndex).setOkButton(new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        hideAutoComplete();
                                    }
                                });
                                newDailyChallengeDialog.showImmersive();
                            } else {
                                hideAutoComplete();
                            }
                        } else {
                            hideAutoComplete();
                        }
                    }
                });
                newAnimationDialog.showImmersive();
            } else {
                if (isDailyChallenge && !utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).isOpenTrophy()) {
                    if (utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalCompleteTaskOfMonth() == utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).getTotalDayOfMonth()) {
                        utility.ScreenUtils.challengeMonths.get(challengeMonthIndex).setOpenTrophy(true);
                        saveDailyChallenges();
                        newDailyChallengeDialog = new NewDailyChallengeDialog(PlayingSolitaire.this, challengeMonthIndex).setOkButton(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                hideAutoComplete();
                            }
                        });
                        newDailyChallengeDialog.showImmersive();
                    } else {
                        hideAutoComplete();
                    }
                } else {
                    hideAutoComplete();
                }
            }
        }
    }

    /**
     * Time comes from stored preferences, while score and moves come from the static counters,
     * which are shared by every instance of this activity.
     */
    private void refreshStats() {
        elapsedMillis = GamePreferences.getTime();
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
                    if (GamePreferences.isLockOrientation()) {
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
        if (removeAdsDialog != null && removeAdsDialog.isShowing()) {
            removeAdsDialog.setupLayout();
        }

        if (resetConfirmDialog != null && resetConfirmDialog.isShowing()) {
            resetConfirmDialog.setupLayout();
        }

        if (animationCollectionDialog != null && animationCollectionDialog.isShowing()) {
            animationCollectionDialog.setupLayout();
        }
        if (newAnimationDialog != null && newAnimationDialog.isShowing()) {
            newAnimationDialog.setupLayout();
        }
        if (newDailyChallengeDialog != null && newDailyChallengeDialog.isShowing()) {
            newDailyChallengeDialog.setupLayout();
        }
        if (howToPlayDialog != null && howToPlayDialog.isShowing()) {
            howToPlayDialog.setupContent();
        }
        if (levelUpDialog != null && levelUpDialog.isShowing()) {
            levelUpDialog.setupContent();
        }
        if (noMoreMovesDialog != null && noMoreMovesDialog.isShowing()) {
            noMoreMovesDialog.setupLayout();
        }
        if (dailyChallengeDialog != null && dailyChallengeDialog.isShowing()) {
            dailyChallengeDialog.inflateLayout();
        }
        if (winningDealDialog != null && winningDealDialog.isShowing()) {
            winningDealDialog.setupLayout();
        }
        if (playPopupDialog != null && playPopupDialog.isShowing()) {
            playPopupDialog.setupLayout();
        }
        if (scoreDialog != null && scoreDialog.isShowing()) {
            scoreDialog.inflateLayout();
        }
        if (dailyRewardDialog != null && dailyRewardDialog.isShowing()) {
            dailyRewardDialog.setupLayout();
        }
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.setupContent();
        }

        updateLabels();

    }

	/**
	 * Records a win. Experience gains 0.1 plus 0.05 for each new best score, time and move count
	 * and for a streak reaching exactly 3, so the award ranges from 0.1 to 0.3. Example: new best
	 * score and best time give 0.2.
	 */
	private void saveGameStats() {
		GamePreferences.setWinCount(GamePreferences.getWinCount() + 1);
		GamePreferences.setBestScore(false);
		GamePreferences.setBestTime(false);
		GamePreferences.setBestMoves(false);
		GamePreferences.setWinThree(false);
		// The old experience is stored before it changes, so the previous and new values can be
		// compared later.
		GamePreferences.setPreviousLevel(GamePreferences.getLevel());
		bonusFactor = 0.1F;
		winTimeMillis = GamePreferences.getTime();
		if (isDailyChallenge) {
			// The challenge day is marked complete only once, so replaying a finished day never
			// raises the completed count again.
			if (!ScreenUtils.challengeMonths.get(challengeMonthIndex)
					.getDateList().get(challengeDayIndex).isComplete()) {
				ScreenUtils.challengeMonths.get(challengeMonthIndex)
						.getDateList().get(challengeDayIndex).setComplete(true);
				ScreenUtils.challengeMonths.get(challengeMonthIndex).setTotalCompleteTaskOfMonth(
						ScreenUtils.challengeMonths.get(challengeMonthIndex)
								.getTotalCompleteTaskOfMonth() + 1);
				saveDailyChallenges();
			}
		}
		if (GamePreferences.isThreeCardGame()) {
			GamePreferences.setDraw3GamesWon(GamePreferences
					.getDraw3GamesWon() + 1);
			if (!GamePreferences.isUndoUsed())
				GamePreferences.setDraw3GamesWonWithoutUndo(GamePreferences
						.getDraw3GamesWonWithoutUndo() + 1);
			if (GamePreferences.getDraw3BestScore() < score) {
				GamePreferences.setDraw3BestScore(score);
				bonusFactor += 0.05F;
				GamePreferences.setBestScore(true);
			}
			GamePreferences.setDraw3TotalScore(GamePreferences
					.getDraw3TotalScore() + score);
			// A stored best time of 0 means no record yet, so the first win always sets it.
			if (GamePreferences.getDraw3BestTime() == 0
					|| GamePreferences.getDraw3BestTime() > winTimeMillis) {
				GamePreferences.setDraw3BestTime(winTimeMillis);
				bonusFactor += 0.05F;
				GamePreferences.setBestTime(true);
			}
			GamePreferences.setDraw3TotalTime(GamePreferences
					.getDraw3TotalTime() + winTimeMillis);
			if (GamePreferences.getDraw3MostTime() < winTimeMillis) {
				GamePreferences.setDraw3MostTime(winTimeMillis);
			}
			// A stored fewest-moves value of 0 means no record yet.
			if (GamePreferences.getDraw3BestMove() == 0
					|| GamePreferences.getDraw3BestMove() > moves) {
				GamePreferences.setDraw3BestMove(moves);
				bonusFactor += 0.05F;
				GamePreferences.setBestMoves(true);
			}
			GamePreferences.setDraw3TotalMove(GamePreferences
					.getDraw3TotalMove() + moves);
			if (GamePreferences.getDraw3MostMove() < moves) {
				GamePreferences.setDraw3MostMove(moves);
			}
			GamePreferences.setDraw3WinStreak(true);
			GamePreferences.setDraw3CurrentWinStreak(GamePreferences
					.getDraw3CurrentWinStreak() + 1);
			// The bonus fires only when the streak equals 3, not on later wins in the same streak.
			if (GamePreferences.getDraw3CurrentWinStreak() == 3) {
				bonusFactor += 0.05F;
				GamePreferences.setWinThree(true);
			}
			if (GamePreferences.getDraw3LongestWinStreak() < GamePreferences
					.getDraw3CurrentWinStreak()) {
				GamePreferences.setDraw3LongestWinStreak(GamePreferences
						.getDraw3CurrentWinStreak());
			}
		} else {
			GamePreferences.setDraw1GamesWon(GamePreferences
					.getDraw1GamesWon() + 1);
			if (!GamePreferences.isUndoUsed())
				GamePreferences.setDraw1GamesWonWithoutUndo(GamePreferences
						.getDraw1GamesWonWithoutUndo() + 1);
			if (GamePreferences.getDraw1BestScore() < score) {
				GamePreferences.setDraw1BestScore(score);
				bonusFactor += 0.05F;
				GamePreferences.setBestScore(true);
			}
			GamePreferences.setDraw1TotalScore(GamePreferences
					.getDraw1TotalScore() + score);
			if (GamePreferences.getDraw1BestTime() == 0
					|| GamePreferences.getDraw1BestTime() > winTimeMillis) {
				GamePreferences.setDraw1BestTime(winTimeMillis);
				bonusFactor += 0.05F;
				GamePreferences.setBestTime(true);
			}
			GamePreferences.setDraw1TotalTime(GamePreferences
					.getDraw1TotalTime() + winTimeMillis);
			if (GamePreferences.getDraw1MostTime() < winTimeMillis) {
				GamePreferences.setDraw1MostTime(winTimeMillis);
			}
			if (GamePreferences.getDraw1BestMove() == 0
					|| GamePreferences.getDraw1BestMove() > moves) {
				GamePreferences.setDraw1BestMove(moves);
				bonusFactor += 0.05F;
				GamePreferences.setBestMoves(true);
			}
			GamePreferences.setDraw1TotalMove(GamePreferences
					.getDraw1TotalMove() + moves);
			if (GamePreferences.getDraw1MostMove() < moves) {
				GamePreferences.setDraw1MostMove(moves);
			}
			GamePreferences.setDraw1WinStreak(true);
			GamePreferences.setDraw1CurrentWinStreak(GamePreferences
					.getDraw1CurrentWinStreak() + 1);
			if (GamePreferences.getDraw1CurrentWinStreak() == 3) {
				bonusFactor += 0.05F;
				GamePreferences.setWinThree(true);
			}
			if (GamePreferences.getDraw1LongestWinStreak() < GamePreferences
					.getDraw1CurrentWinStreak())
				GamePreferences.setDraw1LongestWinStreak(GamePreferences
						.getDraw1CurrentWinStreak());
		}
		GamePreferences.setLevel(GamePreferences.getLevel()
				+ bonusFactor);
	}

	/**
	 * Builds a five-point star inside frmPathAnimView. Both x and y use centerx as the outer
	 * radius, so the star's size follows the width only. Example: finalX 400 gives outer points at
	 * radius 200 and inner points at radius 100.
	 */
	private void updateStarPath() {
		int finalX = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
		int finalY = findViewById(R.id.frmPathAnimView).getHeight()
				- cardHeight / 2;
		// In landscape the path is moved by the view's window position. In portrait it is shifted
		// down by 2.2 card heights instead.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int[] location = new int[2];
			findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
			animPath.reset();
			double centerx = finalX / 2.0f;
			double centery = finalY / 2.0f;
			double outerRadius = centerx / 2.0f;
			double pMax = 5;
			double outerx, outery, innerx, innery, currentAngle = 0;
			// 36 degrees, so each inner vertex lies halfway between two outer points, which are 72
			// degrees apart starting at 36.
			double angle = Math.PI * 2 / (pMax * 2); // half of one point!
			for (int p = 0; p < 5; ++p) {
				currentAngle = Math.toRadians(p * 72 + 36);
				outerx = centerx + Math.cos(currentAngle) * centerx;
				outery = centery + Math.sin(currentAngle) * centerx;
				innerx = centerx
						+ Math.cos(currentAngle + angle) * outerRadius;
				innery = centery
						+ Math.sin(currentAngle + angle) * outerRadius;
				if (p == 0)
					animPath.moveTo((float) outerx + location[0],
							(float) outery + location[1]);
				else
					animPath.lineTo((float) outerx + location[0],
							(float) outery + location[1]);
				animPath.lineTo((float) innerx + location[0],
						(float) innery + location[1]);
			}
			animPath.close();
		} else {
			animPath.reset();
			double centerx = finalX / 2.0f;
			double centery = finalY / 2.0f;
			double outerRadius = centerx / 2.0f;
			double pMax = 5;
			double outerx, outery, innerx, innery, currentAngle = 0;
			double angle = Math.PI * 2 / (pMax * 2); // half of one point!
			float offset = cardHeight * 2.2F;
			for (int p = 0; p < 5; ++p) {
				currentAngle = Math.toRadians(p * 72 + 36);
				outerx = centerx + Math.cos(currentAngle) * centerx;
				outery = centery + Math.sin(currentAngle) * centerx;
				innerx = centerx
						+ Math.cos(currentAngle + angle) * outerRadius;
				innery = centery
						+ Math.sin(currentAngle + angle) * outerRadius;
				if (p == 0){
					animPath.moveTo((float) outerx, (float) outery+offset);
				} else {
					animPath.lineTo((float) outerx, (float) outery+offset);
				}
				animPath.lineTo((float) innerx, (float) innery+offset);
			}
			animPath.close();
		}
	}

	/**
	 * If auto-complete takes over, it ends the sequence. Otherwise the next move is played, or,
	 * when none is left, the orientation lock is restored and input on frmMain is enabled again.
	 */
	private void onHintFinished() {
		if (checkAutoComplete()) {
			return;
		}
		collectHintMoves();
		if (dragSources.size() > 0) {
			moveWasteToFoundation();
		} else {
			if (!GamePreferences.isLockOrientation()) {
				setRequestedOrientation(GamePreferences.getOrientation());
			}
			BaseActivity.setEnabledRecursive(findViewById(R.id.frmMain), true);
		}
	}

	/**
	 * Lists every column whose top card is an ace, marked true, and then only the first column
	 * whose top card fits any foundation, marked false. The early return limits that second kind
	 * to one entry.
	 */
	private void collectHintMoves() {
		dragSources.clear();
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (tableauPiles.get(tableauColumn)
							.get(tableauPiles.get(tableauColumn).size() - 1)
							.getRank() == 1) {
						dragSources.add(new MoveRecord(null, tableauPiles
								.get(tableauColumn), true, null));
					}
				}
			}
		}
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (canPlaceOnAnyFoundation(tableauPiles.get(tableauColumn)
							.get(tableauPiles.get(tableauColumn).size() - 1))) {
						dragSources.add(new MoveRecord(null, tableauPiles
								.get(tableauColumn), false, null));
						return;
					}
				}
			}
		}
	}

	/**
	 * The triangle's apex is at the top centre and its base is at finalY. It uses the same
	 * landscape and portrait offsets as the star.
	 */
	private void updateTrianglePath() {
		int finalX = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
		int finalY = findViewById(R.id.frmPathAnimView).getHeight()
				- cardHeight / 2;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int location[] = new int[2];
			findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
			animPath.reset();
			animPath.moveTo((float) finalX / 2.0f + location[0],
					0.0f + location[1]);
			animPath.lineTo(0.0f + location[0], finalY + location[1]);
			animPath.lineTo((float) finalX + location[0], finalY + location[1]);
			animPath.close();
		} else {
			float offset = cardHeight * 2.2F;
			animPath.reset();
			animPath.moveTo((float) finalX / 2.0f, offset);
			animPath.lineTo(0.0f, finalY + offset);
			animPath.lineTo((float) finalX, finalY + offset);
			animPath.close();
		}
	}

	/**
	 * Only the first matching card in each pile is removed, because break leaves just the inner
	 * loop. When the card is an ace, the pile's key is removed, so a missing key stands for an
	 * empty foundation.
	 */
	private void removeFromFoundation(PlayingCardView destCard) {
		for (FoundationPile foundationPile : FoundationPile.values()) {
			if (foundations.get(foundationPile) != null) {
				for (int s = 0; s < foundations.get(foundationPile).size(); ++s) {
					if (PlayingCardView.haveSameRankAndSuit(
							foundations.get(foundationPile).get(s), destCard)) {
						foundations.get(foundationPile).remove(s);
						if (destCard.getRank() == 1) {
							foundations.remove(foundationPile);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Does nothing in portrait. The views become GONE only when their animations end, so they stay
	 * in the layout while they slide.
	 */
	private void hideFooterAnimated() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Animation aUPDown = AnimationUtils.loadAnimation(this,
					R.anim.anim_up_down);
			aUPDown.setInterpolator(new LinearInterpolator());
			aUPDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.linFooter).setVisibility(View.GONE);
					findViewById(R.id.linFooterMainOuter).setVisibility(
							View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			findViewById(R.id.linFooter).startAnimation(aUPDown);

			Animation aDownUP = AnimationUtils.loadAnimation(this,
					R.anim.anim_up_down);
			aDownUP.setInterpolator(new LinearInterpolator());
			aDownUP.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
					findViewById(R.id.linPlayingValueEmpty).setVisibility(
							View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			findViewById(R.id.linPlayingValue).startAnimation(aDownUP);
		}
	}

	private void updateLabels() {
		// The locale is applied before the strings are read, so getString returns text in the
		// chosen language.
		GamePreferences.applyLocale(this, GamePreferences.getLanguage());
		PlayingSolitaire.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Landscape and portrait use separate string resources for the same three labels.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(
							R.string.score));
					((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(
							R.string.time));
					((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(
							R.string.moves));
				} else {
					((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(
							R.string.score1));
					((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(
							R.string.time1));
					((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(
							R.string.moves1));
				}
				((TextView) findViewById(R.id.tvSetting)).setText(getResources().getString(
						R.string.settings));
				((TextView) findViewById(R.id.tvTheme)).setText(getResources().getString(
						R.string.theme));
				((TextView) findViewById(R.id.tvPlay)).setText(getResources().getString(
						R.string.play));
				((TextView) findViewById(R.id.tvHint)).setText(getResources().getString(
						R.string.hint));
				((TextView) findViewById(R.id.tvUndo)).setText(getResources().getString(
						R.string.undo));
				((TextView) findViewById(R.id.tvLevel)).setText(getResources().getString(
						R.string.level));
				((TextView) findViewById(R.id.tvAutoComplete)).setText(getResources()
						.getString(R.string.auto_complete));
			}
		});
	}

	/**
	 * Returns the view of the first non-empty column that holds all the given cards, or null if
	 * none does. An empty list matches the first non-empty column.
	 */
	private ImageView findPileImage(ArrayList<PlayingCardView> clPlayingCardViews) {
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (tableauPiles.get(tableauColumn).containsAll(
							clPlayingCardViews)) {
						return getColumnView(tableauColumn);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as removeFromFoundation, but each matched card is added to cards before it
	 * leaves its pile.
	 */
	private void collectFoundationCards(PlayingCardView destCard,
			ArrayList<PlayingCardView> cards) {
		for (FoundationPile foundationPile : FoundationPile.values()) {
			if (foundations.get(foundationPile) != null) {
				for (int s = 0; s < foundations.get(foundationPile).size(); ++s) {
					if (PlayingCardView.haveSameRankAndSuit(
							foundations.get(foundationPile).get(s), destCard)) {
						cards.add(foundations.get(foundationPile).get(s));
						foundations.get(foundationPile).remove(s);
						if (destCard.getRank() == 1) {
							foundations.remove(foundationPile);
						}
						break;
					}
				}
			}
		}
	}

	final void showCongratulation(final boolean animateStars,
			final ResultCallback callback) {
		// The scale overshoots to 1.1, dips to 0.9 and settles at 1 over 400 ms, starting from 0.
		ObjectAnimator linWinLScaleXAnim = ObjectAnimator.ofFloat(
				findViewById(R.id.linCongratulation), View.SCALE_X, 0f, 1.1f, 0.9f,
				1f);
		ObjectAnimator linWinLScaleYAnim = ObjectAnimator.ofFloat(
				findViewById(R.id.linCongratulation), View.SCALE_Y, 0f, 1.1f, 0.9f,
				1f);
		AnimatorSet linWinLAnim = new AnimatorSet();
		linWinLAnim.playTogether(linWinLScaleXAnim, linWinLScaleYAnim);
		linWinLAnim.setInterpolator(new LinearInterpolator());
		linWinLAnim.setDuration(400);
		linWinLAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The star animation runs only after the scale-in ends, and the caller's callback
				// is passed on to it.
				animateStars(animateStars, callback);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The view is made visible only when the animation starts, so it never appears at
				// full size before scaling from 0.
				findViewById(R.id.linCongratulation).setVisibility(View.VISIBLE);
			}
		});
		linWinLAnim.start();
	}

    private void applyLayoutSizes() {
        FrameLayout.LayoutParams frmInnerMain = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        frmInnerMain.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMain.width = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMain.topMargin = 0;
        frmInnerMain.bottomMargin = 0;

        FrameLayout.LayoutParams frmInnerMainEmpty = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        frmInnerMainEmpty.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty.width = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty.topMargin = 0;
        frmInnerMainEmpty.bottomMargin = 0;

        FrameLayout.LayoutParams frmPathAnimView = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
        frmPathAnimView.height = FrameLayout.LayoutParams.MATCH_PARENT;
        // Seven card widths wide, starting half a card height down.
        frmPathAnimView.width = (int) (cardWidth * 7.0f);
        frmPathAnimView.topMargin = (int) (cardHeight * 0.5f);
        frmPathAnimView.bottomMargin = ScreenUtils.scaleToBase(25);

        FrameLayout.LayoutParams frmCardArrange = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
        frmCardArrange.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frmCardArrange.width = FrameLayout.LayoutParams.MATCH_PARENT;
        frmCardArrange.topMargin = 0;
        frmCardArrange.bottomMargin = 0;

        int autoCompleteHeight = ScreenUtils.scaleToBase(40);

        LinearLayout.LayoutParams tvAutoComplete = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
        tvAutoComplete.height = autoCompleteHeight;
        // Integer scaling from a 151 × 40 design with a 5 bottom margin. At height 60 the width is
        // 226 and the margin 7, because fractions drop.
        tvAutoComplete.width = 151 * autoCompleteHeight / 40; //151, 40
        tvAutoComplete.bottomMargin = 5 * autoCompleteHeight / 40; //151, 40, 5


        FrameLayout.LayoutParams linBannerAd = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        // Zero height collapses the banner strip and its placeholder.
        linBannerAd.height = 0;

        FrameLayout.LayoutParams linBannerAdEmpty = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        linBannerAdEmpty.height = 0;

        int headerHeight = ScreenUtils.scaleToBase(30);

        FrameLayout.LayoutParams linPlayingValue = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        linPlayingValue.height = headerHeight;
        // Keeps the 485 × 30 proportion: at height 45 the width is 727 and the bottom margin 3.
        linPlayingValue.width = 485 * headerHeight / 30; //485 , 30
        linPlayingValue.bottomMargin = 2 * headerHeight / 30; //2 , 30
        linPlayingValue.gravity = Gravity.BOTTOM | Gravity.CENTER;

        ((LinearLayout) findViewById(R.id.linScore)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) findViewById(R.id.linTime)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) findViewById(R.id.linMoves)).setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams linPlayingValueEmpty = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        linPlayingValueEmpty.height = headerHeight;
        linPlayingValueEmpty.width = 485 * headerHeight / 30; //485 , 30
        linPlayingValueEmpty.bottomMargin = 2 * headerHeight / 30; //2 , 30
        linPlayingValueEmpty.gravity = Gravity.BOTTOM | Gravity.CENTER;

        int headerSeparatorHeight = ScreenUtils.scaleToBase(20);

        LinearLayout.LayoutParams ivSeparatorHeader1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        ivSeparatorHeader1.height = headerSeparatorHeight;
        ivSeparatorHeader1.width = 1 * headerSeparatorHeight / 30; //1 , 30

        int headerSeparatorHeight2 = ScreenUtils.scaleToBase(20);

        LinearLayout.LayoutParams ivSeparatorHeader2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        ivSeparatorHeader2.height = headerSeparatorHeight2;
        ivSeparatorHeader2.width = 1 * headerSeparatorHeight2 / 20; //1 , 20

        ((TextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
        ((TextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score));

        ((TextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
        ((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time));

        ((TextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
        ((TextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves));

        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(22));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(22));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int footerOuterHeight = ScreenUtils.scaleToBase(70);

        FrameLayout.LayoutParams linFooterMainOuter = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        linFooterMainOuter.height = footerOuterHeight;
        // Keeps the 385 × 70 proportion; at height 70 that is 385 wide with a 2 px bottom margin.
        linFooterMainOuter.width = 385 * footerOuterHeight / 70; //385 , 70
        linFooterMainOuter.bottomMargin = 2 * footerOuterHeight / 70;

        int footerSeparatorHeight1 = ScreenUtils.scaleToBase(35);

        LinearLayout.LayoutParams ivSeparatorFooter1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        ivSeparatorFooter1.height = footerSeparatorHeight1;
        // One pixel of width per 35 of height, truncated: heights from 35 to 69 give 1, and 70
        // gives 2.
        ivSeparatorFooter1.width = 1 * footerSeparatorHeight1 / 35; //1 , 35

        int footerSeparatorHeight2 = ScreenUtils.scaleToBase(35);

        LinearLayout.LayoutParams ivSeparatorFooter2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        ivSeparatorFooter2.height = footerSeparatorHeight2;
        ivSeparatorFooter2.width = 1 * footerSeparatorHeight2 / 35; //1 , 35

        int footerSeparatorHeight3 = ScreenUtils.scaleToBase(35);

        LinearLayout.LayoutParams ivSeparatorFooter3 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        ivSeparatorFooter3.height = footerSeparatorHeight3;
        ivSeparatorFooter3.width = 1 * footerSeparatorHeight3 / 35; //1 , 35

        int footerSeparatorHeight4 = ScreenUtils.scaleToBase(35);

        LinearLayout.LayoutParams ivSeparatorFooter4 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        ivSeparatorFooter4.height = footerSeparatorHeight4;
        ivSeparatorFooter4.width = 1 * footerSeparatorHeight4 / 35; //1 , 35


        int settingHeight = ScreenUtils.scaleToBase(34);

        LinearLayout.LayoutParams btnSetting = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        btnSetting.height = settingHeight;
        // Keeps the 40 × 34 proportion: at height 34 the button is 40 wide, at 51 it is 60.
        btnSetting.width = 40 * settingHeight / 34; //40 , 34

        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        int themeHeight = ScreenUtils.scaleToBase(34);

        LinearLayout.LayoutParams btnTheme = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
        btnTheme.height = themeHeight;
        btnTheme.width = 40 * themeHeight / 34; //40 , 34

        ((TextView) findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView) findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int playHeight = ScreenUtils.scaleToBase(34);

        LinearLayout.LayoutParams btnPlay = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        btnPlay.height = playHeight;
        btnPlay.width = 40 * playHeight / 34; //40 , 34

        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int hintHeight = ScreenUtils.scaleToBase(34);

        LinearLayout.LayoutParams btnHint = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        btnHint.height = hintHeight;
        btnHint.width = 40 * hintHeight / 34; //40 , 34

        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int undoHeight = ScreenUtils.scaleToBase(34);

        LinearLayout.LayoutParams btnUndo = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        btnUndo.width = undoHeight;
        btnUndo.height = 40 * undoHeight / 34; //40 , 34

        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        applyLevelLayout();

        FrameLayout.LayoutParams linNotification = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        linNotification.width = ScreenUtils.scaleToBase(400);
        linNotification.bottomMargin = ScreenUtils.scaleToBase(75);

        TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
        tvNotification.setPadding(0, ScreenUtils.scaleToBase(5), 0, ScreenUtils.scaleToBase(8));
        tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        tvNotification.setTypeface(GamePreferences.getInstance().sfProFont);


        // SIZES PILE CARDS LANDSCAPE //
        if (uiHandler != null) {
            // Positions come from the ScreenUtils reference sizes rather than the measured frame.
            // The work is posted 50 ms later, after the sizing calls above. When uiHandler is null
            // nothing here runs and the piles keep their layout positions.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int height = ScreenUtils.refWidth;
                    final int width = ScreenUtils.refHeight;

                    // Logs the measured frame size; the placement below uses the reference size
                    // instead.
                    Log.d("HEIGHT_WIDTH", "setUpLayout_LeftHanded_Landscape: " + findViewById(R.id.frmInnerMain).getHeight() + " , " + findViewById(R.id.frmInnerMain).getWidth());

                    // Set size and position for the foundation piles
                    FrameLayout.LayoutParams pile1Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    pile1Params.width = cardWidth;
                    pile1Params.height = cardHeight;
                    findViewById(R.id.ivAce1).setX(width * 0.99f - cardWidth);
                    // Foundations stack vertically at the right edge, centred on mid-height, with
                    // offsets of ±0.52 and ±1.56 card heights. Neighbouring piles are 1.04 card
                    // heights apart, a 0.04 gap (about 3 px for a 74 px card).
                    findViewById(R.id.ivAce1).setY(height * 0.5f - cardHeight * 0.5f - cardHeight * 1.56f);


                    FrameLayout.LayoutParams pile2Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    pile2Params.width = cardWidth;
                    pile2Params.height = cardHeight;
                    findViewById(R.id.ivAce2).setX(width * 0.99f - cardWidth);
                    findViewById(R.id.ivAce2).setY(height * 0.5f - cardHeight * 0.5f - cardHeight * 0.52f);

                    FrameLayout.LayoutParams pile3Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    pile3Params.width = cardWidth;
                    pile3Params.height = cardHeight;
                    findViewById(R.id.ivAce3).setX(width * 0.99f - cardWidth);
                    findViewById(R.id.ivAce3).setY(height * 0.5f - cardHeight * 0.5f + cardHeight * 0.52f);

                    FrameLayout.LayoutParams pile4Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    pile4Params.width = cardWidth;
                    pile4Params.height = cardHeight;
                    findViewById(R.id.ivAce4).setX(width * 0.99f - cardWidth);
                    findViewById(R.id.ivAce4).setY(height * 0.5f - cardHeight * 0.5f + cardHeight * 1.56f);

                    // Set position for the cards in the foundation piles
                    if (uiHandler != null) {
                        // Posted only after the four ace spots have been placed, so every
                        // foundation card copies its spot's final position. Cards in a pile sit
                        // exactly on top of one another, not fanned.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (FoundationPile foundationPile : FoundationPile.values()) {
                                    if (foundations.get(foundationPile) != null) {
                                        for (int j = 0; j < foundations.get(foundationPile).size(); j++) {

                                            if (foundationPile == FoundationPile.ONE) {
                                                foundations.get(foundationPile).get(j).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(foundationPile).get(j).setY(findViewById(R.id.ivAce1).getY());
                                            } else if (foundationPile == FoundationPile.TWO) {
                                                foundations.get(foundationPile).get(j).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(foundationPile).get(j).setY(findViewById(R.id.ivAce2).getY());
                                            } else if (foundationPile == FoundationPile.THREE) {
                                                foundations.get(foundationPile).get(j).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(foundationPile).get(j).setY(findViewById(R.id.ivAce3).getY());
                                            } else if (foundationPile == FoundationPile.FOUR) {
                                                foundations.get(foundationPile).get(j).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(foundationPile).get(j).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }

                                updateDisplay(false);
                                updateBoard(false);
                            }
                        }, 20);
                    }

                    // Set size and position for the stack
                    FrameLayout.LayoutParams stackParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    stackParams.width = cardWidth;
                    stackParams.height = cardHeight;
                    findViewById(R.id.iv_bunch).setX(width * 0.01f);
                    findViewById(R.id.iv_bunch).setY(height * 0.5f - cardHeight * 0.5f);

                    if (uiHandler != null) {
                        // Posted after iv_bunch has been positioned. The stock image is brought to
                        // the front afterwards so it stays above the stock cards it covers.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < stockCards.size(); j++) {
                                    stockCards.get(j).setX(findViewById(R.id.iv_bunch).getX());
                                    stockCards.get(j).setY(findViewById(R.id.iv_bunch).getY());
                                }
                                updateCardFaces(false, true);
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100);
                    }

                    // Set size and position for the open cards above the stack
                    // First card far left
                    FrameLayout.LayoutParams bunchCard1Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    bunchCard1Params.width = cardWidth;
                    bunchCard1Params.height = cardHeight;
                    findViewById(R.id.iv_open_1).setX(width * 0.01f);
                    // The three open cards fan right by half a card width each, so the fan's right
                    // edge is at 0.01 width plus 2 card widths. halfPointCards below depends on
                    // that edge; widening the fan means changing both.
                    findViewById(R.id.iv_open_1).setY(height * 0.5f - cardHeight * 0.5f - cardHeight * 1.3f);

                    // Set size and position for the second card
                    FrameLayout.LayoutParams bunchCard2Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    bunchCard2Params.width = cardWidth;
                    bunchCard2Params.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX(width * 0.01f + cardWidth * 0.5f);
                    findViewById(R.id.iv_open_2).setY(height * 0.5f - cardHeight * 0.5f - cardHeight * 1.3f);

                    FrameLayout.LayoutParams bunchCard3Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    bunchCard3Params.width = cardWidth;
                    bunchCard3Params.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX(width * 0.01f + cardWidth);
                    findViewById(R.id.iv_open_3).setY(height * 0.5f - cardHeight * 0.5f - cardHeight * 1.3f);

                    // Centre between the right edge of the open cards and the left edge of the foundations
                    float halfPointCards = (((width * 0.01f + cardWidth * 2) + (width * 0.99f - cardWidth)) / 2);

                    // Set size and position for the seven tableau spots
                    // Spot 1 (far left)
                    FrameLayout.LayoutParams tableauCard1Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    tableauCard1Params.width = cardWidth;
                    tableauCard1Params.height = cardHeight;
                    // Tableau spots step 1.08 card widths apart (3.24 = 3 × 1.08), leaving a gap
                    // of 0.08 card width, about 4 px at width 49. Spot 4 is centred on
                    // halfPointCards.
                    findViewById(R.id.ivBlindCard1).setX(halfPointCards - cardWidth * 0.5f - cardWidth * 3.24f);
                    findViewById(R.id.ivBlindCard1).setY(height * 0.01f);

                    // Spot 2
                    FrameLayout.LayoutParams tableauCard2Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    tableauCard2Params.width = cardWidth;
                    tableauCard2Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX(halfPointCards - cardWidth * 0.5f - cardWidth * 2.16f);
                    findViewById(R.id.ivBlindCard2).setY(height * 0.01f);

                    // Spot 3
                    FrameLayout.LayoutParams tableauCard3Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    tableauCard3Params.width = cardWidth;
                    tableauCard3Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX(halfPointCards - cardWidth * 0.5f - cardWidth * 1.08f);
                    findViewById(R.id.ivBlindCard3).setY(height * 0.01f);

                    // Spot 4 (center)
                    FrameLayout.LayoutParams tableauCard4Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    tableauCard4Params.width = cardWidth;
                    tableauCard4Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX(halfPointCards - cardWidth * 0.5f);
                    findViewById(R.id.ivBlindCard4).setY(height * 0.01f);

                    // Spot 5
                    FrameLayout.LayoutParams tableauCard5Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    tableauCard5Params.width = cardWidth;
                    tableauCard5Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX(halfPointCards - cardWidth * 0.5f + cardWidth * 1.08f);
                    findViewById(R.id.ivBlindCard5).setY(height * 0.01f);

                    // Spot 6
                    FrameLayout.LayoutParams tableauCard6Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    tableauCard6Params.width = cardWidth;
                    tableauCard6Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX(halfPointCards - cardWidth * 0.5f + cardWidth * 2.16f);
                    findViewById(R.id.ivBlindCard6).setY(height * 0.01f);

                    // Spot 7 (far right)
                    FrameLayout.LayoutParams tableauCard7Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    tableauCard7Params.width = cardWidth;
                    tableauCard7Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX(halfPointCards - cardWidth * 0.5f + cardWidth * 3.24f);
                    findViewById(R.id.ivBlindCard7).setY(height * 0.01f);
                }
            }, 50);
        }

        // The score, time and moves strip is shown only when the footer is hidden, so the two
        // never appear together.
        if (findViewById(R.id.linFooter).getVisibility() == View.VISIBLE) {
            findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);
        }

        applyCardSpotTheme();
    }

    /**
     * Returns the view of the first pile, checked in order ONE to FOUR, whose bottom card has the
     * card's suit and whose top card has its rank. The pile's first card is taken to fix the
     * pile's suit. Returns null when every pile is absent, empty or unmatched.
     */
    private ImageView findFoundationView(PlayingCardView card) {
        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (foundations.get(foundationPile) != null && foundations.get(foundationPile).size() > 0) {
                if (foundations.get(foundationPile).get(0).getSuit().contentEquals(card.getSuit()) && foundations.get(foundationPile).get(foundations.get(foundationPile).size() - 1).getRank() == card.getRank()) {
                    if (foundationPile == FoundationPile.ONE) {
                        return foundationView1;
                    } else if (foundationPile == FoundationPile.TWO) {
                        return foundationView2;
                    } else if (foundationPile == FoundationPile.THREE) {
                        return foundationView3;
                    } else if (foundationPile == FoundationPile.FOUR) {
                        return foundationView4;
                    }
                }
            }
        }
        return null;
    }

    private void startCountdown() {
        // No countdown is created while cards are being dealt or once auto-complete has been
        // stopped. A call in either state does nothing and leaves the timer field as it was.
        if (!isDealing && !autoCompleteStopped) {
            // The timer runs for whatever penaltyMillisLeft still holds, not for a fixed span. A
            // countdown cancelled by pause or animation therefore resumes from its last tick
            // instead of restarting. It starts at 10000 ms and ticks once a second.
            timer = new CountDownTimer(penaltyMillisLeft, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Pause and animation are only noticed on a tick, so the countdown can run up
                    // to a second past the moment either flag is set. The remaining time is stored
                    // only while running: a tick reporting 6000 followed by a pause leaves 6000 ms
                    // for the next start.
                    if (!isPaused && !animating5) {
                        penaltyMillisLeft = millisUntilFinished;
                    } else {
                        cancel();
                    }


                }

                @Override
                public void onFinish() {

                    // Each expiry costs two points, clamped so the score never drops below zero; a
                    // score of 1 becomes 0, not -1.
                    score -= 2;

                    if(score < 0) {
                        score = 0;
                    }

                    ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);

                    cancel();


                    // startScoreTimer is called only after the penalty has been applied and shown.
                    startScoreTimer();

                }
            }.start();
        }
    }

    /**
     * Toggles the listener only on foundation cards, and disabling removes it outright. The stock
     * view is enabled or disabled as well, while tableau cards are not touched here. Absent or
     * empty piles are skipped.
     */
    private void setCardsTouchable(boolean enable) {
        stockView.setEnabled(enable);
        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (foundations.get(foundationPile) != null && foundations.get(foundationPile).size() > 0) {
                for (PlayingCardView card : foundations.get(foundationPile)) {
                    card.setOnTouchListener(enable ? cardTouchListener : null);
                }
            }
        }
    }

	static
	{
		// The sizes are computed once, when the class loads. Both are ints, and later layout reads
		// them as-is.
		cardWidth= ScreenUtils.scaleToHeight(49);
		// This keeps the 49:74 card ratio. The multiply comes before the integer divide, so only
		// the final result truncates: 98*74/49 = 148.
		cardHeight= cardWidth*74/49;
	}

	private void setUpLayout(boolean animate)
	{
		FrameLayout.LayoutParams inner_rel_lay_param3 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
		inner_rel_lay_param3.height = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.width = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.topMargin = ScreenUtils.scaleToHeight(65);
		// The bottom margin equals the banner ad height, so the play area ends above the banner.
		// The 65-unit top margin leaves room for the header.
		inner_rel_lay_param3.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		inner_rel_lay_param3 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
		inner_rel_lay_param3.height = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.width = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.topMargin = ScreenUtils.scaleToHeight(65);
		inner_rel_lay_param3.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		FrameLayout.LayoutParams top_img_lay_par = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
		top_img_lay_par.height = FrameLayout.LayoutParams.MATCH_PARENT;
		top_img_lay_par.width = FrameLayout.LayoutParams.MATCH_PARENT;
		// The margin is measured in card heights (2.5 here, 1.38 for frmCardArrange), so it
		// follows cardHeight.
		top_img_lay_par.topMargin =(int) (cardHeight*2.5f);
		top_img_lay_par.bottomMargin = ScreenUtils.scaleToHeight(85);


		FrameLayout.LayoutParams iv_cards_lay_par = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
		iv_cards_lay_par.height = FrameLayout.LayoutParams.MATCH_PARENT;
		iv_cards_lay_par.width = FrameLayout.LayoutParams.MATCH_PARENT;
		iv_cards_lay_par.topMargin =(int) (cardHeight*1.38f);
		iv_cards_lay_par.bottomMargin = ScreenUtils.scaleToHeight(85);

		int ivAutoCols = ScreenUtils.scaleToHeight(189);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
		lp1.width = ivAutoCols;
		// Height and bottom margin keep the 189:50:5 proportions. At a width of 189 this gives a
		// height of 50 and a margin of 5.
		lp1.height = (int) (ivAutoCols*50/189f);
		lp1.bottomMargin = (int) (ivAutoCols*5/189f);

		((FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
		((FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		ivAutoCols = ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp0 = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
		lp0.width = ivAutoCols;
		// This keeps the 385:60 ratio; a width of 385 gives a height of 60.
		lp0.height = (int) (ivAutoCols*60/385f);
		lp0.topMargin = ScreenUtils.scaleToHeight(5);
		lp0.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		((LinearLayout) findViewById(R.id.linScore)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) findViewById(R.id.linTime)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) findViewById(R.id.linMoves)).setOrientation(LinearLayout.VERTICAL);

		ivAutoCols = ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp00 = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
		lp00.width = ivAutoCols;
		lp00.height = (int) (ivAutoCols*60/385f);
		lp00.topMargin = ScreenUtils.scaleToHeight(5);
		lp00.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// scaleToHeight(1) is truncated before the multiply. A value of 1.7 becomes 1, giving a
		// height of 45; below 1 it becomes 0 and the separator has no size.
		ivAutoCols = ScreenUtils.scaleToHeight(1);
		LinearLayout.LayoutParams iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*45;

		ivAutoCols = ScreenUtils.scaleToHeight(1);
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*45;

		((TextView)findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score1));
		((TextView)findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time1));
		((TextView)findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves1));

		((TextView)findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView)findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView)findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivAutoCols = ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
		lp.width = ivAutoCols;
		lp.height = (int) (ivAutoCols*70/385f);
		lp.bottomMargin = (int) (ivAutoCols*10/385f);


		ivAutoCols = ScreenUtils.scaleToHeight(1);
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;
		ivAutoCols = ScreenUtils.scaleToHeight(1);
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		ivAutoCols = ScreenUtils.scaleToHeight(1);
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		ivAutoCols = ScreenUtils.scaleToHeight(1);
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		int ivcolSize = ScreenUtils.scaleToHeight(40);
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
		lp1.width = ivcolSize;
		// Buttons keep a 40:34 width-to-height ratio; a width of 40 gives a height of 34.
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = ScreenUtils.scaleToHeight(40);
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = ScreenUtils.scaleToHeight(40);
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = ScreenUtils.scaleToHeight(40);
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = ScreenUtils.scaleToHeight(40);
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		adjustLevelLayout();

		FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
		// The 60 here is raw pixels, not a scaled unit, so the notification's side margin does not
		// grow with the screen.
		lp3.width = ScreenUtils.screenHeight-60;
		lp3.bottomMargin = ScreenUtils.scaleToHeight(90);

		TextView tvNotification = ((TextView)findViewById(R.id.tvNotification));
		tvNotification.setPadding(0, ScreenUtils.scaleToHeight(5), 0, ScreenUtils.scaleToHeight(8));
		tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
		tvNotification.setTypeface(GamePreferences.getInstance().sfProFont);

		// Piles are positioned once the views have been laid out
		if(uiHandler != null){
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// playingAdd is screenWidth less the scaled header margin and the banner
					// height. It only feeds the 2% top offset of the first row: with 1080 - (100 +
					// 150) = 830, every top-row card gets Y = 16.6.
					int playingAdd = ScreenUtils.screenWidth - (ScreenUtils.scaleToHeight(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));

					// The X positions are fractions of ScreenUtils.screenHeight, each minus half a
					// card width so the fraction marks the card's center. For example, with
					// screenHeight 2000 and cardWidth 98, the first foundation sits at 0.50*2000 -
					// 49 = 951.
					int halfScreenWidth = ScreenUtils.screenHeight;
					float firstFoundationPileX = halfScreenWidth*0.50f-cardWidth/2f;
					float secondFoundationPileX = halfScreenWidth*0.64f-cardWidth/2f;
					float thirdFoundationPileX = halfScreenWidth*0.78f-cardWidth/2f;
					float fourthFoundationPileX = halfScreenWidth*0.92f-cardWidth/2f;

					Log.d("HEIGHT_WIDTH","setUpLayout_LeftHanded_Portrait: "+findViewById(R.id.frmInnerMain).getHeight() +" , " +findViewById(R.id.frmInnerMain).getWidth());
					FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce1).setX(firstFoundationPileX);
					findViewById(R.id.ivAce1).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce2).setX(secondFoundationPileX);
					findViewById(R.id.ivAce2).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce3).setX(thirdFoundationPileX);
					findViewById(R.id.ivAce3).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce4).setX(fourthFoundationPileX);
					findViewById(R.id.ivAce4).setY(1*(playingAdd*0.02f));

					// Foundation cards follow their pile images
					if(uiHandler != null){
						// This runs after the outer runnable has placed ivAce1..4, so each
						// foundation card copies its pile image's final X and Y. Every card in a
						// pile lands on the same spot. A pile with no list in the map is skipped.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								for(FoundationPile fAP : FoundationPile.values()) {
									if(foundations.get(fAP)!=null) {
										for(int x=0; x<foundations.get(fAP).size(); x++) {
											if(fAP==FoundationPile.ONE){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce1).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce1).getY());
											}
											else if(fAP==FoundationPile.TWO){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce2).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce2).getY());
											}
											else if(fAP==FoundationPile.THREE){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce3).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce3).getY());
											}
											else if(fAP==FoundationPile.FOUR){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce4).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce4).getY());
											}
										}
									}
								}

								updateDisplay(false);
								updateBoard(false);
							}
						}, 20);
					}

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_bunch).setX(halfScreenWidth*0.08f-cardWidth/2f);
					findViewById(R.id.iv_bunch).setY(1*(playingAdd*0.02f));

					if(uiHandler != null){
						// Every stock card is stacked on iv_bunch's position. iv_bunch is then
						// brought to front so the stock image draws above those stacked cards.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								for(int x = 0; x< stockCards.size(); x++) {
									stockCards.get(x).setX(findViewById(R.id.iv_bunch).getX());
									stockCards.get(x).setY(findViewById(R.id.iv_bunch).getY());
								}
								updateCardFaces(false, true);
								findViewById(R.id.iv_bunch).bringToFront();
							}
						}, 100);
					}

					// The three open-card images step by 0.07, half the column spacing, so they
					// overlap inside the space between the stock and the first foundation.
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_1).setX(halfScreenWidth*0.22f-cardWidth/2f);
					findViewById(R.id.iv_open_1).setY(1*(playingAdd*0.02f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_2).setX(halfScreenWidth*0.29f-cardWidth/2f);
					findViewById(R.id.iv_open_2).setY(1*(playingAdd*0.02f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_3).setX(halfScreenWidth*0.36f-cardWidth/2f);
					findViewById(R.id.iv_open_3).setY(1*(playingAdd*0.02f));

					// The seven tableau images sit 0.14 of the width apart (0.08, 0.22 ... 0.92),
					// sharing columns with the stock and foundations. Their Y is the top-row Y
					// plus 1.2 card heights, leaving a gap of 0.2 card height.
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard1).setX(halfScreenWidth*0.08f-cardWidth/2f);
					findViewById(R.id.ivBlindCard1).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard2).setX(halfScreenWidth*0.22f-cardWidth/2f);
					findViewById(R.id.ivBlindCard2).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard3).setX(halfScreenWidth*0.36f-cardWidth/2f);
					findViewById(R.id.ivBlindCard3).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard4).setX(halfScreenWidth*0.5f-cardWidth/2f);
					findViewById(R.id.ivBlindCard4).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard5).setX(halfScreenWidth*0.64f-cardWidth/2f);
					findViewById(R.id.ivBlindCard5).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard6).setX(halfScreenWidth*0.78f-cardWidth/2f);
					findViewById(R.id.ivBlindCard6).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard7).setX(halfScreenWidth*0.92f-cardWidth/2f);
					findViewById(R.id.ivBlindCard7).setY(1*(playingAdd*0.02f)+cardHeight*1.2f);
				}
			}, 50);
		}

		// The down-up slide plays only when animate is false. The footer is made visible only on
		// this path.
		if(!animate){
			Animation footerAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
			footerAnim.setInterpolator(new LinearInterpolator());
			footerAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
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
			findViewById(R.id.linPlayingValue).startAnimation(footerAnim);

			footerAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
			footerAnim.setInterpolator(new LinearInterpolator());
			findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
			findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);
			findViewById(R.id.linFooter).startAnimation(footerAnim);
		}
		// The header values are made visible on both paths, so they show even when no slide plays.
		findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
		findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);

		// The card-spot theme is applied after the layout values are set, before the posted
		// positioning runs.
		applyCardSpotTheme();

	}

	/**
	 * Returns the image of the first pile (ONE..FOUR) whose bottom card has the card's suit and
	 * whose top card is exactly one rank below it. Empty or absent piles are skipped, so this
	 * returns null for a card that would start a new pile, and null when no pile matches.
	 */
	private ImageView findFoundationView2(PlayingCardView card) {
		for(FoundationPile pile: FoundationPile.values()) {
			if(foundations.get(pile) != null && foundations.get(pile).size()>0){
				if(foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())){
					if(foundations.get(pile).get(foundations.get(pile).size()-1).getRank() == card.getRank()-1)
					{
						if(pile == FoundationPile.ONE)
							return foundationView1;
						else if(pile == FoundationPile.TWO)
							return foundationView2;
						else if(pile == FoundationPile.THREE)
							return foundationView3;
						else if(pile == FoundationPile.FOUR)
							return foundationView4;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The saved object holds the months of daily challenges, from ScreenUtils.challengeMonths.
	 */
	private void saveDailyChallenges() {

		JSONObject jsonObject = new JSONObject();
		try {
			ChallengeDayJson.load(this);
			jsonObject.put(ChallengeDayJson.challengesKey, ChallengeDayJson.format(ScreenUtils.challengeMonths));
			ChallengeDayJson.save(this, jsonObject);
		} catch (JSONException e) {
			// A JSON failure is rethrown unchecked, so it stops the caller instead of being
			// ignored.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Each half of the flip takes half the duration: 300 ms gives 150 ms to shrink and 150 ms to
	 * expand. expandX is handed to the listener to restore scale 1 after the shrink.
	 */
	private void animateCardFlip(PlayingCardView card, boolean turnFaceDown, int durationMillis, ResultCallback callback) {
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration((long) (durationMillis / 2.0f));
		ObjectAnimator expandX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f).setDuration((long) (durationMillis / 2.0f));

		float originalX = card.getX();
		float originalY = card.getY();

		// Five points are added when the flip starts, whether the card turns face up or face down.
		addScore(5);

		// The card back is shown before the shrink begins, so the first half of the flip shows the
		// back.
		card.showBlindCard();

		shrinkX.start();

		shrinkX.addListener(new FlipAnimationListener(PlayingSolitaire.this, turnFaceDown, card, expandX, callback));
	}

    /**
     * Sizes the board's containers, score bar, footer buttons and notification. It then defers
     * positioning of the card spots and cards until the handler runs, and toggles the score bar
     * against the footer.
     */
    private void setUpLayoutParams() {
        int height, width;
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so these containers fill their
        // parent.
        height=-1;
        width=-1;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        params.height = height;
        params.width = width;
        params.topMargin = 0;
        params.bottomMargin = 0;

        FrameLayout.LayoutParams params_empty_Inner =(FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        params_empty_Inner.height = height;
        params_empty_Inner.width = width;
        params_empty_Inner.topMargin = 0;
        params_empty_Inner.bottomMargin = 0;

        FrameLayout.LayoutParams params_animView = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
        params_animView.height = height;
        // Seven card widths, one per TableauColumn. The height stays at -1, so the view still
        // fills its parent vertically.
        width=(int)(cardWidth*7f);
        params_animView.width = width;
        params_animView.topMargin = (int)(0.5f*cardHeight);
        params_animView.bottomMargin = ScreenUtils.scaleToBase(25);
        FrameLayout.LayoutParams params_frm_CardArrange = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
        params_frm_CardArrange.height = -1;
        params_frm_CardArrange.width = -1;
        params_frm_CardArrange.topMargin = 0;
        params_frm_CardArrange.bottomMargin = 0;

        height = ScreenUtils.scaleToBase(30);

        FrameLayout.LayoutParams params_playingValue = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        params_playingValue.height = height;
        // Keeps a 485:30 aspect ratio. A height of 30 px gives a width of 485 px and a bottom
        // margin of 2 px.
        width = (485*height)/30;
        params_playingValue.width = width;
        params_playingValue.bottomMargin = (height*2)/30;
        params_playingValue.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        ((LinearLayout)findViewById(R.id.linScore)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)findViewById(R.id.linTime)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)findViewById(R.id.linMoves)).setOrientation(LinearLayout.HORIZONTAL);
        height = ScreenUtils.scaleToBase(30);
        FrameLayout.LayoutParams params_playingValue_empty_Inner = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        params_playingValue_empty_Inner.height = height;
        width = (485*height)/30;
        params_playingValue_empty_Inner.width = width;
        params_playingValue_empty_Inner.bottomMargin = (height*2)/30;
        params_playingValue_empty_Inner.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

        height = ScreenUtils.scaleToBase(40);
        // Keeps a 151:40 ratio. A 40 px height gives a width of 151 and a bottom margin of 5.
        width = (151*height)/40;
        LinearLayout.LayoutParams params_autoComplete = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
        params_autoComplete.height = height;
        params_autoComplete.width = width;
        params_autoComplete.bottomMargin = (height*5)/40;
        ((TextView)findViewById(R.id.tvAutoComplete)).setTypeface(GamePreferences.getInstance().sfProFont);


        FrameLayout.LayoutParams params_banner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        // Both banner containers are collapsed to zero height.
        height = 0;
        params_banner.height = height;
        FrameLayout.LayoutParams params_banner_Inner =(FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        params_banner_Inner.height = height;
        height = ScreenUtils.scaleToBase(20);
        // Separators are one twentieth as wide as they are tall. With integer division, any scaled
        // height below 20 gives a width of 0.
        width = (1*height)/20;
        LinearLayout.LayoutParams params_separatorHeader1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        params_separatorHeader1.height = height;
        params_separatorHeader1.width = width;
        height = ScreenUtils.scaleToBase(20);
        width = (1*height)/20;
        LinearLayout.LayoutParams params_separatorHeader2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        params_separatorHeader2.height = height;
        params_separatorHeader2.width = width;
        ((TextView)findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score));
        ((TextView)findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time));
        ((TextView)findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves));
        ((TextView)findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView)findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView)findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        height=ScreenUtils.scaleToBase(70);
        width = (385*height)/70;
        FrameLayout.LayoutParams params_footerMain = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        params_footerMain.height = height;
        params_footerMain.width = width;
        params_footerMain.bottomMargin = (2*height)/70;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        params_separator1.height = height;
        params_separator1.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        params_separator2.height = height;
        params_separator2.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator3 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        params_separator3.height = height;
        params_separator3.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator4 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        params_separator4.height = height;
        params_separator4.width = width;

        height = ScreenUtils.scaleToBase(34);
        // Footer buttons keep a 40:34 ratio. A 34 px height gives a width of 40.
        width =(40*height)/34;
        LinearLayout.LayoutParams params_setting = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        params_setting.height = height;
        params_setting.width = width;
        ((TextView)findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_theme = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
        params_theme.height = height;
        params_theme.width = width;
        ((TextView)findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_play = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        params_play.height = height;
        params_play.width = width;
        ((TextView)findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_hint = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        params_hint.height = height;
        params_hint.width = width;
        ((TextView)findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_undo = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        params_undo.width = height;
        params_undo.height = width;
        ((TextView)findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        applyLevelLayout();

        FrameLayout.LayoutParams param_notification = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        param_notification.width = ScreenUtils.scaleToBase(400);
        param_notification.bottomMargin = ScreenUtils.scaleToBase(75);
        TextView text = (TextView) findViewById(R.id.tvNotification);
        text.setPadding(0,ScreenUtils.scaleToBase(5), 0,ScreenUtils.scaleToBase(8));

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(15));
        text.setTypeface(GamePreferences.getInstance().sfProFont);

        // Card spots are positioned once the layout has been measured.
        if(uiHandler !=null){
            // Runs 50 ms later on uiHandler, after the synchronous code below, including the
            // footer toggle and applyCardSpotTheme.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Throughout this block, x positions scale with refHeight and y positions with
                    // refWidth. All spots rely on that same pairing, so changing it for one spot
                    // misaligns it against the rest.
                    int refWidth = ScreenUtils.refWidth;
                    int refHeight = ScreenUtils.refHeight;

                    Log.d("HEIGHT_WIDTH","setUpLayout_RightHanded_Landscape: "+findViewById(R.id.frmInnerMain).getHeight()+" , "+findViewById(R.id.frmInnerMain).getWidth());

                    // The four ace spots form a column 1% of refHeight from the left edge. Their
                    // offsets of -1.56, -0.52, +0.52 and +1.56 card heights sit symmetrically
                    // around the vertical centre. That leaves a gap of 0.04 card height: about 6
                    // px when the card height is 148.
                    FrameLayout.LayoutParams param_ace1 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    param_ace1.width = cardWidth;
                    param_ace1.height = cardHeight;
                    findViewById(R.id.ivAce1).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce1).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.56f* cardHeight));
                    FrameLayout.LayoutParams param_ace2 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    param_ace2.width = cardWidth;
                    param_ace2.height = cardHeight;
                    findViewById(R.id.ivAce2).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce2).setY((0.5f*refWidth)-(0.5f* cardHeight)-(0.52f* cardHeight));
                    FrameLayout.LayoutParams param_ace3 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    param_ace3.width = cardWidth;
                    param_ace3.height = cardHeight;
                    findViewById(R.id.ivAce3).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce3).setY((0.5f*refWidth)-(0.5f* cardHeight)+(0.52f* cardHeight));

                    FrameLayout.LayoutParams param_ace4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    param_ace4.width = cardWidth;
                    param_ace4.height = cardHeight;
                    findViewById(R.id.ivAce4).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce4).setY((0.5f*refWidth)-(0.5f* cardHeight)+(1.56f* cardHeight));
                    // This is queued only after the ace spots have been moved. The foundation
                    // cards therefore copy the new spot positions, not the previous ones.
                    if(uiHandler !=null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Every card of a pile is placed exactly on its ace spot, stacked.
                                // Piles with no entry are skipped.
                                for(FoundationPile pile: FoundationPile.values()) {
                                    if (foundations.get(pile) != null) {
                                        for (int i = 0; i < foundations.get(pile).size(); i++) {
                                            if(pile == FoundationPile.ONE) {
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if(pile == FoundationPile.TWO){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if(pile == FoundationPile.THREE){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if(pile == FoundationPile.FOUR){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                updateDisplay(false);
                                updateBoard(false);
                            }
                        },100);
                    }

                    FrameLayout.LayoutParams param_iv_bunch = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    param_iv_bunch.width = cardWidth;
                    param_iv_bunch.height = cardHeight;
                    // The stock spot's right edge sits at 99% of refHeight, mirroring the aces' 1%
                    // left margin. It is centred vertically.
                    findViewById(R.id.iv_bunch).setX(0.99f*refHeight-cardWidth);
                    findViewById(R.id.iv_bunch).setY((0.5f*refWidth)-(0.5f* cardHeight));
                     if(uiHandler !=null) {
                         uiHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 // All stock cards are stacked on the bunch spot. The bunch view
                                 // is then brought to the front so that it draws above them.
                                 for (int i = 0; i < stockCards.size(); i++) {
                                     stockCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                     stockCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                 }
                                 updateCardFaces(false, true);
                                 findViewById(R.id.iv_bunch).bringToFront();
                             }
                         }, 100);
                     }
                    // The three open spots fan leftward from the stock column in half-card-width
                    // steps, 1.3 card heights above the centre row. With refHeight 1000 and
                    // cardWidth 98, the stock x is 892, which gives open spots at 794, 843 and
                    // 892.
                    FrameLayout.LayoutParams param_iv_open_1 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    param_iv_open_1.width = cardWidth;
                    param_iv_open_1.height = cardHeight;
                    findViewById(R.id.iv_open_1).setX(0.99f*refHeight-cardWidth-cardWidth);
                    findViewById(R.id.iv_open_1).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));
                    FrameLayout.LayoutParams param_iv_open_2 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    param_iv_open_2.width = cardWidth;
                    param_iv_open_2.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX(0.99f*refHeight-cardWidth-0.5f* cardWidth);
                    findViewById(R.id.iv_open_2).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));
                    FrameLayout.LayoutParams param_iv_open_3 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    param_iv_open_3.width = cardWidth;
                    param_iv_open_3.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX(0.99f*refHeight-cardWidth);
                    findViewById(R.id.iv_open_3).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));

                    // Midpoint between the right edge of the aces and the left edge of the first open card
                    float centerX=((refHeight*0.01f+cardWidth)+((0.99f*refHeight)-cardWidth-cardWidth))/2f;
                    // The seven blind-card spots sit 1% of refWidth from the top, 1.08 card widths
                    // apart, with the fourth centred on centerX. With refHeight 1000 and cardWidth
                    // 98, centerX is (108 + 794) / 2 = 451, so the fourth spot's x is 402.
                    FrameLayout.LayoutParams param_iv_blind_card_1 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    param_iv_blind_card_1.width = cardWidth;
                    param_iv_blind_card_1.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX(centerX-0.5f* cardWidth-(3.24f* cardWidth));
                    findViewById(R.id.ivBlindCard1).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    param_iv_blind_card_2.width = cardWidth;
                    param_iv_blind_card_2.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX(centerX-0.5f* cardWidth-(2.16f* cardWidth));
                    findViewById(R.id.ivBlindCard2).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_3 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    param_iv_blind_card_3.width = cardWidth;
                    param_iv_blind_card_3.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX(centerX-0.5f* cardWidth-(1.08f* cardWidth));
                    findViewById(R.id.ivBlindCard3).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    param_iv_blind_card_4.width = cardWidth;
                    param_iv_blind_card_4.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX(centerX-0.5f* cardWidth);
                    findViewById(R.id.ivBlindCard4).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_5 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    param_iv_blind_card_5.width = cardWidth;
                    param_iv_blind_card_5.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX(centerX-0.5f* cardWidth+(1.08f* cardWidth));
                    findViewById(R.id.ivBlindCard5).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_6 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    param_iv_blind_card_6.width = cardWidth;
                    param_iv_blind_card_6.height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX(centerX-0.5f* cardWidth+(2.16f* cardWidth));
                    findViewById(R.id.ivBlindCard6).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_7 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    param_iv_blind_card_7.width = cardWidth;
                    param_iv_blind_card_7.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX(centerX-0.5f* cardWidth+(3.24f* cardWidth));
                    findViewById(R.id.ivBlindCard7).setY(refWidth*0.01f);
                }
            },50);

        }

        // The score bar and its empty counterpart are hidden whenever the footer is visible and
        // shown otherwise. The two are always switched together.
        if(findViewById(R.id.linFooter).getVisibility()==View.VISIBLE) {
            findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.GONE);
        }else{
            findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);
        }
        applyCardSpotTheme();
    }

    /**
     * Enters sticky immersive mode. The listener re-applies the flags whenever the system clears
     * FULLSCREEN, so the two flag sets must stay identical.
     */
    private void applySystemUiFlags() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so on older versions nothing
        // here runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window
                // extend into a cutout on the short edges.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    // Tableau piles are searched first; the waste and the foundation tops only when asked.
    private ArrayList<PlayingCardView> collectColumnCards(PlayingCardView card, boolean checkFoundation) {
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    if (tableauPiles.get(column).get(i).toCodeString().equals(card.toCodeString()))
                        return tableauPiles.get(column);
                }
            }
        }
        // The whole waste is searched, but a foundation matches only on its top card. When
        // checkFoundation is false, neither is searched.
        if (checkFoundation) {
            for (int i = 0; i < wasteCards.size(); i++) {
                if (wasteCards.get(i).toCodeString().equals(card.toCodeString())) {
                    return wasteCards;
                }
            }
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(foundations.get(pile).size()-1).toCodeString().equals(card.toCodeString())) {
                    return foundations.get(pile);
                }
            }
        }
        return null;
    }

    private void postPhaseWithoutSave(int phase) {
        postSave(phase, false);
    }

    /**
     * Sizes the header, footer, buttons, separators and text from the scaled screen height. Card
     * slots and cards are positioned later, on uiHandler.
     */
    private void setUpLayout2(boolean shouldAnimate) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = ScreenUtils.scaleToHeight(65);
        // The bottom margin equals the banner ad height in pixels, so the play area ends above the
        // ad.
        layoutParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.topMargin = ScreenUtils.scaleToHeight(65);
        layoutParams2.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
        layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The path animation area starts 2.5 card heights down. For example, with cardHeight 148
        // that is 370.
        layoutParams3.topMargin = (int) (cardHeight * 2.5f);
        layoutParams3.bottomMargin = ScreenUtils.scaleToHeight(85);

        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
        layoutParams4.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The arrange area starts 1.38 card heights down, below the top row of slots. For example,
        // with cardHeight 148 that is 204 after the int cast.
        layoutParams4.topMargin = (int) (cardHeight * 1.38f);
        layoutParams4.bottomMargin = ScreenUtils.scaleToHeight(85);


        int autoCompleteWidth = ScreenUtils.scaleToHeight(189);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
        layoutParams5.width = autoCompleteWidth;
        // This keeps the 189:50 button shape with a 5/189 gap. For example, width 378 gives height
        // 100 and a margin of 10.
        layoutParams5.height = ((autoCompleteWidth * 50) / 189);
        layoutParams5.bottomMargin = ((autoCompleteWidth * 5) / 189);

        FrameLayout.LayoutParams layoutParamsbnner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        layoutParamsbnner.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParamsbnHEmner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        layoutParamsbnHEmner.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());


        int playingValueWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutparamsPV = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        layoutparamsPV.width = playingValueWidth;
        // This keeps the 385:60 header shape. For example, width 770 gives height 120.
        layoutparamsPV.height = ((playingValueWidth * 60) / 385);
        layoutparamsPV.topMargin = ScreenUtils.scaleToHeight(5);
        layoutparamsPV.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((LinearLayout) findViewById(R.id.linScore)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) findViewById(R.id.linTime)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) findViewById(R.id.linMoves)).setOrientation(LinearLayout.VERTICAL);

        int playingValueEmptyWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutparamsPVE = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        layoutparamsPVE.width = playingValueEmptyWidth;
        layoutparamsPVE.height = ((playingValueEmptyWidth * 60) / 385);
        layoutparamsPVE.topMargin = ScreenUtils.scaleToHeight(5);
        layoutparamsPVE.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        int separatorHeader1Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        layoutParams6.width = separatorHeader1Width;
        // Header separators are 45 times their width tall, so they scale with it. For example,
        // width 2 gives 90.
        layoutParams6.height = (45 * separatorHeader1Width);

        int separatorHeader2Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        layoutParams7.width = separatorHeader2Width;
        layoutParams7.height = (45 * separatorHeader2Width);


        ((TextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score1));

        ((TextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time1));

        ((TextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves1));

        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int footerWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        layoutParams8.width = footerWidth;
        // This keeps the 385:70 footer shape with a bottom gap of 10/385. For example, width 770
        // gives height 140 and a margin of 20.
        layoutParams8.height = ((footerWidth * 70) / 385);
        layoutParams8.bottomMargin = ((footerWidth * 10) / 385);


        int separatorFooter1Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        layoutParams9.width = separatorFooter1Width;
        // Footer separators are 35 times their width tall.
        layoutParams9.height = (35 * separatorFooter1Width);

        int separatorFooter2Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        layoutParams10.width = separatorFooter2Width;
        layoutParams10.height = (35 * separatorFooter2Width);

        int separatorFooter3Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        layoutParams11.width = separatorFooter3Width;
        layoutParams11.height = (35 * separatorFooter3Width);

        int separatorFooter4Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        layoutParams12.width = separatorFooter4Width;
        layoutParams12.height = (35 * separatorFooter4Width);

        int settingButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        layoutParams13.width = settingButtonWidth;
        // This keeps the footer buttons at 40:34. For example, width 80 gives height 68.
        layoutParams13.height = ((settingButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        int themeButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
        layoutParams14.width = themeButtonWidth;
        layoutParams14.height = ((themeButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int playButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        layoutParams15.width = playButtonWidth;
        layoutParams15.height = ((playButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int hintButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        layoutParams16.width = hintButtonWidth;
        layoutParams16.height = ((hintButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        int undoButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams17 = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        layoutParams17.width = undoButtonWidth;
        layoutParams17.height = ((undoButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        adjustLevelLayout();

        FrameLayout.LayoutParams layoutParams18 = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        // The notification width is ScreenUtils.screenHeight minus a fixed 60 px, which is not
        // scaled.
        layoutParams18.width = (ScreenUtils.screenHeight - 60);
        layoutParams18.bottomMargin = ScreenUtils.scaleToHeight(90);

        TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
        tvNotification.setPadding(0, ScreenUtils.scaleToHeight(5), 0, ScreenUtils.scaleToHeight(8));
        tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(15));
        tvNotification.setTypeface(GamePreferences.getInstance().sfProFont);

        if (uiHandler != null)
        {
            // Runs 50 ms later, after the layout params above are applied. Every slot is then
            // placed from the same height and width, so the cards posted below land on those
            // slots. Nothing on the board is positioned at all when uiHandler is null.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The board height is ScreenUtils.screenWidth minus the scaled 65 header and
                    // the banner height, and the width is ScreenUtils.screenHeight. Every x and y
                    // below is a fraction of these two values.
                    int height = ScreenUtils.screenWidth - (ScreenUtils.scaleToHeight(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));
                    int width = ScreenUtils.screenHeight;

                    Log.d("HEIGHT_WIDTH", "setUpLayout_RightHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , " + findViewById(R.id.frmInnerMain).getWidth());

                    FrameLayout.LayoutParams layoutParams19 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    layoutParams19.width = cardWidth;
                    layoutParams19.height = cardHeight;
                    // Subtracting half a card centres the card on that fraction of the width. For
                    // example, with width 1080 and cardWidth 98: 0.08 * 1080 - 49 = 37.4.
                    findViewById(R.id.ivAce1).setX((width * 0.08f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce1).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams20 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    layoutParams20.width = cardWidth;
                    layoutParams20.height = cardHeight;
                    findViewById(R.id.ivAce2).setX((width * 0.22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce2).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams21 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    layoutParams21.width = cardWidth;
                    layoutParams21.height = cardHeight;
                    findViewById(R.id.ivAce3).setX((width * 0.36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce3).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams22 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    layoutParams22.width = cardWidth;
                    layoutParams22.height = cardHeight;
                    findViewById(R.id.ivAce4).setX((width * 0.50f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce4).setY(height * 0.02f);

                    // uiHandler is static and is checked again here, because it may have become
                    // null during the 50 ms wait.
                    if (uiHandler != null)
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // FoundationPile ONE to FOUR map to ivAce1 to ivAce4. Every card
                                // in a pile sits at the same spot, with the top card drawn on the
                                // others. A pile that has no list in the map is skipped.
                                for (FoundationPile key : FoundationPile.values()) {
                                    if (foundations.get(key) != null) {
                                        for (int i = 0; i < foundations.get(key).size(); i++) {
                                            if (key == FoundationPile.ONE) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce1).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce1).getY()));
                                            } else if (key == FoundationPile.TWO) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce2).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce2).getY()));
                                            } else if (key == FoundationPile.THREE) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce3).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce3).getY()));
                                            } else if (key == FoundationPile.FOUR) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce4).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce4).getY()));
                                            }
                                        }
                                    }
                                }

                                updateDisplay(false);
                                updateBoard(false);
                            }
                        }, 20);


                    FrameLayout.LayoutParams layoutParams23 = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    layoutParams23.width = cardWidth;
                    layoutParams23.height = cardHeight;
                    // The stock slot shares the 0.92 column with ivBlindCard7, one row higher.
                    findViewById(R.id.iv_bunch).setX((width * 0.92f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_bunch).setY(height * 0.02f);
                    if (uiHandler != null)
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stockCards.size(); i++) {
                                    stockCards.get(i).setX((findViewById(R.id.iv_bunch).getX()));
                                    stockCards.get(i).setY((findViewById(R.id.iv_bunch).getY()));
                                }
                                updateCardFaces(false, true);
                                // Keeps the iv_bunch slot drawn above the stock cards that were
                                // just stacked onto it.
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100);

                    FrameLayout.LayoutParams layoutParams28 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    layoutParams28.width = cardWidth;
                    layoutParams28.height = cardHeight;
                    // The open slots are spaced 0.07 of the width apart, half the 0.14 column
                    // step. They sit at 0.64, 0.71 and 0.78, so they overlap partly.
                    findViewById(R.id.iv_open_1).setX((width * 0.64f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_1).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams29 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    layoutParams29.width = cardWidth;
                    layoutParams29.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX((width * 0.71f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_2).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams30 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    layoutParams30.width = cardWidth;
                    layoutParams30.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX((width * 0.78f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_3).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams31 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    layoutParams31.width = cardWidth;
                    layoutParams31.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX((width * 0.08f) - (cardWidth / 2.0f));
                    // The blind row starts 1.2 card heights below the top row, which leaves a gap
                    // of 0.2 card height. For example, with cardHeight 148 and height 1000: 20 +
                    // 177.6 = 197.6.
                    findViewById(R.id.ivBlindCard1).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams32 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    layoutParams32.width = cardWidth;
                    layoutParams32.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX((width * 0.22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard2).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams33 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    layoutParams33.width = cardWidth;
                    layoutParams33.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX((width * 0.36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard3).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams34 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    layoutParams34.width = cardWidth;
                    layoutParams34.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX((width * 0.5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard4).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams35 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    layoutParams35.width = cardWidth;
                    layoutParams35.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX((width * 0.64f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard5).setY((height * 0.02f + (cardHeight * 1.2f)));


                    FrameLayout.LayoutParams layoutParams36 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    layoutParams36.width = cardWidth;
                    layoutParams36.height = cardHeight;
                    // The seven blind cards sit at 0.08 to 0.92 in steps of 0.14. Cards 5 and 6
                    // are 0.14 apart at 0.64 and 0.78, like the rest.
                    findViewById(R.id.ivBlindCard6).setX((width * 0.78f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard6).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams37 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    layoutParams37.width = cardWidth;
                    layoutParams37.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX((width * 0.92f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard7).setY((height * 0.02f + (cardHeight * 1.2f)));

                }
            }, 50);

        }


        // The header and footer slide-in runs only when shouldAnimate is false. When it is true,
        // their visibility is left as the layout set it.
        if (!shouldAnimate) {

            Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
            aniFade.setInterpolator(new LinearInterpolator());
            aniFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The score header becomes visible only as its slide starts, so it never shows
                    // in its final place first.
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

            findViewById(R.id.linPlayingValue).startAnimation(aniFade);

            Animation aniFade2 = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
            aniFade2.setInterpolator(new LinearInterpolator());

            // The footer is made visible just before its slide starts, not in a listener.
            findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
            findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);

            findViewById(R.id.linFooter).startAnimation(aniFade2);

        }

        // Runs right away, before the delayed placements above have fired.
        applyCardSpotTheme();

    }

    /**
     * Rebuilds the hint list and highlights only its first record. If buildHints finds no move, it
     * falls back to checking whether drawing from the stock or recycling the waste could lead to a
     * move. It clears running animations first so an old glow does not linger on a card that is no
     * longer the hint.
     */
    private void computeAutoHint() {
        clearAnimations();

        hintLayouts = new ArrayList<FrameLayout>();
        animatorSets = new ArrayList<AnimatorSet>();
        cardsInMotion = new ArrayList<PlayingCardView>();


        buildHints();
        hintIndex = 0;

        hintTotal = 0;


        hintTotal = hints.size();
        if (hintTotal > 0) {
            Log.d("getAutoHint", "HintDataSize > 0");
            hintIndex++;
            if (hints.get(0).getCard() != null) {
                Log.d("getAutoHint", "HintData.get(0).getCard() != null");
                Log.d("getAutoHint", "getCard() -- " + hints.get(0).getCard().toString());
                Log.d("getAutoHint", "getCardArray() -- " + hints.get(0).getCards().toString());

                PlayingCardView endCard = hints.get(0).getCard();
                ArrayList<PlayingCardView> sourceArray = collectColumnCards(endCard, true);
                ArrayList<PlayingCardView> SourceArrayFinal = new ArrayList<>();
                if (sourceArray != null) {
                    for (int i = 0; i < sourceArray.size(); i++) {
                        if (sourceArray.get(i).getisOpen()) {
                            // Keeps the open cards from the hinted card to the top of its pile, so
                            // the whole run glows. For example, pile [closed, 9h, 8s, 7h] with end
                            // card 8s gives [8s, 7h]. Cards before the match are skipped because
                            // the list is still empty.
                            if (SourceArrayFinal.size() == 0) {
                                if (sourceArray.get(i).toCodeString().equals(endCard.toCodeString())) {
                                    SourceArrayFinal.add(sourceArray.get(i));
                                }

                            } else {
                                SourceArrayFinal.add(sourceArray.get(i));
                            }
                        }
                    }
                }


                if (SourceArrayFinal.size() > 0) {
                    Log.d("getAutoHint", "SourceArrayFinal: " + SourceArrayFinal.toString());
                    for (int i = 0; i < SourceArrayFinal.size(); i++) {
                        // Every card in the run glows, but only the last one, the top of the pile,
                        // is passed to markHintSource.
                        if (i == SourceArrayFinal.size() - 1) {
                            markHintSource(SourceArrayFinal.get(i));

                        }
                        SourceArrayFinal.get(i).startGlowAnimation();
                        cardsInMotion.add(SourceArrayFinal.get(i));
                    }
                }
                String string = getResources().getString(R.string.move_the) + " ";
                String string2 = string + getCardRankName(hints.get(0).getCard());

                String string3 = " " + getResources().getString(R.string.to_the) + " ";
                String string4 = string3 + (hints.get(0).getCards() != null || hints.get(0).getCards().size() <= 0 ? getResources().getString(R.string.tableau) : getCardRankName(hints.get(0).getCards().get(hints.get(0).getCards().size() - 1)));

                Spannable str1 = new SpannableString(string2);
                // The span starts after the prefix, so only the card name is coloured and the
                // "move the" text stays plain.
                str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), string.length(), string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable str2 = new SpannableString(string4);
                str2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), string3.length(), string4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CharSequence charSequence = TextUtils.concat(str1, str2);
                TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
                tvNotification.setText(charSequence, TextView.BufferType.SPANNABLE);
                fadeInNotification();

            } else {
                Log.d("getAutoHint", "HintData.get(0).getCard() == null");

                Log.d("getAutoHint", "getCardArray() -- " + hints.get(0).getCards().toString());
                Log.d("getAutoHint", "getIsCardOfAce() -- " + hints.get(0).isFaceUp());


                // With no single card, the record names a pile, and the card to move is that
                // pile's top card.
                PlayingCardView myCard2 = hints.get(0).getCards().get(hints.get(0).getCards().size() - 1);
                markHintSource(myCard2);
                myCard2.startGlowAnimation();
                cardsInMotion.add(myCard2);

                String string = getResources().getString(R.string.move_the) + " ";
                String string2 = string + getCardRankName(hints.get(0).getCards().get(hints.get(0).getCards().size() - 1));


                String string3 = " " + getResources().getString(R.string.to_the) + " ";
                // && binds tighter than ||. The target reads "foundation" when the record is an
                // ace, or when the top card is not a king; otherwise it reads "tableau".
                String string4 = string3 + (hints.get(0).isFaceUp() || hints.get(0).getCards() != null && hints.get(0).getCards().size() > 0 && hints.get(0).getCards().get(hints.get(0).getCards().size() - 1).getRank() != 13 ? getResources().getString(R.string.foundation) : getResources().getString(R.string.tableau));

                Spannable str1 = new SpannableString(string2);
                str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), string.length(), string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable str2 = new SpannableString(string4);
                str2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), string3.length(), string4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CharSequence charSequence = TextUtils.concat(str1, str2);
                TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
                tvNotification.setText(charSequence, TextView.BufferType.SPANNABLE);
                fadeInNotification();


            }
        } else {
            boolean stockPossible2 = false;
            for (int i = 0; i < wasteCards.size(); i++) {
                PlayingCardView mCard = wasteCards.get(i);
                boolean stockPossible3 = true;
                // In draw-three mode only every third card and the last card can reach the top of
                // the waste. With 7 cards, indexes 2, 5 and 6 qualify. In draw-one mode every card
                // qualifies.
                if (GamePreferences.isThreeCardGame()) {
                    stockPossible3 = false;
                    if ((i + 1) % 3 == 0) {
                        stockPossible3 = true;
                    }
                    if (i == wasteCards.size() - 1) {
                        stockPossible3 = true;
                    }
                }

                if (stockPossible3 && canStackOnPile(mCard)) {
                    stockPossible2 = true;
                    break;

                }

            }
            // Later checks run only when earlier ones failed. The order is waste to foundation,
            // stock to foundation, waste to tableau, then stock to tableau. The first hit is
            // enough to suggest drawing.
            if (!stockPossible2) {
                for (int i = 0; i < stockCards.size(); i++) {
                    PlayingCardView mCard = stockCards.get(i);
                    boolean stockPossible3 = true;
                    if (GamePreferences.isThreeCardGame()) {
                        stockPossible3 = false;
                        if ((i + 1) % 3 == 0) {
                            stockPossible3 = true;
                        }
                        if (i == stockCards.size() - 1) {
                            stockPossible3 = true;
                        }
                    }
                    if (stockPossible3 && canStackOnPile(mCard)) {
                        stockPossible2 = true;
                        break;
                    }

                }
            }
            if (!stockPossible2) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    PlayingCardView mCard = wasteCards.get(i);
                    boolean stockPossible3 = true;
                    if (GamePreferences.isThreeCardGame()) {
                        stockPossible3 = false;
                        if ((i + 1) % 3 == 0) {
                            stockPossible3 = true;
                        }
                        if (i == wasteCards.size() - 1) {
                            stockPossible3 = true;
                        }
                    }
                    if (stockPossible3) {
                        for (TableauColumn p : TableauColumn.values()) {
                            if (tableauPiles.get(p) != null && canPlaceOnTableau(tableauPiles.get(p), mCard)) {
                                stockPossible2 = true;
                                break;
                            }
                        }
                    }

                }
            }
            if (!stockPossible2) {
                for (int i = 0; i < stockCards.size(); i++) {
                    PlayingCardView mCard = stockCards.get(i);
                    boolean stockPossible3 = true;
                    if (GamePreferences.isThreeCardGame()) {
                        stockPossible3 = false;
                        if ((i + 1) % 3 == 0) {
                            stockPossible3 = true;
                        }
                        if (i == stockCards.size() - 1) {
                            stockPossible3 = true;
                        }
                    }
                    if (stockPossible3) {
                        for (TableauColumn p : TableauColumn.values()) {
                            if (tableauPiles.get(p) != null && canPlaceOnTableau(tableauPiles.get(p), mCard)) {
                                stockPossible2 = true;
                                break;
                            }
                        }
                    }
                }
            }

            // A reachable card exists somewhere in stock or waste. If the stock still has cards
            // the hint is to draw; otherwise it is to recycle the waste.
            if (stockPossible2) {
                Log.d("getAutoHint", "getAutoHint: " + stockCards);
                if (stockCards.size() > 0) {
                    markHintSource(stockCards.get(0));
                    stockCards.get(0).startGlowAnimation();
                    cardsInMotion.add(stockCards.get(0));

                    TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
                    tvNotification.setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
                } else {

                    createHintView();
                    TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
                    tvNotification.setText(getResources().getString(R.string.recycle_cards));
                }
                fadeInNotification();
            } else {
                // No move and no useful draw, so the notification is hidden and every glow is
                // stopped.
                findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
                clearAnimations();
            }


        }

    }

    /**
     * Matches cards by code string across every card of every foundation. Returns null when the
     * card is in none of them.
     */
    private FoundationPile findFoundation(PlayingCardView card){
        for (FoundationPile pile : FoundationPile.values())
        {
            if(foundations.get(pile)!=null)
            {
                for (int i = 0; i < foundations.get(pile).size(); i++) {

                    if (foundations.get(pile).get(i).toCodeString().equals(card.toCodeString()))
                    {
                        return pile;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Unlike findFoundation, only the top card of each foundation is compared. Returns that
     * foundation's list itself, or null.
     */
    private ArrayList<PlayingCardView> findFoundationCards(PlayingCardView card){
        ArrayList<PlayingCardView> foundation = null;
        for (FoundationPile pile : FoundationPile.values())
        {
            if(foundations.get(pile)!=null && foundations.get(pile).size()>0)
            {
                if(foundations.get(pile).get(foundations.get(pile).size()-1).toCodeString().equals(card.toCodeString()))
                {
                    foundation = foundations.get(pile);
                    break;
                }

            }
        }
        return foundation;
    }

    /**
     * Posts the save to the UI thread, so callers on other threads may use it.
     */
    final void postSave(int phase, boolean saveAllowed) {
        runOnUiThread(new SaveGameTask(this, phase, saveAllowed));
    }

    /**
     * score is static, so it is shared by every instance of this activity and survives recreation.
     * Because it touches a view, it must run on the UI thread.
     */
    private void addScore(int points) {
        score += points;
        TextView tvScore = (TextView) findViewById(R.id.tvScoreValue);
        tvScore.setText("" + score);
    }

    private void onUpdateDownloaded() {
        this.appUpdateManager.completeUpdate();
    }

    /**
     * Returns the wasteCards list itself if the card is anywhere in the waste, otherwise null.
     */
    private ArrayList<PlayingCardView> findWastePile(PlayingCardView card){
        ArrayList<PlayingCardView> foundation = null;
        for (int i = 0; i < wasteCards.size(); i++) {

            if (wasteCards.get(i).toCodeString().equals(card.toCodeString()))
            {
                foundation = wasteCards;
                break;
            }
        }

        return foundation;
    }

    /**
     * Appends hint records to hints in priority order. computeAutoHint shows only entry 0, so
     * the order of these blocks sets which hint wins. The order is: aces, tableau to foundation,
     * waste to foundation, tableau runs, waste to tableau, kings to an empty column, and finally a
     * foundation card back to the tableau. Nothing is cleared here; refreshHint empties the list
     * before calling.
     */
    private void buildHints() {

        for (TableauColumn column : TableauColumn.values()) {

            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                if (tableauPiles.get(column).get(tableauPiles.get(column).size() - 1).getRank() == 1) {
                    // faceUp marks a record as an ace move. computeAutoHint reads it to label the
                    // target as the foundation.
                    hints.add(new MoveRecord(null, tableauPiles.get(column), true, null));
                }
            }

        }
        for (int i = 0; i < wasteCards.size(); i++) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 1) {
                hints.add(new MoveRecord(null, wasteCards, true, null));
                break;
            }
        }
        for (TableauColumn column : TableauColumn.values()) {

            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                if (canPlaceOnAnyFoundation(tableauPiles.get(column).get(tableauPiles.get(column).size() - 1))) {
                    // Only the first column whose top card fits a foundation is recorded.
                    hints.add(new MoveRecord(null, tableauPiles.get(column), false, null));
                    break;
                }
            }

        }

        if (wasteCards.size() > 0) {
            if (canPlaceOnAnyFoundation(wasteCards.get(wasteCards.size() - 1))) {
                hints.add(new MoveRecord(null, wasteCards, false, null));

            }
        }
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    PlayingCardView card = tableauPiles.get(column).get(i);

                    PlayingCardView nextCard = null;
                    // nextCard is the open card just beneath this one in the column, if any. A
                    // card with such a card beneath it is hinted only when findFoundationView2
                    // returns non-null for that card. A card with nothing open beneath it is tried
                    // on every column.
                    if (i > 0) {
                        if (tableauPiles.get(column).get(i - 1).getisOpen()) {

                            nextCard = tableauPiles.get(column).get(i - 1);

                        }
                    }
                    if (nextCard != null) {

                        if (findFoundationView2(nextCard) != null) {


                            for (TableauColumn p : TableauColumn.values()) {
                                if (tableauPiles.get(p) != null) {

                                    for (int r = 0; r < tableauPiles.get(p).size(); r++) {

                                        if (r != i && tableauPiles.get(p).size() > 0) {
                                            if (canPlaceOnTableau(tableauPiles.get(p), card)) {
                                                hints.add(new MoveRecord(card, tableauPiles.get(p), false, null));
                                                break;
                                            }

                                        }
                                    }

                                }
                            }
                        }

                    } else if (card.getisOpen()) {
                        for (TableauColumn p : TableauColumn.values()) {
                            if (tableauPiles.get(p) != null) {

                                for (int r = 0; r < tableauPiles.get(p).size(); r++) {

                                    if (r != i && tableauPiles.get(p).size() > 0) {
                                        if (canPlaceOnTableau(tableauPiles.get(p), card)) {
                                            hints.add(new MoveRecord(card, tableauPiles.get(p), false, null));
                                            break;
                                        }

                                    }
                                }

                            }
                        }
                    }


                }
            }

        }


        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    // Only the top waste card is ever tried. The break stops at the first column
                    // that accepts it.
                    PlayingCardView card = wasteCards.get(wasteCards.size() - 1);
                    if (card.getisOpen()) {

                        if (canPlaceOnTableau(tableauPiles.get(column), card)) {
                            hints.add(new MoveRecord(card, tableauPiles.get(column), false, null));
                            break;
                        }

                    }
                }
            }
        }


        if (findEmptyTableauPile() != null) {
            for (TableauColumn column : TableauColumn.values()) {
                ArrayList<PlayingCardView> mTempCol = new ArrayList<PlayingCardView>();

                if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {


                    // Collects the run starting at the first open king that is not the bottom card
                    // (j > 0), plus every card above it. A king already at index 0 owns its
                    // column, so moving it to an empty column gains nothing. For example, [closed,
                    // Kh, Qs] gives [Kh, Qs].
                    for (int j = 0; j < tableauPiles.get(column).size(); j++) {


                        if (mTempCol.size() > 0 && j > 0) {

                            mTempCol.add(tableauPiles.get(column).get(j));
                        } else {
                            if (tableauPiles.get(column).get(j).getRank() == 13) {

                                if (tableauPiles.get(column).get(j).getisOpen()) {
                                    if (j > 0) {
                                        mTempCol.add(tableauPiles.get(column).get(j));


                                    }
                                }
                            }
                        }


                    }
                }

                if (mTempCol.size() > 0) {


                    hints.add(new MoveRecord(null, mTempCol, false, findPileImage(mTempCol)));

                }

            }

        }

        // A king on top of the waste is offered only the first empty column.
        if (wasteCards.size() > 0) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 13) {
                for (TableauColumn column : TableauColumn.values()) {
                    if (tableauPiles.get(column) != null && tableauPiles.get(column).size() == 0) {

                        hints.add(new MoveRecord(wasteCards.get(wasteCards.size() - 1), tableauPiles.get(column), false, getColumnView(column)));
                        break;
                    }
                }
            }
        }
        //Draw
        boolean stockPossible2 = false;
        // Same reachability rule as in computeAutoHint. The result only decides whether a
        // foundation card may be suggested back to the tableau.
        for (int i = 0; i < wasteCards.size(); i++) {
            PlayingCardView mCard = wasteCards.get(i);
            boolean stockPossible3 = true;
            if (GamePreferences.isThreeCardGame()) {
                stockPossible3 = false;
                if ((i + 1) % 3 == 0) {
                    stockPossible3 = true;
                }
                if (i == wasteCards.size() - 1) {
                    stockPossible3 = true;
                }
            }

            if (stockPossible3 && canStackOnPile(mCard)) {
                stockPossible2 = true;
                break;

            }

        }
        if (!stockPossible2) {
            for (int i = 0; i < stockCards.size(); i++) {
                PlayingCardView mCard = stockCards.get(i);
                boolean stockPossible3 = true;
                if (GamePreferences.isThreeCardGame()) {
                    stockPossible3 = false;
                    if ((i + 1) % 3 == 0) {
                        stockPossible3 = true;
                    }
                    if (i == stockCards.size() - 1) {
                        stockPossible3 = true;
                    }
                }
                if (stockPossible3 && canStackOnPile(mCard)) {
                    stockPossible2 = true;
                    break;
                }

            }
        }
        if (!stockPossible2) {
            for (int i = 0; i < wasteCards.size(); i++) {
                PlayingCardView mCard = wasteCards.get(i);
                boolean stockPossible3 = true;
                if (GamePreferences.isThreeCardGame()) {
                    stockPossible3 = false;
                    if ((i + 1) % 3 == 0) {
                        stockPossible3 = true;
                    }
                    if (i == wasteCards.size() - 1) {
                        stockPossible3 = true;
                    }
                }
                if (stockPossible3) {
                    for (TableauColumn p : TableauColumn.values()) {
                        if (tableauPiles.get(p) != null && canPlaceOnTableau(tableauPiles.get(p), mCard)) {
                            stockPossible2 = true;
                            break;
                        }
                    }
                }

            }
        }
        if (!stockPossible2) {
            for (int i = 0; i < stockCards.size(); i++) {
                PlayingCardView mCard = stockCards.get(i);
                boolean stockPossible3 = true;
                if (GamePreferences.isThreeCardGame()) {
                    stockPossible3 = false;
                    if ((i + 1) % 3 == 0) {
                        stockPossible3 = true;
                    }
                    if (i == stockCards.size() - 1) {
                        stockPossible3 = true;
                    }
                }
                if (stockPossible3) {
                    for (TableauColumn p : TableauColumn.values()) {
                        if (tableauPiles.get(p) != null && canPlaceOnTableau(tableauPiles.get(p), mCard)) {
                            stockPossible2 = true;
                            break;
                        }
                    }
                }
            }
        }

        // Moving a card back from a foundation is only suggested when no draw could help.
        if (!stockPossible2) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null) {
                    if (foundations.get(pile).size() > 0) {
                        PlayingCardView mCard = foundations.get(pile).get(foundations.get(pile).size() - 1);
                        if (hasTableauTarget(mCard)) {
                            if (mCard.getRank() != 1) {
                                TableauColumn columnUsed = findTableauTarget(mCard);
                                ArrayList<String> suitUsed = new ArrayList<>();
                                // The card that would land on mCard must be one rank lower and the
                                // opposite colour: hearts and diamonds take clubs or spades, and
                                // the reverse.
                                if (mCard.getSuit().equals("h") || mCard.getSuit().equals("d")) {
                                    suitUsed.add("c");
                                    suitUsed.add("s");


                                } else {
                                    suitUsed.add("h");
                                    suitUsed.add("d");
                                }

                                columns:
                                for (TableauColumn p : TableauColumn.values()) {
                                    if (p != columnUsed && tableauPiles.get(p) != null && tableauPiles.get(p).size() > 0) {
                                        // Scans from the top of the column down so the first match
                                        // found is the highest one. The labelled break stops after
                                        // one record.
                                        for (int j = (tableauPiles.get(p).size() - 1); j >= 0; j--) {

                                            PlayingCardView card = tableauPiles.get(p).get(j);
                                            if (card.getisOpen()) {
                                                if (suitUsed.contains(card.getSuit())) {
                                                    if (card.getRank() == mCard.getRank() - 1) {
                                                        // The matching card must be the lowest open card of
                                                        // its column, either at index 0 or resting on a
                                                        // closed card. Then its whole open run can follow
                                                        // onto mCard. For example, foundation top 5h and a
                                                        // column [closed, 4s, 3h]: 5h goes down, and 4s and
                                                        // 3h can move onto it, turning up the closed card.
                                                        if (j == 0) {

                                                            hints.add(new MoveRecord(mCard, tableauPiles.get(columnUsed), false, getColumnView(columnUsed)));
                                                            break columns;
                                                        } else {
                                                            if (!tableauPiles.get(p).get(j - 1).getisOpen()) {
                                                                hints.add(new MoveRecord(mCard, tableauPiles.get(columnUsed), false, getColumnView(columnUsed)));
                                                                break columns;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }

                            }
                        }

                    }
                }

            }

        }


    }

    /**
     * Recomputes only during auto-complete or while no hint is showing, so a visible hint is not
     * replaced while the player is reading it.
     */
    private void refreshHint() {
        if (autoCompleteFlag || findViewById(R.id.tvNotification).getVisibility() != View.VISIBLE) {

            hints.clear();
            hints = new ArrayList<>();
            animating4 = false;
            computeAutoHint();
        }
    }

    /**
     * Runs only on API 21 and above and when canCheckForUpdate allows. The result arrives
     * asynchronously and a failure is only logged. The listener is registered right after the
     * query is sent, without waiting for its result.
     */
    private void checkForUpdate() {

        if (canCheckForUpdate() && Build.VERSION.SDK_INT >= 21) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, PlayingSolitaire.this, UPDATE_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override

                public void onFailure(Exception e) {
                    Log.d("inappupdate", "onFailure: " + e.getMessage());
                }
            });

            appUpdateManager.registerListener(updateListener);
        }


    }

    /**
     * Returns 0 when the card is in no tableau pile. Callers cannot tell that apart from a card
     * whose column maps to 0.
     */
    private int findTableauPosition(PlayingCardView card) {
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    if (tableauPiles.get(column).get(i).toCodeString().equals(card.toCodeString())) {
                        return getColumnIndex(column);

                    }
                }
            }
        }
        return 0;

    }

    /**
     * The animation listener receives addCards and the callback, and runs them after the header
     * animation ends.
     */
    private void showLevelAnimation(boolean addCards, ResultCallback onAnimationEnd) {
        updateWinMessage();
        findViewById(R.id.linLevelAnim).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_header_up_down);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new DelayedActionListener(this, addCards, onAnimationEnd));
        findViewById(R.id.frmHeaderLevel).startAnimation(animation);

    }

    private void markHintSource(PlayingCardView playingCardView) {
        if (!GamePreferences.isEmphasizedAutoHints()) {
            return;
        }
        int height = ScreenUtils.scaleToHeight(49);
        int width = (cardWidth * 74) / 49;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        // A null card places the arrow over the stock pile.
        frameLayout.setX(playingCardView == null ? stockView.getX() : playingCardView.getX());
        frameLayout.setY(playingCardView == null ? stockView.getY() : playingCardView.getY());
        // Clipping is off so the arrow can be drawn below the card-sized frame.
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        ImageView imageView = new ImageView(this);
        // The arrow width is card width scaled by scaleToHeight(31) / scaleToHeight(49). A card
        // width of 98 with 62 / 98 gives 62.
        int width2 = (cardWidth * ScreenUtils.scaleToHeight(31)) / height;
        double d = width2;
        // The height keeps the arrow's aspect: 62 / 0.6263 ≈ 98.99, truncated to 98. Gravity 49 is
        // TOP | CENTER_HORIZONTAL.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width2, (int) (d / 0.6263d), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        imageView.setImageResource(R.drawable.iv_arrow_auto_hints);
        imageView.setVisibility(View.INVISIBLE);
        frameLayout.addView(imageView);
        frameLayout.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.frmHintsView)).addView(frameLayout);
        AnimatorSet animatorSet = new AnimatorSet();
        imageView.setVisibility(View.VISIBLE);
        // Y is relative to the frame. The arrow bobs between 5 and 20 scaled units below the
        // card's bottom edge.
        ObjectAnimator duration = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{cardHeight + ScreenUtils.scaleToHeight(5), cardHeight + ScreenUtils.scaleToHeight(20), cardHeight + ScreenUtils.scaleToHeight(5)}).setDuration(1000L);
        // A count of -1 repeats forever. The set is kept in animatorSets so it can be ended later,
        // and its frame in hintLayouts.
        duration.setRepeatCount(-1);
        duration.setRepeatMode(ValueAnimator.RESTART);
        animatorSet.playTogether(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        this.hintLayouts.add(frameLayout);
        this.animatorSets.add(animatorSet);
    }

    /**
     * Returns the first empty column in enum order, or null when none is empty. Columns absent
     * from the map are skipped.
     */
    private TableauColumn findEmptyColumn() {
        for (TableauColumn tableauColumn : TableauColumn.values()) {
            if (this.tableauPiles.get(tableauColumn) != null && this.tableauPiles.get(tableauColumn).size() == 0) {
                return tableauColumn;
            }
        }
        return null;
    }

    private void showLevelUp() {
        (this.levelUpDialog = new LevelUpDialog(this).setOkListener(new ActionCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (!PlayingSolitaire.this.gameOver) {
                    // The challenge day is read from the last month in challengeMonths, at list
                    // index (currentDate - 1) + (minimumDayOfMonth - 1). With currentDate 5 and
                    // minimumDayOfMonth 1 that is index 4. An empty month list throws here.
                    int date = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getDateList().get((ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1) + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1)).getDate();
                    boolean isComplete = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getDateList().get((ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1) + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1)).isComplete();
                    // getCurrentMonth is 1-based, so month 1 reads monthNames[0].
                    String str = PlayingSolitaire.this.monthNames[ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth() - 1];
                    // The dialog is offered only for a day not yet completed, and only while the
                    // daily challenge alert is on.
                    if (!isComplete && GamePreferences.isDailyChallengeAlert()) {
                        PlayingSolitaire.this.showDailyChallenge(date, str, (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1) + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1), ScreenUtils.challengeMonths.size() - 1);
                    }
                }
            }
        })).showSafely();
    }

    /**
     * The flags are checked in order: fromFoundation, then byUsingMagicStick, then
     * betweenFoundations, then a null card, then to "O", then a card found in the waste pile, then
     * multi-move. Only the first match is recorded, so a card with fromFoundation set is never
     * logged as a waste or tableau move.
     */
    private void addMoveRecord(PlayingCardView playingCardView, String to, boolean upperCardIsOpen, boolean fromFoundation, boolean byUsingMagicStick, int posFromArray, TableauColumn tableauColumn, boolean betweenFoundations) {
        if (fromFoundation) {
            ArrayList<PlayingCardView> arrayList = new ArrayList<>();
            arrayList.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList, "F", to, upperCardIsOpen, this.wasteCount, false, -1, null, findFoundation(playingCardView)));
        } else if (byUsingMagicStick) {
            ArrayList<PlayingCardView> arrayList2 = new ArrayList<>();
            arrayList2.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList2, "F", to, upperCardIsOpen, this.wasteCount, true, posFromArray, tableauColumn, null));
        } else if (betweenFoundations) {
            ArrayList<PlayingCardView> arrayList3 = new ArrayList<>();
            arrayList3.add(playingCardView);
            this.moveHistory.add(new Move(findFoundationPosition(playingCardView), arrayList3, "F", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        } else if (playingCardView == null) {
            this.moveHistory.add(new Move(-1, null, "D", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        } else if (to.equals("O")) {
            ArrayList<PlayingCardView> arrayList4 = new ArrayList<>();
            arrayList4.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList4, "D", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        } else if (findWastePile(playingCardView) != null) {
            ArrayList<PlayingCardView> arrayList5 = new ArrayList<>();
            arrayList5.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList5, "O", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        } else if (this.isMultiMove) {
            // A multi-card move stores the selectedCards list itself, not a one-card list built
            // here.
            this.moveHistory.add(new Move(findTableauPosition(playingCardView), this.selectedCards, "B", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        } else {
            ArrayList<PlayingCardView> arrayList6 = new ArrayList<>();
            arrayList6.add(playingCardView);
            this.moveHistory.add(new Move(findTableauPosition(playingCardView), arrayList6, "B", to, upperCardIsOpen, this.wasteCount, false, -1, null, null));
        }
    }

    /**
     * Cards are matched by getCardId, not by view identity. A card found in no foundation gives 0.
     */
    private int findFoundationPosition(PlayingCardView playingCardView) {
        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (this.foundations.get(foundationPile) != null) {
                for (int i = 0; i < this.foundations.get(foundationPile).size(); i++) {
                    if (this.foundations.get(foundationPile).get(i).toCodeString().equals(playingCardView.toCodeString())) {
                        return getFoundationIndex(foundationPile);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * While animating4 is set, a call cancels the hint display instead of showing a step. It hides
     * the notification and clears the animations.
     */
    private void showHintStep(MoveRecord moveRecord, int i) {
        if (!this.animating4) {
            this.hintShowing = true;
            SoundManager.getInstance(this).playSound(SoundManager.soundHint);
            String str = "" + getResources().getString(R.string.move) + " ";
            String str3 = str + i;
            String str4 = " " + getResources().getString(R.string.of) + " ";
            String str6 = str4 + this.hintTotal;
            Spannable spannable = new SpannableString(str3);
            // Only the number is coloured: the span runs from the end of the "Move " prefix to the
            // end. For "Move 2" it covers just "2". The "of n" part is coloured the same way.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str.length(), str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spannable2 = new SpannableString(str6);
            spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str4.length(), str6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.tvNotification)).setText((Spanned) TextUtils.concat(new CharSequence[]{spannable, spannable2}), TextView.BufferType.SPANNABLE);
            findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            findViewById(R.id.tvNotification).setAlpha(1.0f);
            // A step with no single card is a plain move of its card list. Otherwise the card
            // stack is animated using the stored image.
            if (moveRecord.getCard() == null) {
                Log.d("DEMO_HINT", "Hint");
                animateMove(moveRecord.getCards(), moveRecord.isFaceUp());
            } else {
                Log.d("DEMO_HINT", "Hint1");
                animateCardStack(moveRecord.getCards(), moveRecord.getCard(), moveRecord.getView());
            }
        } else {
            this.hintShowing = false;
            findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            clearAnimations();
        }
    }

    private void findHint(boolean z) {
        buildHints();
        this.hintIndex = 0;
        this.hintTotal = 0;
        // The hint count is the size of hints right after buildHints. When there are steps,
        // the first one is shown as move 1.
        this.hintTotal = this.hints.size();
        if (this.hintTotal > 0) {
            Log.d("DEMO_HINT", "HintDataSize > 0");
            this.hintIndex++;
            showHintStep(this.hints.get(0), this.hintIndex);
            return;
        }
        // With no prepared steps, a fallback search runs in a fixed order: waste to foundation,
        // stock to foundation, waste to tableau, stock to tableau. The first success stops the
        // later searches.
        Log.d("DEMO_HINT", "(HintDataSize > 0)else part");
        boolean z2 = false;
        for (int i = 0; i < this.wasteCards.size(); i++) {
            PlayingCardView playingCardView = this.wasteCards.get(i);
            boolean z3 = true;
            // With this preference set, only every third card and the last card are considered
            if (GamePreferences.isThreeCardGame()) {
                // With 7 cards, only indices 2, 5 and 6 are tried.
                z3 = (i + 1) % 3 == 0;
                if (i == this.wasteCards.size() - 1) {
                    z3 = true;
                }
            }
            if (z3 && canStackOnPile(playingCardView)) {
                z2 = true;
                break;
            }
        }
        if (!z2) {
            for (int i2 = 0; i2 < this.stockCards.size(); i2++) {
                PlayingCardView playingCardView2 = this.stockCards.get(i2);
                boolean z4 = true;
                if (GamePreferences.isThreeCardGame()) {
                    z4 = (i2 + 1) % 3 == 0;
                    if (i2 == this.stockCards.size() - 1) {
                        z4 = true;
                    }
                }
                if (z4 && canStackOnPile(playingCardView2)) {
                    z2 = true;
                    break;
                }
            }
        }
        if (!z2) {
            for (int i3 = 0; i3 < this.wasteCards.size(); i3++) {
                PlayingCardView playingCardView3 = this.wasteCards.get(i3);
                boolean z5 = true;
                if (GamePreferences.isThreeCardGame()) {
                    z5 = (i3 + 1) % 3 == 0;
                    if (i3 == this.wasteCards.size() - 1) {
                        z5 = true;
                    }
                }
                if (z5) {
                    for (TableauColumn tableauColumn : TableauColumn.values()) {
                        // Columns missing from tableauPiles are skipped rather than treated as
                        // empty.
                        if (this.tableauPiles.get(tableauColumn) != null && canPlaceOnTableau(this.tableauPiles.get(tableauColumn), playingCardView3)) {
                            z2 = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!z2) {
            for (int i5 = 0; i5 < this.stockCards.size(); i5++) {
                PlayingCardView playingCardView4 = this.stockCards.get(i5);
                boolean z6 = true;
                if (GamePreferences.isThreeCardGame()) {
                    z6 = (i5 + 1) % 3 == 0;
                    if (i5 == this.stockCards.size() - 1) {
                        z6 = true;
                    }
                }
                if (z6) {
                    for (TableauColumn tableauColumn : TableauColumn.values()) {
                        if (this.tableauPiles.get(tableauColumn) != null && canPlaceOnTableau(this.tableauPiles.get(tableauColumn), playingCardView4)) {
                            z2 = true;
                            break;
                        }
                    }
                }
            }
        }
        if (z2) {
            Log.d("DEMO_HINT", "Flag");
            showHint();
            return;
        }
        Log.d("DEMO_HINT", "(Flag) else");
        // When z is set, finding no move only re-enables the controls and shows no dialog or
        // toast.
        if (z) {
            hintButton.setEnabled(true);
            return;
        }
        // In challenge mode both timers stop while the no-more-moves dialog is open. Going back
        // restarts them and the auto hint.
        if (GamePreferences.isGameOverPrompts()) {
            stopAutoHint();
            pauseClock();
            this.noMoreMovesDialog = new NoMoreMovesDialog(this).setNewGameListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // During a daily challenge a new game goes through the reward dialog so a day
                    // can be picked. Otherwise a normal deal restarts at once.
                    if (PlayingSolitaire.this.isDailyChallenge) {
                        PlayingSolitaire.this.dailyRewardDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.challengeMonths).setOnCloseListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                            }
                        }).setOnPlayListener(new ActionCallback() {
                            @Override
                            public void onProgress(int i, int i2) {
                                super.onProgress(i, i2);
                                // The previous save and replay are removed before the challenge
                                // deal starts.
                                GameStorage.deleteSave(PlayingSolitaire.this);
                                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                                PlayingSolitaire.this.isDailyChallenge = true;
                                PlayingSolitaire.this.challengeDayIndex = i2;
                                PlayingSolitaire.this.challengeMonthIndex = i;
                                PlayingSolitaire.this.isFirstRun = true;
                                PlayingSolitaire.this.resetTimer();
                                PlayingSolitaire.score = 0;
                                PlayingSolitaire.this.stopAutoHint();
                                ((TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue)).setText("0");
                                PlayingSolitaire.this.resetGame();
                                // A day with no stored deal gets a fresh shuffle, saved into that
                                // day's entry. Later plays of the same day then read the stored
                                // list instead of reshuffling.
                                if (ScreenUtils.challengeMonths.get(i).getDateList().get(i2).getCardList() == null || ScreenUtils.challengeMonths.get(i).getDateList().get(i2).getCardList().size() <= 0) {
                                    ArrayList<String> createShuffledDeal = PlayingSolitaire.this.createShuffledDeal();
                                    ScreenUtils.challengeMonths.get(i).getDateList().get(i2).setCardList(new ArrayList<>(createShuffledDeal));
                                    PlayingSolitaire.this.saveDailyChallenges();
                                }
                                PlayingSolitaire.this.savedStates = new ArrayList<>();
                                PlayingSolitaire.this.savedStates.addAll(ScreenUtils.challengeMonths.get(i).getDateList().get(i2).getCardList());
                                PlayingSolitaire.this.animateRefresh(false, true);
                            }
                        });
                        PlayingSolitaire.this.dailyRewardDialog.showLatestMonth();
                    } else {
                        PlayingSolitaire.this.isDailyChallenge = false;
                        PlayingSolitaire.this.isFirstRun = true;
                        PlayingSolitaire.this.resetTimer();
                        PlayingSolitaire.score = 0;
                        PlayingSolitaire.this.stopAutoHint();
                        ((TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue)).setText("0");
                        PlayingSolitaire.this.resetGame();
                        PlayingSolitaire playingSolitaire = PlayingSolitaire.this;
                        // When gameMode equals drawCount the board is refreshed. Otherwise a full
                        // deal animation with a 200 delay runs.
                        if (playingSolitaire.gameMode == playingSolitaire.drawCount) {
                            PlayingSolitaire.this.animateRefresh(false, false);
                        } else {
                            PlayingSolitaire.this.startDealAnimation(false, false, 200, true);
                        }
                    }
                }
            }).setGoBackListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    PlayingSolitaire.this.hintButton.setEnabled(true);
                    PlayingSolitaire.this.startTimer();
                    PlayingSolitaire.this.startCountdown();
                    PlayingSolitaire.this.scheduleAutoHint(true);
                }
            });
            this.noMoreMovesDialog.showImmersive();
            return;
        }
        hintButton.setEnabled(true);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.no_more_move));
        new NotificationToast(this, arrayList, null);
    }

    /**
     * Records a deal as a "D" move with the current waste count. The card list may be null.
     */
    private void addDealRecord(ArrayList<PlayingCardView> arrayList, String str) {
        Log.d("QUICK_PLAY", "AddToFinalArrayOfData -- 3337 ");
        if (arrayList != null) {
            this.moveHistory.add(new Move(-1, arrayList, "D", str, false, this.wasteCount, false, -1, null, null));
        } else {
            this.moveHistory.add(new Move(-1, null, "D", str, false, this.wasteCount, false, -1, null, null));
        }
    }

    /**
     * dayIndex is the day index and monthIndex the month index in challengeMonths. The same order
     * of reset, deal lookup and refresh applies as in the reward dialog path.
     */
    private void showDailyChallenge(int dayNumber, String monthName, final int dayIndex, final int monthIndex) {
        this.dailyChallengeDialog = new DailyChallengeDialog(this, dayNumber, monthName).setTryLaterListener(new ActionCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                // Try later resumes timers and the auto hint only when a game is started and
                // dragging is set.
                if (PlayingSolitaire.this.gameStarted && PlayingSolitaire.this.dragging) {
                    PlayingSolitaire.this.startTimer();
                    PlayingSolitaire.this.startCountdown();
                    PlayingSolitaire.this.scheduleAutoHint(true);
                }
            }
        }).setPlayNowListener(new ActionCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                GameStorage.deleteSave(PlayingSolitaire.this);
                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                PlayingSolitaire.this.isDailyChallenge = true;
                PlayingSolitaire.this.challengeDayIndex = dayIndex;
                PlayingSolitaire.this.challengeMonthIndex = monthIndex;
                PlayingSolitaire.this.isFirstRun = true;
                PlayingSolitaire.this.resetTimer();
                PlayingSolitaire.score = 0;
                PlayingSolitaire.this.stopAutoHint();
                ((TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue)).setText("0");
                PlayingSolitaire.this.resetGame();
                if (ScreenUtils.challengeMonths.get(monthIndex).getDateList().get(dayIndex).getCardList() == null || ScreenUtils.challengeMonths.get(monthIndex).getDateList().get(dayIndex).getCardList().size() <= 0) {
                    ArrayList<String> createShuffledDeal = PlayingSolitaire.this.createShuffledDeal();
                    ScreenUtils.challengeMonths.get(monthIndex).getDateList().get(dayIndex).setCardList(new ArrayList<>(createShuffledDeal));
                    PlayingSolitaire.this.saveDailyChallenges();
                }
                PlayingSolitaire.this.savedStates = new ArrayList<>();
                PlayingSolitaire.this.savedStates.addAll(ScreenUtils.challengeMonths.get(monthIndex).getDateList().get(dayIndex).getCardList());
                PlayingSolitaire.this.animateRefresh(false, true);
            }
        });
        this.dailyChallengeDialog.showDialog();
    }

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
            animatorSet.setDuration(this.hintMoveDurationMs);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The sliding copy is only a preview. Hiding it leaves the real stock
                    // untouched. The controls come back and hintShowing is cleared only once the
                    // slide ends.
                    PlayingSolitaire.this.selectedCard.setVisibility(View.INVISIBLE);
                    PlayingSolitaire.this.hintButton.setEnabled(true);
                    PlayingSolitaire.this.hintShowing = false;
                }
            });
            animatorSet.start();
        } else if (this.stockCards.size() == 0 && this.wasteCards.size() > 0) {
            SoundManager.getInstance(this).playSound(SoundManager.soundHint);
            this.boardView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight);
            this.boardView.setLayoutParams(layoutParams);
            this.boardView.setImageResource(R.drawable.iv_glow);
            this.boardView.setX(this.stockView.getX());
            this.boardView.setY(this.stockView.getY());
            this.boardView.setScaleX(1.15f);
            this.boardView.setScaleY(1.15f);
            ((FrameLayout) this.findViewById(R.id.frmInnerMain)).addView(this.boardView, 0, layoutParams);
            this.boardView.bringToFront();

            // Glow over the empty stock pile to point at recycling the waste
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.boardView, View.ALPHA, 0.5f, 1.0f).setDuration(1000);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.boardView, View.ALPHA, 1.0f, 0.0f).setDuration(500);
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
                        ((ViewGroup) PlayingSolitaire.this.boardView.getParent()).removeView(PlayingSolitaire.this.boardView);
                    }
                    PlayingSolitaire.this.hintShowing = false;
                    PlayingSolitaire.this.hintButton.setEnabled(true);
                    PlayingSolitaire.this.animating4 = false;
                }
            });
        } else {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.no_use_full), Toast.LENGTH_LONG).show();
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
                    PlayingSolitaire.this.penaltyMillisLeft = millisUntilFinished;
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
     * Drives automatic play. It first works through queued moves in autoPlayMoves. When none are
     * queued and the stock or the waste still holds cards, it draws a card and runs again after
     * 150 ms. The loop ends once both are empty or uiHandler is null.
     */
    private void continueMoves() {
        this.buildHintMoves();
        if (this.autoPlayMoves.size() > 0) {
            this.moveTopCard();
        } else if (this.stockCards.size() > 0 || this.wasteCards.size() > 0) {
            this.drawOneCard(150);
            if (this.uiHandler != null) {
                this.uiHandler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        PlayingSolitaire.this.continueMoves();
                    }
                }, 150);
            }
        }
    }

    private void createHintView() {
        // This local shadows the static cardWidth. It is used only as the divisor for the arrow
        // size below.
        int cardWidth = ScreenUtils.scaleToHeight(49);
        int cardHeight2 = PlayingSolitaire.cardWidth * 74 / 49;
        FrameLayout hintLayout = new FrameLayout(this);
        hintLayout.setLayoutParams(new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight));
        hintLayout.setX(this.stockView.getX());
        hintLayout.setY(this.stockView.getY());
        hintLayout.setClipChildren(false);
        hintLayout.setClipToPadding(false);
        ImageView hintGlowView = new ImageView(this);
        // Gravity 17 is CENTER, so the glow sits centered on the card. Visibility 4 is INVISIBLE,
        // and 0 is VISIBLE.
        hintGlowView.setLayoutParams(new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight, Gravity.CENTER));
        hintGlowView.setImageResource(R.drawable.iv_glow);
        hintGlowView.setScaleX(1.15f);
        hintGlowView.setScaleY(1.15f);
        hintGlowView.setVisibility(View.INVISIBLE);
        hintLayout.addView(hintGlowView);
        ImageView arrowView = new ImageView(this);
        // Scales the arrow with the card width. While the static width still equals
        // scaleToHeight(49), this is just scaleToHeight(31).
        int arrowWidth = PlayingSolitaire.cardWidth * ScreenUtils.scaleToHeight(31) / cardWidth;
        // Height is width / 0.6263. For example, a width of 31 gives (int) 49.49 = 49. Gravity 49
        // is TOP | CENTER_HORIZONTAL.
        arrowView.setLayoutParams(new FrameLayout.LayoutParams(arrowWidth, (int) ((double) arrowWidth / 0.6263), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        arrowView.setImageResource(R.drawable.iv_arrow_auto_hints);
        arrowView.setVisibility(View.INVISIBLE);
        hintLayout.addView(arrowView);
        hintLayout.setVisibility(View.VISIBLE);
        ((FrameLayout) this.findViewById(R.id.frmHintsView)).addView(hintLayout);
        AnimatorSet animatorSet = new AnimatorSet();
        if (GamePreferences.isEmphasizedAutoHints()) {
            hintGlowView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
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
            hintGlowView.setVisibility(View.VISIBLE);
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
        Log.d(TAG_AUTO_COMPLETE, "GONE 9612 : ");
        // hasWon makes this run once per game. playWinSequence clears it.
        if (this.hasWon) {
            return;
        }
        this.hasWon = true;
        Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_header_down_up);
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
        this.findViewById(R.id.frmHeaderLevel).startAnimation(animation);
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

    private void initGame() {
        this.removeAdsDialog = new RemoveAdsDialog(this);
        this.resetConfirmDialog = new ResetConfirmDialog(this);
        this.animationCollectionDialog = new AnimationCollectionDialog(this);
        this.newAnimationDialog = new NewAnimationDialog(this);
        this.newDailyChallengeDialog = new NewDailyChallengeDialog(this);
        this.howToPlayDialog = new HowToPlayDialog(this);
        this.levelUpDialog = new LevelUpDialog(this);
        this.noMoreMovesDialog = new NoMoreMovesDialog(this);
        this.dailyChallengeDialog = new DailyChallengeDialog(this);
        this.winningDealDialog = new WinningDealDialog(this);
        this.playPopupDialog = new PlayPopupDialog(this);
        this.scoreDialog = new ScoreDialog(this);
        this.dailyRewardDialog = new DailyRewardDialog(this);
        this.languageDialog = new LanguageDialog(this);
        // With no saved game, the board, score, timers and replay are reset before anything is
        // shown.
        if (GameStorage.readSave(this) == null) {
            ReplayStorage.deleteReplay(this);
            this.isFirstRun = false;
            this.showHintPath = true;
            this.resetTimer();
            score = 0;
            this.stopAutoHint();
            this.cancelSoundReset();
            TextView scoreView = (TextView) this.findViewById(R.id.tvScoreValue);
            scoreView.setText("0");
            this.resetGame();
            this.refreshLayout(false, false, 0);
        }
        if (this.uiHandler != null) {
            // Everything below waits 2000 ms and then fades in the main frame.
            this.uiHandler.schedule(new Runnable() {

                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(PlayingSolitaire.this.getApplicationContext(), R.anim.fadein);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The stored orientation setting is applied when the fade-in starts.
                            PlayingSolitaire.this.setRequestedOrientation(GamePreferences.getOrientation());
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
                                    PlayingSolitaire.this.howToPlayDialog = new HowToPlayDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                        }
                                    });
                                    PlayingSolitaire.this.howToPlayDialog.showSafely();
                                }
                                GamePreferences.setTutorialStep(7);
                            }
                            PlayingSolitaire.this.checkForUpdate();
                            if (PlayingSolitaire.this.uiHandler != null) {
                                PlayingSolitaire.this.uiHandler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GamePreferences.isSlp()) {
                                            PlayingSolitaire.this.showLevelUp();
                                        } else if (!PlayingSolitaire.this.gameOver) {
                                            // Uses the last entry of ScreenUtils.challengeMonths,
                                            // so the list must not be empty here.
                                            ArrayList<ChallengeDay> dayList2 = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getDateList();
                                            // Zero-based index into the date list, (currentDate -
                                            // 1) + (minimumDayOfMonth - 1). For example, current
                                            // date 5 and minimum day 3 give index 4 + 2 = 6.
                                            int dayPosition2 = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1 + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1);
                                            int dayNumber2 = dayList2.get(dayPosition2).getDate();
                                            ArrayList<ChallengeDay> dayList3 = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getDateList();
                                            int completionPosition = ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1 + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1);
                                            boolean completed = dayList3.get(completionPosition).isComplete();
                                            // Months are 1-based, so month 1 maps to monthNames[0].
                                            String monthName = PlayingSolitaire.this.monthNames[ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentMonth() - 1];
                                            // The challenge hint is offered only for an unfinished
                                            // day and only with the daily-challenge alert on.
                                            if (!completed && GamePreferences.isDailyChallengeAlert()) {
                                                PlayingSolitaire.this.showDailyChallenge(dayNumber2, monthName, ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getCurrentDate() - 1 + (ScreenUtils.challengeMonths.get(ScreenUtils.challengeMonths.size() - 1).getMinimumDayOfMonth() - 1), ScreenUtils.challengeMonths.size() - 1);
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                    PlayingSolitaire.this.findViewById(R.id.frm_main).startAnimation(animation);
                }
            }, 2000);
        }
    }

    /**
     * Plays the last card of the first queued record. If that card cannot be stacked, nothing is
     * scheduled and the queue stays as it is.
     */
    private void moveTopCard() {
        if (this.autoPlayMoves.get(0).getCards() != null && this.autoPlayMoves.get(0).getCards().size() > 0) {
            PlayingCardView cardView = this.autoPlayMoves.get(0).getCards().get(this.autoPlayMoves.get(0).getCards().size() - 1);
            if (this.canStackOnPile(cardView)) {
                this.checkAndMoveCard(cardView, 150, null);
                if (this.uiHandler != null) {
                    this.uiHandler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The record is dropped only after the 150 ms move has had time to
                            // run. The next record is then played, or automatic play resumes when
                            // the queue is empty.
                            PlayingSolitaire.this.autoPlayMoves.remove(0);
                            if (PlayingSolitaire.this.autoPlayMoves.size() > 0) {
                                PlayingSolitaire.this.moveTopCard();
                            } else {
                                PlayingSolitaire.this.continueMoves();
                            }
                        }
                    }, 150);
                }
            }
        }
    }

    private void playWinSequence(ResultCallback listener) {
        if (!GamePreferences.isLockOrientation()) {
            // Orientation 2 is landscape. While dealing, the screen stays within the current
            // orientation family, 6 being sensor landscape and 7 sensor portrait, unless the user
            // locked orientation.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        this.hideFooterAnimated();
        View todo = this.findViewById(R.id.tvNotification);
        todo.setVisibility(View.INVISIBLE);
        this.clearAnimations();
        // Re-arms the one-time win handling in hideAutoComplete.
        this.hasWon = false;
        this.stopAutoHint();
        this.cancelSoundReset();
        this.pauseClock();
        this.saveGameStats();
        this.hasNotification = false;
        this.postSave(Constants.PHASE_NONE, true);
        View autoComplete = this.findViewById(R.id.tvAutoComplete);
        autoComplete.setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE, "GONE 9118 : ");
        SoundManager.getInstance(this).playSound(SoundManager.soundWin);
        // Without the intro animation, the listener goes straight to the level animation.
        // Otherwise it is handed to the delayed shrink task below.
        if (!GamePreferences.isWinAnimation()) {
            this.showLevelAnimation(false, listener);
        } else {
            int i;
            int animationId;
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
                    cardView.setLayoutParams(new FrameLayout.LayoutParams(PlayingSolitaire.cardWidth, PlayingSolitaire.cardHeight));
                    ((FrameLayout) this.findViewById(R.id.frmCenterCards1)).addView(cardView);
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
                int pickIndex;
                // For example, 10 plays plus 6 wins gives 16, and 16 % 8 == 0.
                if (grandTotal % 8L == 0L && list2.size() > 0) {
                    pickIndex = new Random().nextInt(list2.size());
                    animationId = list2.get(pickIndex);
                    list.add(list2.get(pickIndex));
                    list2.remove(pickIndex);
                } else {
                    pickIndex = new Random().nextInt(list.size());
                    animationId = list.get(pickIndex);
                }
            } else if (list2.size() > 0) {
                // animationId briefly holds the list index and is then set back to the animation
                // id.
                animationId = new Random().nextInt(list2.size());
                i = list2.get(animationId);
                list.add(list2.get(animationId));
                list2.remove(animationId);
                animationId = i;
            } else {
                animationId = 0;
            }
            // A newly picked locked animation is saved as unlocked. animationUnlocked and unlockedAnimationId
            // record it for this deal; showPendingDialogs reads them.
            if (!GamePreferences.getBooleanByKey("iv_animation_" + animationId)) {
                GamePreferences.setBooleanByKey("iv_animation_" + animationId, true);
                this.animationUnlocked = true;
                this.unlockedAnimationId = animationId;
            }

            // Each animation id selects the card path for the deal.
            if (animationId == 0) {
                this.buildDiamondPath();
            } else if (animationId == 1) {
                this.buildHeartPath();
            } else if (animationId == 2) {
                this.buildOverlayPath();
            } else if (animationId == 3) {
                this.buildCirclePath();
            } else if (animationId == 4) {
                this.buildArcPath();
            } else if (animationId == 5) {
                this.updateTrianglePath();
            } else if (animationId == 6) {
                this.updateStarPath();
            } else if (animationId == 7) {
                this.buildPentagonPath();
            } else if (animationId == 8) {
                this.buildHexagonPath();
            } else if (animationId == 9) {
                this.buildOctagonPath();
            } else if (animationId == 10) {
                this.buildHintPath();
            } else if (animationId == 11) {
                this.buildCrossPath();
            }
            // Starts the deal with the first card at the first timestamp.
            this.animateCardAlongPath(this.animatedCards.get(this.hintIndex2), this.timestamps.get(0), new ResultCallback() {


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
            scaleAnim.setDuration(1500);
            scaleAnim.setInterpolator(new LinearInterpolator());
            if (this.uiHandler != null) {
                // The shrink starts 5000 ms later and also carries the caller's listener. When
                // uiHandler is null, neither runs.
                this.uiHandler.schedule(new StartAnimationTask(this, scaleAnim, listener), 5000);
            }
        }
    }

    /**
     * Returns the view passed as a column's spot when its cards are re-laid out. SIX and SEVEN map
     * to tableauView6 and tableauView7. Null input gives null.
     */
    private ImageView getColumnView(TableauColumn foundation) {


        if (foundation == TableauColumn.ONE) {
            return tableauView1;
        } else if (foundation == TableauColumn.TWO) {
            return tableauView2;
        } else if (foundation == TableauColumn.THREE) {
            return tableauView3;
        } else if (foundation == TableauColumn.FOUR) {
            return tableauView4;
        } else if (foundation == TableauColumn.FIVE) {
            return tableauView5;
        } else if (foundation == TableauColumn.SIX) {
            return tableauView6;
        } else if (foundation == TableauColumn.SEVEN) {
            return tableauView7;
        }
        return null;
    }

    /**
     * Sets isPaused and drops any pending tick, so the clock stays frozen until startTimer posts a
     * new one.
     */
    private void pauseClock() {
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
        GamePreferences.setTime(0L);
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
                    Log.d(TAG_AUTO_COMPLETE, "GONE 10437 : ");
                    return false;
                }

            }

        if (GamePreferences.isAutoComplete()) {
            // Starts on its own only while a game is running and a drag has happened. Otherwise,
            // in manual mode, the label is shown for the player to tap.
            if (GamePreferences.isQuickPlay() && gameStarted && dragging) {

                startAutoComplete();
                this.findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                Log.d(TAG_AUTO_COMPLETE, "GONE 10450 : ");
            } else if (!GamePreferences.isQuickPlay()) {


                this.findViewById(R.id.tvAutoComplete).setVisibility(View.VISIBLE);
                Log.d(TAG_AUTO_COMPLETE, "VISIBLE 10453: ");
            }


            // The game is treated as decided here, so the clock stops and autoCompleteStopped
            // keeps startTimer from restarting it.
            pauseClock();
            autoCompleteStopped = true;
            return true;
        } else {


            pauseClock();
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
                stockView.setImageResource(GamePreferences.getCardSpots() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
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
                        wasteCards.get(i).setOnTouchListener(cardTouchListener);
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
                        foundations.get(foundation).get(i).setOnTouchListener(cardTouchListener);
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
            // In this phase the restored deck is dealt 200 ms after the restore, once the views
            // are in place.
            if (savedPhase == Constants.PHASE_DECK_BUILT) {
                if (uiHandler != null) {
                    uiHandler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            dealStockCards();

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
            isDailyChallenge = false;
            isFirstRun = true;
            resetTimer();
            PlayingSolitaire.score = 0;
            stopAutoHint();
            cancelSoundReset();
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
            incrementMoves();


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
                pilePan.get(pilePan.size() - 1).setOnTouchListener(cardTouchListener);
            } else {
                if (resultCallback != null) resultCallback.onResult(false);
            }

            checkAutoComplete();
        } else
            arrangeCardsAnimated(position, pilePan, sourceCardSpot, false, false, 8241);

        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);

    }

    /**
     * Stops glowing cards, cancels hint animations and detaches hint overlays, so a new hint
     * starts from a bare board.
     */
    private void clearAnimations() {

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
    private void undoTableauToTableau(AnimationCallback callback) {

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
        if (!GamePreferences.isAutoHints()) {
            stopAutoHint();
            return;
        }

        // Returns without cancelling a pending hint when neither a game nor a drag has started.
        if (!gameStarted && !dragging) {
            return;
        }
        stopAutoHint();
        if (isTimerStart) {

            autoHintRunner = new Scheduler(this, "autoHintHandler");

            autoHintRunner.schedule(new Runnable() {
                @Override
                public void run() {

                    // The setting is checked again at fire time, since it may have been turned off
                    // during the 10 s wait.
                    if (GamePreferences.isAutoHints()) {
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
            incrementMoves();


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
                this.animateCardsToPiles(position);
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


                    cardarraylist.get(cardarraylist.size() - 1).setOnTouchListener(cardTouchListener);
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


            // A rejected move snaps the card back only when isHoldGesture is set.
            if (isHoldGesture) {
                if (this.findWastePile(card) != null) {
                    animateCardsToPiles(position);
                } else {
                    this.arrangeCardsAnimated(position, cardarraylist, imageView, false, false, 8857);

                }
            }
        }
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    /**
     * Animate the resulting card
     *
     * @param refCard      The cards being moved; the last one is the reference card
     * @param toFoundation If it is moving to foundation
     */
    private void animateMove(ArrayList<PlayingCardView> refCard, boolean toFoundation) {
        float[] point1 = new float[2];
        float[] point2 = new float[2];
        point1[0] = refCard.get(refCard.size() - 1).getX();
        point1[1] = refCard.get(refCard.size() - 1).getY();
        boolean isSingleMove = true;
        if (toFoundation) {
            for (FoundationPile pile : FoundationPile.values()) {
                // The target is the first pile, in enum order, that has no entry in foundations.
                // If every pile has an entry, point2 stays at 0,0 before the centring offset is
                // added.
                if (foundations.get(pile) == null) {
                    if (pile == FoundationPile.ONE) {
                        point2[0] = foundationView1.getX();
                        point2[1] = foundationView1.getY();
                    } else if (pile == FoundationPile.TWO) {
                        point2[0] = foundationView2.getX();
                        point2[1] = foundationView2.getY();
                    } else if (pile == FoundationPile.THREE) {
                        point2[0] = foundationView3.getX();
                        point2[1] = foundationView3.getY();
                    } else if (pile == FoundationPile.FOUR) {
                        point2[0] = foundationView4.getX();
                        point2[1] = foundationView4.getY();
                    }
                    break;
                }
            }
            // This centres the card in the slot using foundationView1's size for every slot, with
            // integer halving. For example, a slot 60 wide with cardWidth 49 gives an offset of 5.
            point2[0] += (foundationView1.getWidth() - cardWidth) / 2;
            point2[1] += (foundationView1.getHeight() - cardHeight) / 2;
        } else {
            // The target is the view found for the last card. Only a king moved to an empty column
            // takes the stack path (isSingleMove false).
            ImageView underView2 = findFoundationView2(refCard.get(refCard.size() - 1));
            //Find stacked cards
            if (underView2 != null) {
                point2[0] = underView2.getX();
                point2[1] = underView2.getY();
            }
            // Find empty tableau piles
            else if (refCard.get(0).getRank() == 13 && findEmptyColumn() != null) {
                point2[0] = getColumnView(findEmptyTableauPile()).getX();
                point2[1] = getColumnView(findEmptyTableauPile()).getY();
                isSingleMove = false;
            }
            point2[0] += (foundationView1.getWidth() - cardWidth) / 2;
            point2[1] += (foundationView1.getHeight() - cardHeight) / 2;
        }
        if (!isSingleMove) { // Animate stack
            hintCards = new ArrayList<>();
            int rowInterval = 0;
            if (refCard.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rowInterval = calcSpacingLandscape(refCard);
                } else rowInterval = computeCardOffset(refCard);
            }
            Log.d("DEV_DEMO", "Hint 5525: " + rowInterval);
            for (int i = 0; i < refCard.size(); i++) {
                point1[0] = refCard.get(i).getX();
                point1[1] = refCard.get(i).getY();
                // The first copy lands on the target point and each later one adds rowInterval, so
                // copy i ends at target y + i × rowInterval.
                if (refCard.size() > 0 && i > 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        point2[1] += rowInterval;
                    } else point2[1] += rowInterval;
                }
                // A new copy is drawn at the card's current position and only the copy animates.
                // The card passed in is not moved here.
                final PlayingCardView card = createCardAt(refCard.get(i), point1, false);
                if (refCard.size() == 1) card.showFaceWithGlow();
                else if (i == 0) card.showFaceWithGlowEdges(true, false);
                else if (i == refCard.size() - 1) card.showFaceWithGlowEdges(false, true);
                else card.showFaceWithGlowEdges(false, true);
                draggedCard = card;
                hintCards.add(card);
                // While animating4 is set, the copy is hidden at once and no animator starts, so
                // hints is left untouched.
                if (animating4) {
                    if (draggedCard != null) {
                        draggedCard.clearAnimation();
                        draggedCard.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (draggedCard != null) {
                        final int finalI = i;
                        draggedCard.bringToFront();
                        AnimatorSet aniSet = new AnimatorSet();
                        aniSet.playTogether(
                                ObjectAnimator.ofFloat(draggedCard, View.X, point2[0]),
                                ObjectAnimator.ofFloat(draggedCard, View.Y, point2[1])
                        );
                        // Both durations come from hintMoveDurationMs, read as milliseconds.
                        aniSet.setDuration(hintMoveDurationMs);
                        aniSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // animating4 is checked again because it can be set while the
                                // animation runs. If it is set, the copies stay in place and the
                                // queue is not advanced.
                                if (!animating4) {
                                    if (card != null)
                                        card.setVisibility(View.INVISIBLE);
                                    // Any finishing listener removes all copies listed in
                                    // hintCards. All copies use the same duration, so they finish
                                    // together.
                                    for (int j = 0; j < hintCards.size(); j++) {
                                        if (hintCards.get(j) != null) {
                                            hintCards.get(j).setVisibility(View.INVISIBLE);
                                            if (hintCards.get(j).getParent() != null) {
                                                ((ViewGroup) hintCards.get(j).getParent()).removeView(hintCards.get(j));
                                            }
                                        }
                                    }
                                    hintCards = new ArrayList<>();
                                    if (draggedCard != null) {
                                        draggedCard.clearAnimation();
                                        draggedCard.setVisibility(View.INVISIBLE);
                                    }
                                    // Only the listener of the last card in the stack advances the
                                    // queue, so one stack move uses up exactly one hints
                                    // entry.
                                    if (finalI == refCard.size() - 1) {
                                        // Here hints works as a queue: the finished head is
                                        // removed and the new head is replayed with hintIndex
                                        // raised by one. When the queue is empty,
                                        // resetBoard(false) ends the sequence.
                                        if (hints.size() > 0) {
                                            hints.remove(0);
                                        }

                                        if (hints.size() > 0) {
                                            if (!animating4) {
                                                hintIndex++;
                                                if (uiHandler != null) {
                                                    // The stack path waits startTime2 ms before the next
                                                    // replay, while the single-card path replays at
                                                    // once. When uiHandler is null, nothing further runs
                                                    // and resetBoard is not reached.
                                                    uiHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            showHintStep(hints.get(0), hintIndex);
                                                        }
                                                    }, startTime2);
                                                }
                                            }
                                        } else {
                                            resetBoard(false);
                                        }
                                    }
                                }
                            }
                        });
                        aniSet.start();
                    }
                }
            }
        } else { // Animate the last card
            draggedCard = createCardAt(refCard.get(refCard.size() - 1), point1, false);
            draggedCard.showFaceWithGlow();
            if (animating4) {
                if (draggedCard != null) {
                    draggedCard.clearAnimation();
                    draggedCard.setVisibility(View.INVISIBLE);
                }
            } else {
                if (draggedCard != null) {
                    draggedCard.bringToFront();
                    AnimatorSet aniSet = new AnimatorSet();
                    aniSet.playTogether(
                            ObjectAnimator.ofFloat(draggedCard, View.X, point2[0]),
                            ObjectAnimator.ofFloat(draggedCard, View.Y, point2[1])
                    );
                    aniSet.setDuration(hintMoveDurationMs);
                    aniSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!animating4) {
                                if (draggedCard != null) {
                                    draggedCard.clearAnimation();
                                    draggedCard.setVisibility(View.INVISIBLE);
                                }

                                if (hints.size() > 0) {
                                    hints.remove(0);
                                }
                                if (hints.size() > 0) {
                                    if (!animating4) {
                                        hintIndex++;
                                        showHintStep(hints.get(0), hintIndex);
                                    }
                                } else {
                                    resetBoard(false);
                                }
                            }
                        }
                    });
                    aniSet.start();
                }
            }
        }
    }

    private void undoTableauToFoundation(final AnimationCallback callback) {
        // The undo costs 12 points, plus 7 more when a card is turned back face down, and the
        // score is clamped at 0. For example, 15 becomes 3, then -4, then 0.
        score -= 12;
        TableauColumn i = null;
        // This reverses the latest entry of moveHistory, which must not be empty. Only source
        // positions 1 to 7 pick a column; any other value leaves i null.
        if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 1) i = TableauColumn.ONE;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 2)
            i = TableauColumn.TWO;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 3)
            i = TableauColumn.THREE;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 4)
            i = TableauColumn.FOUR;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 5)
            i = TableauColumn.FIVE;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 6)
            i = TableauColumn.SIX;
        else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 7)
            i = TableauColumn.SEVEN;
        ArrayList<PlayingCardView> card = new ArrayList<>();
        // collectFoundationCards must put at least one card into the list, or card.get(0) below
        // fails.
        collectFoundationCards(moveHistory.get(moveHistory.size() - 1).getCardArray().get(0), card);
        // There is nothing to turn face down when the column is missing or empty.
        if (tableauPiles.get(i) == null || tableauPiles.get(i).size() <= 0) {
        }
        // Otherwise turn the uncovered card face down again
        else if (!moveHistory.get(moveHistory.size() - 1).isUpperCardIsOpen()) {
            tableauPiles.get(i).get(tableauPiles.get(i).size() - 1).showBlindCard();
            tableauPiles.get(i).get(tableauPiles.get(i).size() - 1).setIsOpen(false);
            score -= 7;
        }
        //Avoid negative score
        if (score < 0) score = 0;
        final TextView tvScore = findViewById(R.id.tvScoreValue);
        tvScore.setText(score + "");
        addToTableau(i, card.get(0), null);
        rearrangeForUndo(tableauPiles.get(i), getColumnView(i), true, callback);
    }

    // Vertical spacing between stacked cards, shrunk so the pile fits on screen
    private int calcSpacingLandscape(ArrayList<PlayingCardView> cards) {
        int faceup = 0;
        int facedown = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getisOpen()) {
                faceup++;
            } else {
                facedown++;
            }
        }
        // In landscape refWidth serves as the screen height, as in screenRect below. About 0.7 of
        // a card height is left free at the bottom.
        float screenHeight = utility.ScreenUtils.refWidth - cardHeight * 0.7f;

        final RectF screenRect = new RectF(0, 0, utility.ScreenUtils.refHeight, utility.ScreenUtils.refWidth);
        // notchHeight must be measured before it is subtracted below.
        measureNotchHeight();

        // cards must not be empty, since the last and first cards are read here. That also keeps
        // ceil(allCards) above zero.
        final int calcWidth = (int) (cards.get(cards.size() - 1).getX() - notchOffset);
        final float yOffset = cards.get(0).getY();

        float offsetFaceUp = (int) (cardHeight * 0.35f);
        // A face-down card counts as a third of a face-up one. For example, 4 up and 3 down count
        // as 5.0.
        float allCards = faceup + (facedown / 3f);

        // This tests whether the bottom of the last card, spaced at the default interval, still
        // falls inside the screen rectangle.
        if (!screenRect.contains(calcWidth, ((int) (yOffset + (offsetFaceUp * allCards))) + cardHeight)) {
            // On overflow the free height is shared over the rounded-up card count, but the result
            // is never more than the default.
            offsetFaceUp = (float) (screenHeight / (Math.ceil(allCards)));
            if (offsetFaceUp < (int) (cardHeight * 0.35f)) {

            } else offsetFaceUp = (int) (cardHeight * 0.35f);
        }
        // The result never exceeds (int)(cardHeight × 0.35). For cardHeight 74 that is (int)25.9 =
        // 25.
        if (offsetFaceUp > (int) (cardHeight * 0.35f))
            offsetFaceUp = (int) (cardHeight * 0.35f);
        return (int) offsetFaceUp;
    }

    private void resetSound() {
        // cancelSoundReset runs in both cases. Only when not autoCompleting is foundationSoundIndex scheduled to return to
        // 0 after 7000 ms.
        if (autoCompleting) {
            cancelSoundReset();
        } else {
            cancelSoundReset();
            // Each call builds a new Scheduler and replaces the previous reference.
            soundResetScheduler = new Scheduler(this, "soundResetHandler");
            // Reset the counter after seven seconds
            soundResetScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    foundationSoundIndex = 0;
                }
            }, 7000);
        }
    }

    private void moveFoundationCardToTableau(PlayingCardView card, ArrayList<PlayingCardView> upperCard, ImageView foundationPile, FoundationPile correctDefault) {
        // The move counter goes up even when the branch below changes nothing.
        incrementMoves();

        boolean correctPile = false;
        // Check whether the card is already in the given pile
        for (int i = 0; i < upperCard.size(); i++) {
            if (upperCard.get(i).toCodeString().equals(card.toCodeString())) {
                correctPile = true;
                break;
            }
        }
        if (!correctPile || (upperCard.size() == 0 && isKing(card))) {
            TableauColumn removePost = null;
            // The move is recorded before the board changes, so the record reflects the state
            // before the move.
            addMoveRecord(card, "B", true, true, false, -1, removePost, false);
            score -= 10;
            //Avoid negative score
            if (score < 0) score = 0;
            final TextView tvScore = findViewById(R.id.tvScoreValue);
            tvScore.setText(score + "");
            removeCardFromFoundation(correctDefault, card);
            // A king goes to an empty tableau column. Any other card goes to the column found for
            // upperCard.
            if (card.getRank() == 13) {
                addToTableau(findEmptyTableauPile(), card, null);
            } else {
                addToTableau(findTableauPileFor(upperCard, null), card, null);

            }
            arrangeCardsAnimated(150, upperCard, foundationPile, true, false, 11027);
        } else {
            updateBoard(false);
        }
        // The column refresh runs on both branches.
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    private void animateCardStack(ArrayList<PlayingCardView> refCard, PlayingCardView card, ImageView view) {
        // Collect the open cards starting at the given card
        ArrayList<PlayingCardView> transArray = collectColumnCards(card, true);
        ArrayList<PlayingCardView> moving2=new ArrayList<>();

        if( transArray!=null){
            for (int i = 0; i < transArray.size(); i++) {
                if(transArray.get(i).getisOpen()) {
                    if (moving2.size() == 0) {
                        if (transArray.get(i).toCodeString().equals(card.toCodeString())) {
                            moving2.add(transArray.get(i));
                        }
                    } else {
                        moving2.add(transArray.get(i));
                    }
                }
            }
        }

        ArrayList<PlayingCardView> cards=moving2;
        float[] point1 = new float[2];
        float[] point2 = new float[2];
        float[] foundParams = new float[2];
        // The target is the last reference card's position, or the centre of view when refCard is
        // empty. With both missing, the target stays at 0,0.
        if (refCard.size() > 0) {
            point2[0] = refCard.get(refCard.size() - 1).getX();
            point2[1] = refCard.get(refCard.size() - 1).getY();
        } else if (view != null) {
            foundParams[0] = view.getX();
            foundParams[1] = view.getY();
            point2[0] = foundParams[0] + (view.getWidth() - cardWidth) / 2;
            point2[1] = foundParams[1] + (view.getHeight() - cardHeight) / 2;
        }
        hintCards = new ArrayList<>();
        int rowInterval = 0;
        if (refCard.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rowInterval = calcSpacingLandscape(refCard);
            } else rowInterval = computeCardOffset(refCard);
        }
        Log.d("DEV_DEMO", "Hint1 5714: " + rowInterval);
        for (int i = 0; i < cards.size(); i++) {
            point1[0] = cards.get(i).getX();
            point1[1] = cards.get(i).getY();
            // Every card, the first included, adds rowInterval before it is placed, so the first
            // copy lands one interval below the last reference card and the stack sits on top of
            // it. For example, with the reference card at y 300 and an interval of 25, the copies
            // land at 325, 350, 375.
            if (refCard.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    point2[1] += rowInterval;
                } else point2[1] += rowInterval;
            }
            final PlayingCardView cardView = createCardAt(cards.get(i), point1, false);
            if (cards.size() == 1) cardView.showFaceWithGlow();
            else if (i == 0) cardView.showFaceWithGlowEdges(true, false);
            else if (i == cards.size() - 1) cardView.showFaceWithGlowEdges(false, true);
            else cardView.showFaceWithGlowEdges(false, true);
            draggedCard = cardView;
            hintCards.add(cardView);
            if (animating4) {
                if (draggedCard != null) {
                    draggedCard.clearAnimation();
                    draggedCard.setVisibility(View.INVISIBLE);
                }
            } else {
                if (draggedCard != null) {
                    final int finalI = i;
                    draggedCard.bringToFront();
                    AnimatorSet aniSet = new AnimatorSet();
                    aniSet.playTogether(
                            ObjectAnimator.ofFloat(draggedCard, View.X, point2[0]),
                            ObjectAnimator.ofFloat(draggedCard, View.Y, point2[1])
                    );
                    aniSet.setDuration(hintMoveDurationMs);
                    aniSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!animating4) {
                                if (cardView != null)
                                    cardView.setVisibility(View.INVISIBLE);
                                for (int j = 0; j < hintCards.size(); j++) {
                                    if (hintCards.get(j) != null) {
                                        hintCards.get(j).setVisibility(View.INVISIBLE);
                                        if (hintCards.get(j).getParent() != null) {
                                            ((ViewGroup) hintCards.get(j).getParent()).removeView(hintCards.get(j));
                                        }
                                    }
                                }
                                hintCards = new ArrayList<>();
                                if (draggedCard != null) {
                                    draggedCard.clearAnimation();
                                    draggedCard.setVisibility(View.INVISIBLE);
                                }
                                // As with a single stack move, only the last card's listener
                                // removes the queue head and starts the next replay.
                                if (finalI == cards.size() - 1) {
                                    if( hints.size()>0)
                                    hints.remove(0);

                                    if (hints.size() > 0) {
                                        if (!animating4) {
                                            hintIndex++;
                                            if (uiHandler != null) {
                                                uiHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The queue is read when the delayed task runs, not
                                                        // when it is posted, so its size is checked again at
                                                        // that point.
                                                        if( hints.size()>0)
                                                        showHintStep(hints.get(0), hintIndex);
                                                    }
                                                }, startTime2);
                                            }
                                        }
                                    } else {
                                        resetBoard(false);
                                    }
                                }
                            }
                        }
                    });
                    aniSet.start();
                }
            }
        }
    }

    /**
     * Moves the top waste card back to the front of stockCards and slides the cards beneath it
     * into the three visible waste slots, over 150 ms. size is read once and used by both
     * listeners, so wasteCards must not change while the animation runs. On an empty waste only
     * the animating flag is cleared and callback is never invoked.
     */
    private void recycleWaste(final AnimationCallback callback) {
        final int size = this.wasteCards.size();
        if (size > 0) {
            float[] xyPosition = {this.stockView.getX(), this.stockView.getY()};
            ObjectAnimator topX = ObjectAnimator.ofFloat(this.wasteCards.get(size - 1), View.X, new float[]{xyPosition[0]});
            ObjectAnimator topY = ObjectAnimator.ofFloat(this.wasteCards.get(size - 1), View.Y, new float[]{xyPosition[1]});
            AnimatorSet animations = new AnimatorSet();
            // The top card goes to the stock and the next three move into the slots, deepest
            // first. With 5 cards, index 4 goes to the stock and indexes 1, 2 and 3 go to
            // wasteView, wasteView2 and wasteView3.
            if (size > 3) {
                float xWaste1 = this.wasteView.getX();
                float yWaste1 = this.wasteView.getY();
                float xWaste2 = this.wasteView2.getX();
                float yWaste2 = this.wasteView2.getY();
                float xWaste3 = this.wasteView3.getX();
                float yWaste3 = this.wasteView3.getY();
                animations.playTogether(topX, topY,
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 4), View.X, new float[]{xWaste1}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 4), View.Y, new float[]{yWaste1}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 3), View.X, new float[]{xWaste2}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 3), View.Y, new float[]{yWaste2}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.X, new float[]{xWaste3}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.Y, new float[]{yWaste3}));
            } else if (size == 3) {
                float xWaste1 = this.wasteView.getX();
                float yWaste1 = this.wasteView.getY();
                float xWaste2 = this.wasteView2.getX();
                float yWaste2 = this.wasteView2.getY();
                animations.playTogether(topX, topY,
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 3), View.X, new float[]{xWaste1}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 3), View.Y, new float[]{yWaste1}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.X, new float[]{xWaste2}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.Y, new float[]{yWaste2}));
            } else if (size == 2) {
                float[] xyPosition3 = new float[]{this.wasteView.getX(), this.wasteView.getY()};
                animations.playTogether(topX, topY,
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.X, new float[]{xyPosition3[0]}),
                        ObjectAnimator.ofFloat(this.wasteCards.get(size - 2), View.Y, new float[]{xyPosition3[1]}));
            } else {
                animations.playTogether(topX, topY);
            }
            animations.setDuration(150L);
            animations.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked before the card is added, so the stock image is cleared only when
                    // the stock was empty.
                    if (PlayingSolitaire.this.stockCards.size() == 0) {
                        PlayingSolitaire.this.stockView.setImageResource(0);
                    }
                    // Inserting at index 0 puts the recycled card at the front of the stock list.
                    PlayingSolitaire.this.stockCards.add(0, PlayingSolitaire.this.wasteCards.get(size - 1));
                    PlayingSolitaire.this.wasteCards.remove(size - 1);
                    // Touch is removed from every waste card and given back only to the new top
                    // card, so only that card can be dragged.
                    for (int i = 0; i < PlayingSolitaire.this.wasteCards.size(); i++) {
                        PlayingSolitaire.this.clearHintRunning();
                        PlayingSolitaire.this.wasteCards.get(i).setOnTouchListener(null);
                    }
                    if (PlayingSolitaire.this.wasteCards.size() - 1 >= 0) {
                        PlayingSolitaire.this.wasteCards.get(PlayingSolitaire.this.wasteCards.size() - 1).setOnTouchListener(PlayingSolitaire.this.cardTouchListener);
                    }
                    // Every stock card is kept face down and untouchable. Cards are drawn only by
                    // tapping the stock.
                    for (int i = 0; i < PlayingSolitaire.this.stockCards.size(); i++) {
                        PlayingSolitaire.this.stockCards.get(i).setIsOpen(false);
                        PlayingSolitaire.this.clearHintRunning();
                        PlayingSolitaire.this.stockCards.get(i).setOnTouchListener(null);
                    }
                    callback.onComplete();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Brought to front so the card draws above the other cards while it flies to
                    // the stock, and shown face down from the start.
                    PlayingSolitaire.this.wasteCards.get(size - 1).bringToFront();
                    PlayingSolitaire.this.wasteCards.get(size - 1).showBlindCard();
                    PlayingSolitaire.this.wasteCards.get(size - 1).setIsOpen(false);
                    PlayingSolitaire.this.wasteCards.get(size - 1).setOnTouchListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animations.start();
        } else {
            animating = false;
        }
    }

    /**
     * Returns the vertical gap in pixels between stacked cards of a pile. The pile must not be
     * empty, since its first and last cards are read. The gap is never more than 35% of
     * cardHeight.
     */
    private int computeCardOffset(ArrayList<PlayingCardView> pile) {
        int openCards = 0;
        int closedCards = 0;
        for (int i = 0; i < pile.size(); i++) {
            if (pile.get(i).getisOpen()) {
                openCards++;
            } else {
                closedCards++;
            }
        }
        int screenSize = ScreenUtils.screenWidth;
        int topBarHeight = ScreenUtils.scaleToHeight(65);
        AdSize banner = AdSize.BANNER;
        float availableHeight = (screenSize - (topBarHeight + banner.getHeightInPixels(getApplicationContext()))) * 0.85F;
        int maxSpacing = (int) (cardHeight * 0.35F);
        RectF arrangeBounds = new RectF(findViewById(R.id.frmCardArrange).getX(),
                findViewById(R.id.frmCardArrange).getY(),
                (int) findViewById(R.id.frmCardArrange).getX() + ScreenUtils.screenHeight,
                (int) findViewById(R.id.frmCardArrange).getY() + ScreenUtils.screenWidth
                        - (ScreenUtils.scaleToHeight(65) + banner.getHeightInPixels(getApplicationContext())));
        // Layout is measured before the card positions below are read.
        measureNotchHeight();
        float lastX = pile.get(pile.size() - 1).getX();
        float firstY = pile.get(0).getY() - this.notchOffset;
        // Closed cards take less room than open ones.
        float floors = openCards + closedCards / 3.5F;
        float spaceBetweenFloors;
        // At full spacing, tests whether the bottom of the last card would still lie inside the
        // arrange area. If not, the available height is shared among the rounded-up floors. With 4
        // open and 7 closed cards there are 6 floors. With 600 px available that gives 100 px,
        // which is capped to maxSpacing (51 px for a 148 px card). With 15 floors it gives 40 px.
        if (!arrangeBounds.contains((int) lastX, (int) (firstY + (floors - 1.0F) * maxSpacing) + cardHeight)) {
            spaceBetweenFloors = (float) (availableHeight / Math.ceil(floors));
            if (spaceBetweenFloors >= maxSpacing) {
                spaceBetweenFloors = maxSpacing;
            }
        } else {
            spaceBetweenFloors = maxSpacing;
        }
        return (int) (spaceBetweenFloors > maxSpacing ? maxSpacing : spaceBetweenFloors);
    }

    /**
     * Nulling the field makes repeated calls do nothing once the runner is gone.
     */
    final void stopAutoHint() {
        hideNotification();
        if (this.autoHintRunner != null) {
            this.autoHintRunner.cancel();
            this.autoHintRunner.removeCallbacksAndMessages(null);
            this.autoHintRunner = null;
        }
    }

    /**
     * Moves card to a foundation. An ace goes to the first foundation whose bottom card has the
     * same suit. Any other card goes to targetView when animateToMatchingPile returns true.
     * callback gets exactly one onResult(false), either directly or through the flip animation.
     * When no foundation move is made, it gets none.
     */
    private void moveCardToFinal(final int duration, PlayingCardView card, final ArrayList<PlayingCardView> cards, ImageView targetView, final ImageView pileView, int position, ResultCallback callback) {
        incrementMoves();
        if (card.getRank() == 1) {
            // An emptied stock resets the idle timestamp. elapsedRealtime is not affected by
            // wall-clock changes.
            if (this.stockCards.size() == 0) {
                stockTapLockoutMs = 350L;
                this.lastActionTime = SystemClock.elapsedRealtime();
            }
            Log.d("CheckForCardMoveToFinal", "card.getRank() == 1");
            float[] foundationIcon = new float[2];
            // Only the first matching pile is used. If none matches, both target coordinates stay
            // 0.
            for (FoundationPile key : FoundationPile.values()) {
                if (this.foundations.get(key) == null || this.foundations.get(key).size() <= 0
                        || !this.foundations.get(key).get(0).getSuit().contentEquals(card.getSuit())) {
                    continue;
                }
                if (key == FoundationPile.ONE) {
                    int[] imageLocation = new int[2];
                    this.foundationView1.getLocationInWindow(imageLocation);
                    showCardParticles(imageLocation, this.foundationView1.getWidth(), this.foundationView1.getHeight(), card, callback);
                    foundationIcon[0] = this.foundationView1.getX();
                    foundationIcon[1] = this.foundationView1.getY();
                } else if (key == FoundationPile.TWO) {
                    int[] imageLocation = new int[2];
                    this.foundationView2.getLocationInWindow(imageLocation);
                    showCardParticles(imageLocation, this.foundationView2.getWidth(), this.foundationView2.getHeight(), card, callback);
                    foundationIcon[0] = this.foundationView2.getX();
                    foundationIcon[1] = this.foundationView2.getY();
                } else if (key == FoundationPile.THREE) {
                    int[] imageLocation = new int[2];
                    this.foundationView3.getLocationInWindow(imageLocation);
                    showCardParticles(imageLocation, this.foundationView3.getWidth(), this.foundationView3.getHeight(), card, callback);
                    foundationIcon[0] = this.foundationView3.getX();
                    foundationIcon[1] = this.foundationView3.getY();
                } else if (key == FoundationPile.FOUR) {
                    int[] imageLocation = new int[2];
                    this.foundationView4.getLocationInWindow(imageLocation);
                    showCardParticles(imageLocation, this.foundationView4.getWidth(), this.foundationView4.getHeight(), card, callback);
                    foundationIcon[0] = this.foundationView4.getX();
                    foundationIcon[1] = this.foundationView4.getY();
                }
                break;
            }
            card.bringToFront();
            AnimatorSet animations = new AnimatorSet();
            animations.playTogether(ObjectAnimator.ofFloat(card, View.X, new float[]{foundationIcon[0]}),
                    ObjectAnimator.ofFloat(card, View.Y, new float[]{foundationIcon[1]}));
            animations.setDuration(duration);
            animations.setInterpolator(new LinearInterpolator());
            // Each foundation move adds 10 points.
            addScore(10);
            animations.start();
            // Whether the card lying under the moved one is already open.
            boolean previousOpen = false;
            // The search starts at index 1 so a card below always exists. If the moved card is at
            // index 0 or not found, previousOpen stays false.
            int j = 1;
            while (j < cards.size()) {
                if (!cards.get(j).toCodeString().equals(card.toCodeString())) {
                    j++;
                } else {
                    previousOpen = cards.get(j - 1).getisOpen();
                    break;
                }
            }
            boolean shouldRecycle;
            // Evaluated while the card is still in wasteCards, before the removal below.
            if (findWastePile(card) != null) {
                this.wasteCount--;
                shouldRecycle = true;
            } else {
                shouldRecycle = false;
            }
            addMoveRecord(card, "F", previousOpen, false, false, -1, null, false);
            boolean removedCard;
            if (findWastePile(card) != null) {
                this.wasteCards.remove(card);
                removedCard = true;
            } else {
                // Removes the last card of cards, so the moved card is expected to be the top of
                // its tableau pile.
                removeFromTableau(findTableauPileFor(null, cards.get(cards.size() - 1)), cards.get(cards.size() - 1), null);
                removedCard = false;
            }
            boolean cardFlipped;
            // A face-down card exposed on the tableau is marked open now, so the auto-complete and
            // win checks below see the new state. Its flip animation is played further down.
            if (!shouldRecycle && cards.size() > 0 && !cards.get(cards.size() - 1).getisOpen()) {
                cards.get(cards.size() - 1).setIsOpen(true);
                cardFlipped = true;
            } else {
                cardFlipped = false;
            }
            final boolean finalRemoved = removedCard;
            animations.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PlayingSolitaire.this.setCardsTouchable(true);
                    // A card taken from the waste re-lays the piles. A card taken from the tableau
                    // re-arranges only its source pile.
                    if (finalRemoved) {
                        PlayingSolitaire.this.animateCardsToPiles(duration);
                    } else {
                        PlayingSolitaire.this.arrangeCards(duration, cards, pileView, false, false, 8463, false);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            if (cards.size() > 0) {
                // The new top waste card is shown, opened and made draggable. No flip animation is
                // played for it.
                if (shouldRecycle) {
                    cards.get(cards.size() - 1).updateCardFace();
                    cards.get(cards.size() - 1).setIsOpen(true);
                    cards.get(cards.size() - 1).setOnTouchListener(this.cardTouchListener);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else if (cardFlipped) {
                    // Here the flip animation delivers the callback result instead of this method.
                    animateCardFlip(cards.get(cards.size() - 1), false, duration, callback);
                } else if (callback != null) {
                    callback.onResult(false);
                }
            } else if (callback != null) {
                callback.onResult(false);
            }
            // Both checks run right after the state change, before the move animation ends.
            checkAutoComplete();
            checkWin();
        } else if (animateToMatchingPile(card, position, callback)) {
            if (this.stockCards.size() == 0) {
                stockTapLockoutMs = 350L;
                this.lastActionTime = SystemClock.elapsedRealtime();
            }
            Log.d("CheckForCardMoveToFinal", "CheckForValidMoveFinal(card, pos, listener)");
            float[] iconLocation = new float[]{targetView.getX(), targetView.getY()};
            card.bringToFront();
            AnimatorSet animations2 = new AnimatorSet();
            animations2.playTogether(ObjectAnimator.ofFloat(card, View.X, new float[]{iconLocation[0]}),
                    ObjectAnimator.ofFloat(card, View.Y, new float[]{iconLocation[1]}));
            animations2.setDuration(duration);
            animations2.setInterpolator(new LinearInterpolator());
            addScore(10);
            animations2.start();
            animations2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PlayingSolitaire.this.setCardsTouchable(true);
                }
            });
            boolean previousOpen = false;
            int j2 = 1;
            while (j2 < cards.size()) {
                if (!cards.get(j2).toCodeString().equals(card.toCodeString())) {
                    j2++;
                } else {
                    previousOpen = cards.get(j2 - 1).getisOpen();
                    break;
                }
            }
            addMoveRecord(card, "F", previousOpen, false, false, -1, null, false);
            boolean recycle;
            if (findWastePile(card) != null) {
                this.wasteCards.remove(card);
                this.wasteCount--;
                recycle = true;
            } else {
                removeFromTableau(findTableauPileFor(null, cards.get(cards.size() - 1)), cards.get(cards.size() - 1), null);
                recycle = false;
            }
            boolean flipCard;
            if (!recycle && cards.size() > 0 && !cards.get(cards.size() - 1).getisOpen()) {
                cards.get(cards.size() - 1).setIsOpen(true);
                flipCard = true;
            } else {
                flipCard = false;
            }
            final boolean finalRecycle = recycle;
            animations2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PlayingSolitaire.this.setCardsTouchable(true);
                    if (finalRecycle) {
                        PlayingSolitaire.this.animateCardsToPiles(duration);
                    } else {
                        PlayingSolitaire.this.arrangeCards(duration, cards, pileView, false, false, 8566, false);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            if (cards.size() > 0) {
                if (recycle) {
                    cards.get(cards.size() - 1).updateCardFace();
                    cards.get(cards.size() - 1).setIsOpen(true);
                    cards.get(cards.size() - 1).setOnTouchListener(this.cardTouchListener);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else if (flipCard) {
                    animateCardFlip(cards.get(cards.size() - 1), false, duration, callback);
                } else if (callback != null) {
                    callback.onResult(false);
                }
            } else if (callback != null) {
                callback.onResult(false);
            }
            checkAutoComplete();
            checkWin();
        } else if (this.isHoldGesture) {
            arrangeCardsAnimated(duration, cards, pileView, false, false, 8582);
        }
        // Runs on every path, including when no move was made.
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    /**
     * Only the outcome is logged. The token value is neither logged nor stored. A failed task
     * reaches both listeners, so a failure produces two log lines.
     */
    private void fetchMessagingToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    Log.d("FirebaseMessaging", "onComplete: token received");
                    return;
                }
                Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("FirebaseMessaging", "onFailure: " + exception.getMessage());
            }
        });
    }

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

    /**
     * Cancels the scheduler and drops its queued callbacks, then clears the field so a second call
     * does nothing.
     */
    final void cancelSoundReset() {
        if (soundResetScheduler != null) {
            soundResetScheduler.cancel();
            soundResetScheduler.removeCallbacksAndMessages(null);
            soundResetScheduler = null;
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
                    fromPile.get(fromPile.size() - 1).setOnTouchListener(cardTouchListener);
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
                    fromPile.get(fromPile.size() - 1).setOnTouchListener(cardTouchListener);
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
            // With no matching pile, cards are rearranged only while isHoldGesture is set. Otherwise
            // nothing moves, though incrementMoves has already counted the call.
            if(isHoldGesture)
                arrangeCardsAnimated(durationMillis, fromPile, toView,false, false,4228);
        }
    }

    /**
     * Any missing key or wrong type throws JSONException partway through. Fields read before the
     * failing key keep their new values until the reset below runs.
     */
    private void restoreGameState(JSONObject gameState) {
        try {
            savedPhase = gameState.getInt("currentGamephase");
            gameMode = gameState.getInt("GameType");
            score = gameState.getInt("Score");
            moves = gameState.getInt("Moves");
            draw3RecycleCount = gameState.getInt("Card3Pass");
            savedStates = GameStorage.parseStrings(gameState.getJSONArray("distributeCards"));
            moveHistory = GameStorage.parseMoveList(this, gameState.getJSONArray("listOfData"));
            stockCards = GameStorage.parseCards(this, gameState.getJSONArray("DackCards"));
            wasteCards = GameStorage.parseCards(this, gameState.getJSONArray("OpenDackCard"));
            tableauCards = GameStorage.parseCards(this, gameState.getJSONArray("CardsForDeal"));
            foundations = GameStorage.parseFoundationMap(this, gameState.getJSONArray("FinalCardMap"));
            tableauPiles = GameStorage.parseTableauMap(this, gameState.getJSONArray("FinalArrayOfSeven"));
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
            stopAutoHint();
            cancelSoundReset();
            TextView tvScoreValue = findViewById(R.id.tvScoreValue);
            tvScoreValue.setText("0");
            resetGame();
            animateRefresh(false,false);
        }
    }

    private void undoFoundationToTableau(final AnimationCallback callback)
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
            if((!foundations.containsKey(moveHistory.get(moveHistory.size()-1).getFoundationPile())))
            {
                // The double-brace form builds a one-element list as an anonymous ArrayList
                // subclass.
                ArrayList<PlayingCardView> foundation = new ArrayList<PlayingCardView>()
                {
                    {
                        add(card);
                    }
                };
                foundations.put(moveHistory.get(moveHistory.size()-1).getFoundationPile(), foundation);
            }
        }
        else prepareCardMove(card);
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
                    callback.onComplete();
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

    /**
     * The menu buttons are disabled before the isDealing guard, so a repeated call still disables
     * them but starts nothing new.
     */
    private void startWinSequence() {
        findViewById(com.brasanex.solitaire.R.id.linSetting).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linTheme).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linPlay).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linHint).setEnabled(false);
        findViewById(com.brasanex.solitaire.R.id.linUndo).setEnabled(false);
        if (isDealing) return;
        // Set before the 800 ms delay so that calls arriving during the wait return early at the
        // guard above.
        isDealing = true;
        stopAutoHint();
        cancelSoundReset();
        autoCompleteFlag = false;
        findViewById(com.brasanex.solitaire.R.id.tvAutoComplete).setVisibility(View.GONE);
        Log.d(TAG_AUTO_COMPLETE,"GONE 8966 : ");
        // playWinSequence runs only when uiHandler exists. The overlay is hidden a second time when the
        // delayed task runs.
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {


                    findViewById(com.brasanex.solitaire.R.id.tvAutoComplete).setVisibility(View.GONE);
                    Log.d(TAG_AUTO_COMPLETE,"GONE 8972 : ");
                    playWinSequence(new ResultCallback() {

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
    private void undoMagicStickMove(AnimationCallback callback) {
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
        TableauColumn type = moveHistory.get(moveHistory.size() - 1).getTableauColumn();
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

        hintButton = findViewById(com.brasanex.solitaire.R.id.linHint);
        undoButton = findViewById(com.brasanex.solitaire.R.id.linUndo);
        settingsButton = findViewById(com.brasanex.solitaire.R.id.linSetting);
        themeButton = findViewById(com.brasanex.solitaire.R.id.linTheme);
        tableauView1 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard1);
        tableauView2 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard2);
        tableauView3 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard3);
        tableauView4 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard4);
        tableauView5 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard5);
        tableauView6 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard6);
        tableauView7 = findViewById(com.brasanex.solitaire.R.id.ivBlindCard7);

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
        for (int index = 0; index < dupCardArray.size(); index++) {
            String code = dupCardArray.get(index);
            String[] codeParts = code.split("_");
            if (codeParts[0].equals("s")) spadeArray.add(dupCardArray.get(index));
            else if (codeParts[0].equals("h")) heartsArray.add(dupCardArray.get(index));
            else if (codeParts[0].equals("c")) clubsArray.add(dupCardArray.get(index));
            else if (codeParts[0].equals("d")) diamondsArray.add(dupCardArray.get(index));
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
        ArrayList<String> column2Cards = new ArrayList<>();
        ArrayList<String> column3Cards = new ArrayList<>();
        ArrayList<String> column4Cards = new ArrayList<>();
        ArrayList<String> column5Cards = new ArrayList<>();
        ArrayList<String> column6Cards = new ArrayList<>();
        ArrayList<String> column7Cards = new ArrayList<>();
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
                                } else if (random == 1 && column2Cards.size() < 2) {
                                    typeArray.get(xxx).remove(0);
                                    column2Cards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 2 && column3Cards.size() < 3) {
                                    typeArray.get(xxx).remove(0);
                                    column3Cards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 3 && column4Cards.size() < 4) {
                                    typeArray.get(xxx).remove(0);
                                    column4Cards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 4 && column5Cards.size() < 5) {
                                    typeArray.get(xxx).remove(0);
                                    column5Cards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 5 && column6Cards.size() < 6) {
                                    typeArray.get(xxx).remove(0);
                                    column6Cards.add(toRemoveInf);
                                    Done2 = true;
                                } else if (random == 6 && column7Cards.size() < 7) {
                                    typeArray.get(xxx).remove(0);
                                    column7Cards.add(toRemoveInf);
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
        bigArray.addAll(column2Cards);
        bigArray.addAll(column3Cards);
        bigArray.addAll(column4Cards);
        bigArray.addAll(column5Cards);
        bigArray.addAll(column6Cards);
        bigArray.addAll(column7Cards);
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
                TableauColumn targetColumn = findEmptyTableauPile();
                addToTableau(targetColumn, card, null);
            } else {
                TableauColumn targetColumn = findTableauPileFor(arrayList, null);
                addToTableau(targetColumn, card, null);
            }
            arrangeCardsAnimated(150, arrayList, imageView, true, false, 10996);
        } else {
            updateBoard(false);
        }
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    /**
     * Moves the cards recorded in the last history entry from the foundation that currently holds
     * each one to the foundation given by getSourceArrayPos.
     */
    private void undoFoundationToFoundation(AnimationCallback callback) {
        ArrayList<PlayingCardView> recordedCards = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> matchedCards = new ArrayList<>();
        for (int recordIndex = 0; recordIndex < recordedCards.size(); recordIndex++)
            for (FoundationPile type : FoundationPile.values())
                if (foundations.get(type) != null && foundations.get(type).size() > 0)
                    for (int xx = 0; xx < foundations.get(type).size(); xx++)
                        if (PlayingCardView.haveSameRankAndSuit(foundations.get(type).get(xx), recordedCards.get(recordIndex)))
                            matchedCards.add(foundations.get(type).get(xx));
        for (int matchIndex = 0; matchIndex < matchedCards.size(); matchIndex++) {
            FoundationPile type = null;
            // Positions 1–4 map to piles ONE–FOUR. Any other value leaves type null.
            if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 1) type = FoundationPile.ONE;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 2) type = FoundationPile.TWO;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 3) type = FoundationPile.THREE;
            else if (moveHistory.get(moveHistory.size() - 1).getSourceArrayPos() == 4) type = FoundationPile.FOUR;
            removeFromFoundation(findFoundationFor(null, matchedCards.get(matchIndex)), matchedCards.get(matchIndex), null);
            addToFoundation(type, matchedCards.get(matchIndex), null);
            animateCardsTo(foundations.get(type), getPileView(type), true, callback);
        }
    }

    private void initHandlers() {
        uiHandler = new Scheduler(this, "GameHandler");
        // Message 0 redraws the whole table. The background is chosen for the current orientation
        // before the cards are laid out and their faces are updated.
        redrawHandler = new Scheduler(this, "playingHandler") {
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
        ArrayList<PlayingCardView> arrayListCds = collectColumnCards(topMostCard, true);
        ImageView sourcePileView = null;
        if (arrayListCds != null)
            sourcePileView = findPileImage(arrayListCds);

        ImageView imageView = null;
        if (topMostCard.getRank() == 1) {
            // Touch is turned off before a move starts, so no second drag or tap can begin while
            // the card is animating.
            topMostCard.setOnTouchListener(null);
            setCardsTouchable(false);
            Log.d("CheckForPossibleMove", "card.getRank() == 1");

            prepareCardMove(topMostCard);
            moveCardToFinal(jj, topMostCard, arrayListCds, foundationView1, sourcePileView, 0, callback);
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
                        moveCardToColumn(null, jj, topMostCard, tableauPiles.get(type), arrayListCds, sourcePileView, getColumnView(type), null);
                        break;
                    }
                }
                // With no foundation or tableau target, the waste is tried only when isHoldGesture is
                // set. Otherwise the method returns without moving the card.
                if (isCardMove == false && isHoldGesture) {

                    Log.d("CheckForPossibleMove", "isCardMove");
                    ArrayList<PlayingCardView> wastePile = findWastePile(topMostCard);
                    if (wastePile != null) {
                        animateCardsToPiles(jj);
                    } else {
                        arrangeCardsAnimated(jj, arrayListCds, sourcePileView, false, false, 8320);
                    }
                }
                return;
            }
            topMostCard.setOnTouchListener(null);
            setCardsTouchable(false);
            Log.d("CheckForPossibleMove", "imageView != null");

            moveCardToFinal(jj, topMostCard, arrayListCds, imageView, sourcePileView, -1, callback);
        }
    }

    private void moveCardToFoundation(FoundationPile type, PlayingCardView card, ImageView imageView, ArrayList<PlayingCardView> arrayList, int jj, ResultCallback callback) {
        moveToFoundation(type, card, imageView, arrayList, jj, true, callback);
    }

    /**
     * Reverts the last history entry by moving its cards from the tableau back onto the waste.
     * There is a 7-point penalty, floored at 0.
     */
    private void undoWasteToTableau(AnimationCallback callback) {
        score -= 7;
        if (score < 0) score = 0;
        ((TextView) findViewById(com.brasanex.solitaire.R.id.tvScoreValue)).setText(score + "");
        ArrayList<PlayingCardView> refArr = moveHistory.get(moveHistory.size() - 1).getCardArray();
        ArrayList<PlayingCardView> matchedCards = new ArrayList<>();
        for (int recordIndex = 0; recordIndex < refArr.size(); recordIndex++)
            for (TableauColumn type : TableauColumn.values())
                if (tableauPiles.get(type) != null && tableauPiles.get(type).size() > 0)
                    for (int xx = 0; xx < tableauPiles.get(type).size(); xx++)
                        if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(type).get(xx), refArr.get(recordIndex)))
                            matchedCards.add(tableauPiles.get(type).get(xx));
        for (int matchIndex = 0; matchIndex < matchedCards.size(); matchIndex++) {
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
            ObjectAnimator xacards = ObjectAnimator.ofFloat(matchedCards.get(matchIndex), View.X, xy[0]);
            ObjectAnimator yacards = ObjectAnimator.ofFloat(matchedCards.get(matchIndex), View.Y, xy[1]);
            matchedCards.get(matchIndex).bringToFront();
            AnimatorSet ass = new AnimatorSet();
            ass.playTogether(xacards, yacards);
            ass.setDuration(150);
            // The card is added to wasteCards before its animation runs, so the next iteration
            // already sees the larger size and picks the next slot.
            wasteCards.add(matchedCards.get(matchIndex));
            TableauColumn type = findTableauPileFor(null, matchedCards.get(matchIndex));
            removeFromTableau(type, matchedCards.get(matchIndex), null);
            ass.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every waste card is opened and has its listener cleared. Only the top card
                    // gets cardTouchListener again.
                    for (int zhj = 0; zhj < wasteCards.size(); zhj++) {
                        clearHintRunning();
                        if (wasteCards.size() == 1) {
                            wasteCards.get(zhj).setOnTouchListener(null);

                        } else if (wasteCards.size() > 1) {
                            wasteCards.get(zhj).setOnTouchListener(null);

                        }
                        if (zhj == wasteCards.size() - 1) {
                            wasteCards.get(zhj).setIsOpen(true);
                            wasteCards.get(zhj).setOnTouchListener(cardTouchListener);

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
        ArrayList<PlayingCardView> arrayListCds = collectColumnCards(topMostCard, true);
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

    /**
     * Moves one card onto the foundation of its suit. An ace (rank 1) always passes the test; any
     * other card passes only when animateToFoundation returns true.
     */
    private void moveToFoundation(FoundationPile foundationPile, PlayingCardView card, ImageView image, ArrayList<PlayingCardView> cards, int index, boolean animate, ResultCallback callback) {
        incrementMoves();
        if (card.getRank() == 1 || animateToFoundation(card, index, callback)) {
            addToFoundationIfValid(foundationPile, card);
            float xx[] = new float[2];


            // Find the foundation pile that holds this suit and take its position as the target
            for (FoundationPile pile : FoundationPile.values()) {
                // A pile's suit is that of its bottom card, so missing or empty piles are skipped.
                // The first matching pile gives the slide target.
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())) {
                    if (pile == FoundationPile.ONE) {

                        int[] location = new int[2];
                        foundationView1.getLocationInWindow(location);
                        showCardParticles(location, foundationView1.getWidth(), foundationView1.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView1.getX();
                        xx[1] = foundationView1.getY();
                    } else if (pile == FoundationPile.TWO) {

                        int[] location = new int[2];
                        foundationView2.getLocationInWindow(location);
                        showCardParticles(location, foundationView2.getWidth(), foundationView2.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView2.getX();
                        xx[1] = foundationView2.getY();
                    } else if (pile == FoundationPile.THREE) {
                        int[] location = new int[2];
                        foundationView3.getLocationInWindow(location);

                        showCardParticles(location, foundationView3.getWidth(), foundationView3.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView3.getX();
                        xx[1] = foundationView3.getY();
                    } else if (pile == FoundationPile.FOUR) {
                        int[] location = new int[2];
                        foundationView4.getLocationInWindow(location);
                        showCardParticles(location, foundationView4.getWidth(), foundationView4.getHeight(), foundations.get(pile).get(0), callback);
                        xx[0] = foundationView4.getX();
                        xx[1] = foundationView4.getY();
                    }
                    break;
                }
            }


            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, xx[0]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, xx[1]);


            animSet.playTogether(
                    xAnim,
                    yAnim
            );
            animSet.setDuration(100);

            // Each foundation move adds 10 points.
            addScore(10);
            animSet.start();

            boolean parentVisible = false;
            // Starting at index 1 checks whether the card directly beneath the moved card was face
            // up. A card at index 0, or one not found in cards, leaves parentVisible false. The
            // result is stored in the move record.
            for (int i = 1; i < cards.size(); i++) {
                if (cards.get(i).toCodeString().equals(card.toCodeString())) {
                    if (cards.get(i - 1).getisOpen()) {
                        parentVisible = true;
                    }
                    break;
                }
            }
            // wasteCount is lowered and the move record written while the card is still in the
            // waste, because findWastePile is asked again below, before the removal.
            if (findWastePile(card) != null) {
                wasteCount--;
            }
            addMoveRecord(card, "F", parentVisible, false, false, -1, null, false);
            boolean fromWaste = false;
            if (findWastePile(card) != null) {
                fromWaste = true;
                wasteCards.remove(card);

            } else {
                // For a tableau source, the column is found through the last card of cards and
                // then updated.
                TableauColumn destColumn = findTableauPileFor(null, cards.get(cards.size() - 1));
                removeFromTableau(destColumn, cards.get(cards.size() - 1), null);
            }

            // Only a tableau source can expose a face-down card. It is opened here, and
            // makeVisible decides below whether the flip animation or a direct onResult(false)
            // reports completion.
            boolean makeVisible = false;
            if (!fromWaste && cards.size() > 0 && !cards.get(cards.size() - 1).getisOpen()) {
                cards.get(cards.size() - 1).setIsOpen(true);
                makeVisible = true;
            }

            final boolean wasteMove = fromWaste;
            // The listener is attached after start(), but onAnimationEnd still arrives because the
            // 100 ms slide ends on a later frame.
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Touch is re-enabled only once the slide ends; after that, the waste or the
                    // source pile is laid out again.
                    setCardsTouchable(true);
                    if (wasteMove)
                        animateCardsToPiles(150);
                    else
                        arrangeCardsAnimated(150, cards, image, false, false, 8566);

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // On every path, callback is either handed to animateCardFlip or called here with
            // onResult(false) when it is non-null.
            if (cards.size() > 0) {
                if (fromWaste) {
                    cards.get(cards.size() - 1).updateCardFace();
                    cards.get(cards.size() - 1).setIsOpen(true);
                    cards.get(cards.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null)
                        callback.onResult(false);
                } else {
                    if (makeVisible)
                        animateCardFlip(cards.get(cards.size() - 1), false, 150, callback);
                    else {
                        if (callback != null)
                            callback.onResult(false);
                    }
                }
            } else {
                if (callback != null)
                    callback.onResult(false);
            }


            checkAutoComplete();
            checkWin();
        } else {
            // The move was rejected. When isHoldGesture is set, the card goes back to the waste, or
            // the source pile is laid out again.
            if (isHoldGesture) {
                if (findWastePile(card) != null)
                    animateCardsToPiles(150);
                else
                    arrangeCardsAnimated(150, cards, image, false, false, 9040);
            }
        }
        // Runs after both accepted and rejected moves.
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    /**
     * If the waste is empty, the whole stock moves onto it in the same order, so the last stock
     * card becomes the top waste card. The top waste cards (up to three) then slide into the waste
     * slots. When the stock is empty, only the static animating flag is cleared and callback is
     * never called, so callers must not wait on it in that case. Otherwise the waste holds at
     * least one card by the time the size checks run, so exactly one branch starts an animation
     * and callback.onComplete is always reached. That means callback must be non-null whenever the
     * stock has cards.
     */
    private void recycleWaste2(AnimationCallback callback) {
        if (stockCards.size() > 0) {
            if (wasteCards.size() == 0) {
                for (int i = 0; i < stockCards.size(); i++) {
                    wasteCards.add(stockCards.get(i));
                }
                stockCards.clear();
                stockCards = new ArrayList<>();
                if (stockCards.size() == 0) {
                    Log.d("CARD_APOT", "setCardSpotBackgroud: " + "6735");
                    stockView.setVisibility(View.VISIBLE);
                    stockView.setImageResource(GamePreferences.getCardSpots() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
                } else
                    stockView.setImageResource(0);
            }
            // Slide the top (up to three) waste cards into their waste slots
            if (wasteCards.size() >= 3) {
                final float[] b = new float[2];
                final float[] b1 = new float[2];
                final float[] b2 = new float[2];

                b[0] = wasteView.getX();
                b[1] = wasteView.getY();

                b1[0] = wasteView2.getX();
                b1[1] = wasteView2.getY();

                b2[0] = wasteView3.getX();
                b2[1] = wasteView3.getY();


                // Slots go by depth: the third card from the top goes to wasteView, the second to
                // wasteView2, and the top card to wasteView3. With five waste cards, indices 2, 3
                // and 4 move, while 0 and 1 wait under the first slot.
                ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.X, b[0]);
                ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 3), View.Y, b[1]);

                ObjectAnimator c2xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, b1[0]);
                ObjectAnimator c2yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, b1[1]);

                ObjectAnimator c3xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b2[0]);
                ObjectAnimator c3yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b2[1]);
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        c1xAnim,
                        c1yAnim,
                        c2xAnim,
                        c2yAnim,
                        c3xAnim,
                        c3yAnim
                );

                animationSet.setDuration(150);

                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Every waste card is opened, but only the top one gets the touch
                        // listener, so lower cards cannot be dragged.
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).setVisibility(View.VISIBLE);
                            wasteCards.get(i).setIsOpen(true);
                            clearHintRunning();
                            wasteCards.get(i).setOnTouchListener(null);
                            if (i == wasteCards.size() - 1)
                                wasteCards.get(i).setOnTouchListener(cardTouchListener);
                        }
                        callback.onComplete();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Cards below the visible three are parked on the first slot and hidden,
                        // so no more than three faces show.
                        for (int i = 0; i < wasteCards.size() - 3; i++) {
                            wasteCards.get(i).setX(b[0]);
                            wasteCards.get(i).setY(b[1]);
                            wasteCards.get(i).updateCardFace();
                            wasteCards.get(i).setVisibility(View.INVISIBLE);
                        }

                        wasteCards.get(wasteCards.size() - 3).updateCardFace();
                        wasteCards.get(wasteCards.size() - 2).updateCardFace();
                        wasteCards.get(wasteCards.size() - 1).updateCardFace();
                        // Calling bringToFront in list order leaves the last card, the top of the
                        // waste, highest in z-order.
                        for (int i = 0; i < wasteCards.size(); i++) {
                            wasteCards.get(i).bringToFront();
                        }
                    }
                });
                animationSet.start();
            } else {
                if (wasteCards.size() == 2) {
                    final float[] b = new float[2];
                    final float[] b1 = new float[2];

                    b[0] = wasteView.getX();
                    b[1] = wasteView.getY();

                    b1[0] = wasteView2.getX();
                    b1[1] = wasteView2.getY();


                    ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, b[0]);
                    ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, b[1]);

                    ObjectAnimator c2xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b1[0]);
                    ObjectAnimator c2yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b1[1]);


                    AnimatorSet animationSet = new AnimatorSet();
                    animationSet.playTogether(
                            c1xAnim,
                            c1yAnim,
                            c2xAnim,
                            c2yAnim
                    );

                    animationSet.setDuration(150);

                    animationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            for (int i = 0; i < wasteCards.size(); i++) {
                                wasteCards.get(i).setIsOpen(true);
                                clearHintRunning();
                                wasteCards.get(i).setOnTouchListener(null);
                                if (i == wasteCards.size() - 1)
                                    wasteCards.get(i).setOnTouchListener(cardTouchListener);
                            }

                            callback.onComplete();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            wasteCards.get(wasteCards.size() - 2).updateCardFace();
                            wasteCards.get(wasteCards.size() - 1).updateCardFace();
                        }
                    });
                    animationSet.start();


                } else {
                    if (wasteCards.size() == 1) {
                        final float[] b = new float[2];
                        b[0] = wasteView.getX();
                        b[1] = wasteView.getY();


                        ObjectAnimator c1xAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, b[0]);
                        ObjectAnimator c1yAnim = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, b[1]);


                        AnimatorSet animationSet = new AnimatorSet();
                        animationSet.playTogether(
                                c1xAnim,
                                c1yAnim
                        );

                        animationSet.setDuration(150);

                        animationSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setIsOpen(true);
                                    clearHintRunning();
                                    wasteCards.get(i).setOnTouchListener(null);
                                    if (i == wasteCards.size() - 1)
                                        wasteCards.get(i).setOnTouchListener(cardTouchListener);
                                }

                                callback.onComplete();
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                wasteCards.get(wasteCards.size() - 1).updateCardFace();
                            }
                        });
                        animationSet.start();
                    }

                }
            }
        } else {
            animating = false;
        }
    }

    /**
     * Always passes false as the last argument to startDealAnimation.
     */
    final void refreshLayout(boolean isRefresh, boolean isGame, int mode) {
        startDealAnimation(isRefresh, isGame, mode, false);
    }

    /**
     * Tries to place the run that starts at the first card of cards on a tableau column. Null or
     * empty input returns without calling callback. Columns are tried in enum order ONE to SEVEN,
     * so the lowest column that accepts the card wins.
     */
    private void tryAutoMove(int index, ArrayList<PlayingCardView> cards, ResultCallback callback) {
        if (cards == null || cards.size() == 0)
            return;
        boolean moved = false;
        ImageView image = null;
        ArrayList<PlayingCardView> cards2 = collectColumnCards(cards.get(0), true);

        // image stays null when collectRunFrom finds no run.
        if (cards2 != null)
            image = findPileImage(cards2);
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), cards.get(0))) {
                moveStockCard(index, cards, tableauPiles.get(column), cards2, image, getColumnView(column), callback);
                moved = true;
                break;
            }
        }
        if (!moved) {
            if (isHoldGesture) {
                arrangeCardsAnimated(index, cards2, image, false, false, 8268);
            }
        }

    }

    /**
     * Moves card, or the selectedCards run when isMultiMove is set, from sourceCol onto destCol. A
     * card already present in destCol is handled as a rejected move.
     */
    private void moveToTableau(TableauColumn column, PlayingCardView card, ArrayList<PlayingCardView> destCol, ArrayList<PlayingCardView> sourceCol, ImageView image2, ImageView image, ResultCallback callback) {
        incrementMoves();
        boolean included = false;
        int include;
        for (include = 0; include < destCol.size(); include++) {
            if (destCol.get(include).toCodeString().equals(card.toCodeString())) {
                included = true;
                break;
            }
        }

        if (!included || (destCol.size() == 0 && isKing(card))) {

            boolean parentVisible = false;
            for (int i = 1; i < sourceCol.size(); i++) {
                if (sourceCol.get(i).toCodeString().equals(card.toCodeString())) {
                    if (sourceCol.get(i - 1).getisOpen()) {
                        parentVisible = true;
                    }
                    break;
                }
            }
            if (findWastePile(card) != null) {
                wasteCount--;
            }
            addMoveRecord(card, "B", parentVisible, false, false, -1, null, false);

            // With isMultiMove, the whole selectedCards run moves and card is passed as null;
            // otherwise only card moves.
            if (isMultiMove) {
                // Kings (rank 13) go to the given column, or to the first empty column when column
                // is null. Other ranks go to the column that holds destCol.
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), column == null ? findEmptyTableauPile() : column, null, selectedCards);
                } else {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), findTableauPileFor(destCol, null), null, selectedCards);
                }

            } else {
                if (card.getRank() == 13) {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), column == null ? findEmptyTableauPile() : column, card, null);
                } else {
                    moveBetweenTableaus(findTableauPileFor(sourceCol, null), findTableauPileFor(destCol, null), card, null);
                }
            }


            // moveBetweenTableaus runs before the card leaves its source. A waste card is removed
            // from wasteCards and the waste is re-laid out; a tableau card or run is removed from
            // sourceCol.
            boolean fromWaste = false;
            if (findWastePile(card) != null) {
                fromWaste = true;
                wasteCards.remove(card);
                animateCardsToPiles(150);
                arrangeCardsAnimated(150, destCol, image, true, true, 9093);
            } else {
                if (isMultiMove)
                    sourceCol.removeAll(selectedCards);
                else
                    sourceCol.remove(card);
                arrangeCardsAnimated(150, destCol, image, true, false, 9100);
            }

            // A face-down card exposed in a tableau source is opened here. Its flip animation, or
            // onResult(false), then reports completion.
            boolean makeVisible = false;
            if (!fromWaste && sourceCol.size() > 0 && !sourceCol.get(sourceCol.size() - 1).getisOpen()) {
                sourceCol.get(sourceCol.size() - 1).setIsOpen(true);
                makeVisible = true;
            }

            if (sourceCol.size() > 0) {
                if (fromWaste) {
                    sourceCol.get(sourceCol.size() - 1).updateCardFace();
                    sourceCol.get(sourceCol.size() - 1).setIsOpen(true);
                    sourceCol.get(sourceCol.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null)
                        callback.onResult(false);
                } else {
                    if (makeVisible)
                        animateCardFlip(sourceCol.get(sourceCol.size() - 1), false, 150, callback);
                    else {
                        if (callback != null)
                            callback.onResult(false);
                    }
                }
            } else {
                if (callback != null)
                    callback.onResult(false);
            }
            checkAutoComplete();
        } else {
            if (isHoldGesture) {
                if (findWastePile(card) != null)
                    animateCardsToPiles(150);
                else
                    arrangeCardsAnimated(150, sourceCol, image2, false, false, 9139);

            }

        }
        postPhaseWithoutSave(Constants.PHASE_IN_PLAY);
    }

    /**
     * Cards recorded in the latest O-to-F move are carried from the foundations back onto the
     * waste, one animation per card, and each is removed from its foundation pile.
     */
    private void undoWasteToFoundation(AnimationCallback animationCallback) {

        // A fixed 12-point penalty, floored at zero. A score of 5 becomes 0, and 30 becomes 18.
        score -= 12;

        if (score < 0) score = 0;

        ArrayList<PlayingCardView> lastMoveCards = moveHistory.get(moveHistory.size() - 1).getCardArray();

        // Filled in the same order as lastMoveCards, so tempArray.get(i) below is expected to be
        // the foundation copy of the i-th card of the move.
        ArrayList<PlayingCardView> tempArray = new ArrayList<PlayingCardView>();
        for (int i = 0; i < lastMoveCards.size(); i++) {

            for (FoundationPile key : FoundationPile.values()) {

                if (foundations.get(key) != null && foundations.get(key).size() > 0) {

                    for (int j = 0; j < foundations.get(key).size(); j++) {

                        // Cards are matched by rank and suit, not by object identity.
                        if (PlayingCardView.haveSameRankAndSuit(foundations.get(key).get(j), lastMoveCards.get(i))) {
                            tempArray.add(foundations.get(key).get(j));
                        }
                    }

                }

            }

        }

        TextView scoreText = (TextView) findViewById(R.id.tvScoreValue);
        scoreText.setText(score + "");

        for (int i = 0; i < lastMoveCards.size(); i++) {

            float[] location2 = new float[2];

            // The target slot depends on how many cards the waste holds now. With 0, 1 or 2 cards
            // the card takes the next free slot. With 3 or more, the top two slide left into slots
            // one and two, and the card lands in slot three.
            if (wasteCards.size() == 0) {

                location2[0] = wasteView.getX();
                location2[1] = wasteView.getY();

            } else if (wasteCards.size() == 1) {

                location2[0] = wasteView2.getX();
                location2[1] = wasteView2.getY();

            } else if (wasteCards.size() == 2) {

                location2[0] = wasteView3.getX();
                location2[1] = wasteView3.getY();

            } else {

                float[] location1 = new float[2];
                float[] location3 = new float[2];
                location1[0] = wasteView.getX();
                location1[1] = wasteView.getY();
                location3[0] = wasteView2.getX();
                location3[1] = wasteView2.getY();

                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.X, new float[]{location1[0]});
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 2), View.Y, new float[]{location1[1]});

                ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.X, new float[]{location3[0]});
                ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(wasteCards.get(wasteCards.size() - 1), View.Y, new float[]{location3[1]});

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorX1, objectAnimatorY1);
                // Same 150 ms as the incoming card, so the slots shift in step with it.
                animatorSet.setDuration(150);

                animatorSet.start();

                location2[0] = wasteView3.getX();
                location2[1] = wasteView3.getY();
            }

            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(tempArray.get(i), View.X, new float[]{location2[0]});
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(tempArray.get(i), View.Y, new float[]{location2[1]});

            // Brought to the front so the card is drawn above the cards already on the waste.
            tempArray.get(i).bringToFront();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet.setDuration(150);

            // The card joins wasteCards before the next loop pass, so the next card's slot is
            // chosen from the grown size. For example, two cards moved onto an empty waste go to
            // slot one, then slot two.
            wasteCards.add(tempArray.get(i));

            removeFromFoundation(tempArray.get(i));

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After each animation every waste card is face up, but only the top card
                    // keeps a touch listener. The rest are cleared so only the top card can be
                    // dragged.
                    for (int i = 0; i < wasteCards.size(); i++) {
                        clearHintRunning();
                        wasteCards.get(i).setOnTouchListener(null);
                        if (i == wasteCards.size() - 1) {
                            wasteCards.get(i).setIsOpen(true);
                            wasteCards.get(i).setOnTouchListener(cardTouchListener);

                        } else {
                            wasteCards.get(i).setIsOpen(true);
                        }
                    }

                    // A waste move holds one card, so this ends the undo once.
                    animationCallback.onComplete();
                }
            });
            animatorSet.start();

        }
    }

    /**
     * All toolbar buttons are disabled before the deal starts. In about half of the deals the deal
     * parameters go to AdCallback with the interstitial. Otherwise a DEAL update is posted and the
     * deal starts 200 ms later, and only if uiHandler is set.
     */
    private void startDealAnimation(boolean restartGame, boolean shuffleDeck, int timeDelay, boolean startTimer) {
        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linTheme).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);
        animating3 = true;
        // Half of the time the deal goes through the ad manager first
        Random rm = new Random();
        int v = rm.nextInt(2);
        if (v == 0) {
            GamePreferences.getInstance().adManager.showInterstitial(new AdCallback(this,restartGame,shuffleDeck,timeDelay,startTimer));
        } else {
            postSave(Constants.PHASE_NONE,true);
            isDealing = false;
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dealNewGame(restartGame, shuffleDeck, timeDelay, startTimer);
                    }
                }, 200);
            }
        }
    }

    /**
     * Only an ace (rank 1) is moved here, from its current foundation pile to another empty one. i
     * is used as the animation duration in milliseconds. Other ranks re-enable touch and go to
     * animateToFoundations.
     */
    private void moveAceBetweenFoundations(int i, PlayingCardView playingCardView, ResultCallback resultCallback) {
        //moving card to foundation from foundation
        Log.d(TAG_ANIMATION," < ========== > ");
        Log.d(TAG_ANIMATION,"card -->"+playingCardView );
        if (playingCardView.getRank() == 1) {
            // Touch stays off until the move animation ends and turns it back on.
            setCardsTouchable(false); //disable touchable property from views

            ArrayList<PlayingCardView> foundationCardArray = findFoundationCards(playingCardView);
            // This is looked up before the ace is removed, so it names the pile the ace is
            // leaving.
            FoundationPile findFoundationCard = findFoundation(playingCardView);



            Log.d(TAG_ANIMATION,"Array ---> "+foundationCardArray.toString() );

            // The move is recorded before any pile changes.
            addMoveRecord(playingCardView, "F", false, false, false,

                    -1, null, true);

            //Card removing from foundation array after dragging
            {
                for (FoundationPile key : FoundationPile.values()) {
                    if ((foundations.get(key) != null) && (foundations.get(key).size() > 0)) {
                        // Only the pile whose base card is this ace is touched. Because that card
                        // is an ace, the whole key is then dropped, leaving the pile absent rather
                        // than empty.
                        if (foundations.get(key).get(0).matchesRankAndSuit(playingCardView)) {
                            foundations.get(key).remove(playingCardView);
                            if (playingCardView.getRank() == 1) {
                                foundations.remove(key);
                            }
                            break;
                        }
                    }
                }
            }

            // A pile counts as free when its key is absent or its list is empty. The source pile
            // is skipped, so the ace always lands on a different pile.
            for (FoundationPile key : FoundationPile.values()) {
                if (!foundations.containsKey(key)) {
                    if (key != findFoundationCard) {
                        foundations.put(key, new ArrayList<PlayingCardView>() {{
                            add(playingCardView);
                        }});
                        float[] location = new float[2];
                        if (key == FoundationPile.ONE) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce1)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce1)).getY();
                        } else if (key == FoundationPile.TWO) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce2)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce2)).getY();
                        } else if (key == FoundationPile.THREE) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce3)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce3)).getY();
                        } else if (key == FoundationPile.FOUR) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce4)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce4)).getY();
                        }

                        ObjectAnimator AnimatorX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{location[0]});

                        ObjectAnimator AnimatorY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{location[1]});

                        // Brought to the front so the ace passes over the other piles while it
                        // moves.
                        playingCardView.bringToFront();

                        playingCardView.updateCardFace();

                        AnimatorSet animatorSet = new AnimatorSet();

                        animatorSet.playTogether(AnimatorX, AnimatorY);
                        animatorSet.setDuration(i);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setCardsTouchable(true);
                            }
                        });
                        animatorSet.start();

                        // Only the first free pile receives the ace.
                        break;
                    }
                } else if (key != findFoundationCard) {
                    if (foundations.get(key).size() == 0) {
                        foundations.get(key).add(playingCardView);
                        float[] location = new float[2];
                        if (key == FoundationPile.ONE) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce1)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce1)).getY();
                        } else if (key == FoundationPile.TWO) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce2)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce2)).getY();
                        } else if (key == FoundationPile.THREE) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce3)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce3)).getY();
                        } else if (key == FoundationPile.FOUR) {
                            location[0] = ((ImageView) findViewById(R.id.ivAce4)).getX();
                            location[1] = ((ImageView) findViewById(R.id.ivAce4)).getY();
                        }

                        ObjectAnimator AnimatorX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{location[0]});

                        ObjectAnimator AnimatorY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{location[1]});

                        playingCardView.bringToFront();

                        playingCardView.updateCardFace();

                        AnimatorSet animatorSet = new AnimatorSet();

                        animatorSet.playTogether(AnimatorX, AnimatorY);
                        animatorSet.setDuration(i);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setCardsTouchable(true);
                            }
                        });
                        animatorSet.start();

                        break;
                    }
                }
            }


        } else {
            setCardsTouchable(true);
            animateToFoundations(true, true);
        }
    }

    /**
     * moves is static, so the count carries across instances until something resets it.
     */
    private void incrementMoves() {
        moves += 1;
        TextView movesText = (TextView) findViewById(R.id.tvMovesValue);
        movesText.setText(moves + "");
    }

    /**
     * Routes the latest move by its from and to codes, so moveHistory must not be empty. In
     * draw-three mode a move to "O" runs animateReturnCards and then still falls through the chain
     * below; only a move to "D" returns early, so the "D" branch further down is reached only in
     * draw-one mode.
     */
    private void undoLastMove(AnimationCallback animationCallback) {

        if (GamePreferences.isThreeCardGame()) {
           if (moveHistory.get(moveHistory.size() - 1).getTo().equals("O")) {
                animateReturnCards(animationCallback);
            }
        }
        if (GamePreferences.isThreeCardGame()) {
           if (moveHistory.get(moveHistory.size() - 1).getTo().equals("D")) {
                recycleWaste2(animationCallback);
                return;
            }
        }
        if (moveHistory.get(moveHistory.size() - 1).getTo().equals("D")) {
            recycleWaste2(animationCallback);

        } else if (!GamePreferences.isThreeCardGame() && (moveHistory.get(moveHistory.size() - 1).getTo().equals("O"))) {
            recycleWaste(animationCallback);

        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("O")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            undoWasteToTableau(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("B")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            undoTableauToTableau(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("B")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            undoTableauToFoundation(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("O")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            undoWasteToFoundation(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            undoFoundationToTableau(animationCallback);
        }  else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).isByUsingMagicStick() == true)) {

            undoMagicStickMove(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            undoFoundationToFoundation(animationCallback);
        }


    }

    // ============ Ad Methods ========
    public void hideAd() {
        // The tag must hold a Boolean, because unboxing a null tag throws. It is set false here so
        // that resumeAd loads a new banner instead of resuming the destroyed one.
        if (adView != null && (boolean) adView.getTag()) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(false);
        }
    }

    /**
     * If ads are turned off, the banner is destroyed. If it is still live, it is resumed and
     * shown. Otherwise a new one is loaded.
     */
    public void resumeAd() {
        if (!GamePreferences.isAdEnabled(this)) {
            if (adView != null) {
                adView.destroy();
            }
        } else if (adView != null && (boolean) adView.getTag()) {
            adView.resume();
            adView.setVisibility(View.VISIBLE);
        } else {
            loadBannerAd();
        }
    }

    /**
     * Theme 0 selects the white spot images, and any other value selects black.
     */
    void applyCardSpotTheme() {
        if (GamePreferences.getCardSpots() == 0) {
            ((ImageView) findViewById(R.id.ivAce1)).setImageResource(R.drawable.iv_ace_base_white);
            ((ImageView) findViewById(R.id.ivAce2)).setImageResource(R.drawable.iv_ace_base_white);
            ((ImageView) findViewById(R.id.ivAce3)).setImageResource(R.drawable.iv_ace_base_white);
            ((ImageView) findViewById(R.id.ivAce4)).setImageResource(R.drawable.iv_ace_base_white);
            // The empty-stock placeholder is drawn only when the stock has no cards. Otherwise the
            // image is cleared so it doesn't show behind the stock.
            if (stockCards != null && stockCards.size() == 0) {
                Log.d("CARD_APOT", "setCardSpotBackgroud: 12369");
                ((ImageView) findViewById(R.id.iv_bunch))
                        .setImageResource(R.drawable.iv_bunch_base_white);
            } else {
                ((ImageView) findViewById(R.id.iv_bunch)).setImageResource(0);
            }

            ((ImageView) findViewById(R.id.ivBlindCard1)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard2)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard3)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard4)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard5)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard6)).setImageResource(R.drawable.iv_blind_card_solitaire_white);
            ((ImageView) findViewById(R.id.ivBlindCard7)).setImageResource(R.drawable.iv_blind_card_solitaire_white);

        } else {
            ((ImageView) findViewById(R.id.ivAce1)).setImageResource(R.drawable.iv_ace_base_black);
            ((ImageView) findViewById(R.id.ivAce2)).setImageResource(R.drawable.iv_ace_base_black);
            ((ImageView) findViewById(R.id.ivAce3)).setImageResource(R.drawable.iv_ace_base_black);
            ((ImageView) findViewById(R.id.ivAce4)).setImageResource(R.drawable.iv_ace_base_black);
            if (stockCards != null && stockCards.size() == 0) {
                Log.d("CARD_APOT", "setCardSpotBackgroud: 12389");
                ((ImageView) findViewById(R.id.iv_bunch))
                        .setImageResource(R.drawable.iv_bunch_base_black);
            } else {
                ((ImageView) findViewById(R.id.iv_bunch)).setImageResource(0);
            }

            ((ImageView) findViewById(R.id.ivBlindCard1)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard2)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard3)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard4)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard5)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard6)).setImageResource(R.drawable.iv_blind_card_solitaire_black);
            ((ImageView) findViewById(R.id.ivBlindCard7)).setImageResource(R.drawable.iv_blind_card_solitaire_black);

        }
    }

    /**
     * Drawables are looked up by name at runtime, so renaming them breaks this without a compile
     * error. getIdentifier then returns 0.
     */
    void saveDefaultBackgrounds() {
        GamePreferences.setBackgroundAndCpBg(
                encodeImageToBase64(getResources().getIdentifier(
                        "protrait_background_1", "drawable", getPackageName())),
                true);
        GamePreferences.setKBgAndBackground(1, true);
        GamePreferences.setBackgroundAndClBg(
                encodeImageToBase64(getResources().getIdentifier(
                        "landscap_background_1", "drawable", getPackageName())),
                true);
        GamePreferences.setCsBg("background_small_1");
    }

    void saveDefaultBlindCard() {
        GamePreferences.setCcbiAndCardback(1,true);
        GamePreferences.setCcb("iv_blind_card_1");
    }

    void saveDefaultBunch() {
        GamePreferences.setCcfi(1);
    }

    /**
     * Ranks run 1 to 13. 1 and 11 to 13 use localized names, and all other ranks are shown as
     * digits, so 7 gives "7".
     */
    public String getCardRankName(PlayingCardView card) {
        if (card.getRank() == 1) {
            return getResources().getString(R.string.ace);
        } else {
            if (card.getRank() == 11) {
                return getResources().getString(R.string.jack);
            } else if (card.getRank() == 12) {
                return getResources().getString(R.string.queen);
            } else if (card.getRank() == 13) {
                return getResources().getString(R.string.king);
            } else {
                return card.getRank() + "";
            }
        }
    }

    // Schedules three daily reminders: 9 AM, 1 PM and 6 PM.
    void scheduleNotifications() {
        Intent notif = new Intent(this, GameNotification.class);
        // Each alarm uses its own request code (0, 1, 2), so the three PendingIntents stay
        // distinct and do not replace one another. Android 12 (API 31) and later reject a
        // PendingIntent without a mutability flag, hence FLAG_IMMUTABLE there.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, notif, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Calendar d = Calendar.getInstance();
        // HOUR is the 12-hour field and works together with AM_PM, so 9 with AM gives 09:00.
        // Milliseconds keep their value from the moment of the call.
        cal.set(Calendar.HOUR, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        long when = cal.getTimeInMillis();
        // If today's slot has already passed, the first trigger moves to tomorrow. A repeating
        // alarm with a past start time would fire at once.
        if (when >= d.getTimeInMillis()) {
            if (am != null) {
                // RTC does not wake the device; a missed trigger is delivered the next time the
                // device is awake.
                am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pi);
            }
        } else {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            when = cal.getTimeInMillis();
            if (am != null) {
                am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pi);
            }
        }

        Intent notif1 = new Intent(this, GameNotification.class);
        PendingIntent pi1 = PendingIntent.getBroadcast(this, 1, notif1, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal1 = Calendar.getInstance();
        Calendar d1 = Calendar.getInstance();
        // HOUR 1 with PM gives 13:00.
        cal1.set(Calendar.HOUR, 1);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.AM_PM, Calendar.PM);
        long when1 = cal1.getTimeInMillis();

        if (when1 >= d1.getTimeInMillis()) {
            if (am1 != null) {
                am1.setRepeating(AlarmManager.RTC, when1, AlarmManager.INTERVAL_DAY, pi1);
            }
        } else {
            cal1.add(Calendar.DAY_OF_MONTH, 1);
            when1 = cal1.getTimeInMillis();
            if (am1 != null) {
                am1.setRepeating(AlarmManager.RTC, when1, AlarmManager.INTERVAL_DAY, pi1);
            }
        }

        Intent notif2 = new Intent(this, GameNotification.class);
        // Only this reminder's intent carries the "rc" extra, which lets the receiver tell it
        // apart from the other two.
        notif2.putExtra("rc", 2);
        PendingIntent pi2 = PendingIntent.getBroadcast(this, 2, notif2, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal2 = Calendar.getInstance();
        Calendar d2 = Calendar.getInstance();
        // HOUR 6 with PM gives 18:00.
        cal2.set(Calendar.HOUR, 6);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.AM_PM, Calendar.PM);
        long when2 = cal2.getTimeInMillis();

        if (when2 >= d2.getTimeInMillis()) {
            if (am2 != null) {
                am2.setRepeating(AlarmManager.RTC, when2, AlarmManager.INTERVAL_DAY, pi2);
            }
        } else {
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            when2 = cal2.getTimeInMillis();
            if (am2 != null) {
                am2.setRepeating(AlarmManager.RTC, when2, AlarmManager.INTERVAL_DAY, pi2);
            }
        }
    }

    public void removeFromTableau(TableauColumn column, PlayingCardView c,
                                  ArrayList<PlayingCardView> playingCardViews) {
        if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
            // A single card takes precedence over the list. A missing or empty column is left
            // untouched.
            if (c != null) {
                tableauPiles.get(column).remove(c);
            } else if (playingCardViews != null) {
                tableauPiles.get(column).removeAll(playingCardViews);
            }
        }
    }

    public void removeFromFoundation(FoundationPile pile, PlayingCardView c,
                                     ArrayList<PlayingCardView> playingCardViews) {
        if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
            if (c != null) {
                foundations.get(pile).remove(c);
                // Removing any card also drops the whole pile entry, so later containsKey checks
                // treat this pile as free for a new ace.
                foundations.remove(pile);
            } else if (playingCardViews != null) {
                foundations.get(pile).removeAll(playingCardViews);
                foundations.remove(pile);
            }
        }
    }

    public void removeCardFromFoundation(FoundationPile f, PlayingCardView c) {
        if (foundations.get(f) != null && foundations.get(f).size() > 0) {
            foundations.get(f).remove(c);
            // An ace is the bottom card of a foundation, so removing it frees the pile key. Any
            // other card leaves the entry in place. c must not be null.
            if (c.getRank() == 1) {
                foundations.remove(f);
            }
        }
    }

    public TableauColumn findTableauPileFor(ArrayList<PlayingCardView> playingCardViews, PlayingCardView playingCardView) {
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    // A non-empty list takes precedence and is matched by its last card. The match
                    // uses rank and suit rather than identity. The first column in enum order
                    // wins, and null means no match.
                    if (playingCardViews != null && playingCardViews.size() > 0) {
                        if (PlayingCardView.haveSameRankAndSuit(
                                tableauPiles.get(column).get(i),
                                playingCardViews.get(playingCardViews.size() - 1))) {
                            return column;
                        }
                    } else if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(column).get(i), playingCardView)) {
                        return column;
                    }

                }
            }
        }
        return null;
    }

    public void addToTableau(TableauColumn column, PlayingCardView c, ArrayList<PlayingCardView> cardViews) {
        if (!tableauPiles.containsKey(column)) {
            if (c != null) {
                ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                    add(c);
                }};
                tableauPiles.put(column, list);
            } else if (cardViews != null) {
                // When the pile does not exist yet, the caller's list itself becomes the pile, so
                // later changes to either list affect both.
                tableauPiles.put(column, cardViews);
            }
        } else {
            if (c != null) {
                tableauPiles.get(column).add(c);
            } else if (cardViews != null) {
                for (int i = 0; i < cardViews.size(); i++) {
                    tableauPiles.get(column).add(cardViews.get(i));
                }
            }
        }
    }

    public void addToFoundation(FoundationPile pile, PlayingCardView c, ArrayList<PlayingCardView> cardViews) {
        if (!foundations.containsKey(pile)) {
            if (c != null) {
                ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                    add(c);
                }};
                foundations.put(pile, list);
            } else if (cardViews != null) {
                foundations.put(pile, cardViews);
            }
        } else {
            if (c != null) {
                foundations.get(pile).add(c);
            } else if (cardViews != null) {
                for (int i = 0; i < cardViews.size(); i++) {
                    foundations.get(pile).add(cardViews.get(i));
                }
            }
        }
    }

    public FoundationPile findFoundationFor(ArrayList<PlayingCardView> playingCardViews, PlayingCardView playingCardView) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    // Same lookup rules as findTableauPileFor: a non-empty list wins, its last
                    // card is matched by rank and suit, and null means no pile holds it.
                    if (playingCardViews != null && playingCardViews.size() > 0) {
                        if (PlayingCardView.haveSameRankAndSuit(foundations.get(pile).get(i),
                                playingCardViews.get(playingCardViews.size() - 1))) {
                            return pile;
                        }
                    } else if (PlayingCardView.haveSameRankAndSuit(foundations.get(pile).get(i), playingCardView)) {
                        return pile;
                    }
                }
            }
        }
        return null;
    }

    public void prepareCardMove(PlayingCardView c) {
        // An ace goes to the first pile in enum order that has no entry. If all four piles exist,
        // the ace is not placed anywhere.
        if (c.getRank() == 1) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.containsKey(pile)) {
                    continue;
                } else {
                    ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                        add(c);
                    }};
                    foundations.put(pile, list);
                    break;
                }
            }
        } else {
            // A non-ace goes onto the first pile whose top card has the same suit and is one rank
            // lower. With no such pile nothing changes, and the card is not removed from its
            // source.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.containsKey(pile)) {
                    ArrayList<PlayingCardView> cds = foundations.get(pile);
                    PlayingCardView cda = cds.get(cds.size() - 1);
                    if (cda.getRank() + 1 == c.getRank()) {
                        if (cda.getSuit().contentEquals(c.getSuit())) {
                            foundations.get(pile).add(c);
                            break;
                        }
                    }
                }
            }
        }
    }

    public TableauColumn findEmptyTableauPile() {
        for (TableauColumn column : TableauColumn.values()) {
            // A missing entry and an empty list both count as empty. The first free column in enum
            // order is returned, or null if all seven hold cards.
            if (tableauPiles.get(column) == null || tableauPiles.get(column).size() == 0) {
                return column;
            }
        }
        return null;
    }

    public void addToFoundationIfValid(FoundationPile foundationPile, PlayingCardView playingCardView) {
        // An ace is accepted only by a pile with no entry. Any other card needs an existing pile
        // whose top has the same suit and is one rank lower. Every other case is ignored without
        // notice.
        if (playingCardView.getRank() == 1) {
            if (!foundations.containsKey(foundationPile)) {
                ArrayList<PlayingCardView> pc = new ArrayList<PlayingCardView>() {{
                    add(playingCardView);
                }};
                foundations.put(foundationPile, pc);
            }
        } else {
            if (foundations.containsKey(foundationPile)) {
                ArrayList<PlayingCardView> cds = foundations.get(foundationPile);
                PlayingCardView cda = cds.get(cds.size() - 1);
                if (cda.getRank() + 1 == playingCardView.getRank()) {
                    if (cda.getSuit().contentEquals(playingCardView.getSuit())) {
                        foundations.get(foundationPile).add(playingCardView);
                    }
                }
            }
        }
    }

    public void fadeInNotification() {
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.tvNotification),
                View.ALPHA, 0f, 1f);
        fadeInNotification.setDuration(700);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is made visible when the animation starts, because changing alpha alone
                // does not show a hidden view.
                findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            }
        });
        fadeInNotification.start();
    }

    void animateStars(boolean isWin, ResultCallback callback) {
        Path path = new Path();
        int[] currentLocation = new int[]{0, 0};
        findViewById(R.id.ivStar).getLocationInWindow(currentLocation);
        for (int j = 0; j < 7; j++) {
            // Seven StarTrail runs start 70 ms apart (0, 70, ..., 420 ms) and share one Path and
            // one start location.
            new Handler().postDelayed(new StarTrail(this, path, currentLocation, j, 7, isWin, callback), j * 70);
        }
    }

    public void moveBetweenTableaus(TableauColumn sourceColumn, TableauColumn destColumn,
                                    PlayingCardView playingCardView, ArrayList<PlayingCardView> playingCardViews) {
        // The card or cards are added to the destination even when the source column has no entry.
        if (tableauPiles.get(sourceColumn) != null && tableauPiles.get(sourceColumn).size() > 0) {
            if (playingCardView != null) {
                tableauPiles.get(sourceColumn).remove(playingCardView);
            } else if (playingCardViews != null) {
                for (int i = 0; i < playingCardViews.size(); i++) {
                    tableauPiles.get(sourceColumn).remove(playingCardViews.get(i));
                }
            }
        }
        addToTableau(destColumn, playingCardView, playingCardViews);
    }

    public PlayingCardView createCardAt(PlayingCardView c, float[] xy, boolean isUp) {
        // This also replaces the selectedCard field. If setup throws, the partly set-up view is
        // still returned.
        selectedCard = new PlayingCardView(PlayingSolitaire.this);
        try {
            selectedCard.setupCard(c.toCodeString(), cardHeight, cardWidth);
            selectedCard.bringToFront();
            if (isUp) {
                selectedCard.setX(xy[0]);
                selectedCard.setY(xy[1]);
            } else {
                selectedCard.setX(xy[0]);
                selectedCard.setY(xy[1]);
            }
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            selectedCard.setLayoutParams(llp);
            FrameLayout fl = findViewById(R.id.frmHintsView);
            // Index 0 puts the view first in child order, so later children draw over it.
            fl.addView(selectedCard, 0, llp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedCard;
    }

    String encodeImageToBase64(int id) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap b = BitmapFactory.decodeResource(getResources(), id);
        // JPEG has no alpha channel, so transparency is lost. Base64.DEFAULT also inserts line
        // breaks into the output.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bb = bos.toByteArray();
        return Base64.encodeToString(bb, Base64.DEFAULT);
    }

    public PlayingCardView createCardView(String code) {
        PlayingCardView playingCardView = new PlayingCardView(PlayingSolitaire.this);
        try {
            playingCardView.setupCard(code, cardHeight, cardWidth);
            // New cards start face down at the stock's position.
            playingCardView.showBlindCard();
            playingCardView.setX(stockView.getX());
            playingCardView.setY(stockView.getY());
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            playingCardView.setLayoutParams(llp);
            FrameLayout fl = findViewById(R.id.frmInnerMain);
            fl.addView(playingCardView, 0, llp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playingCardView;
    }

    // Exits only on a second back press within two seconds.
    @Override
    public void onBackPressed() {
        if (gameStartTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            GamePreferences.getInstance().session.onExit();
            // finishAffinity closes every activity of this task, not just this screen.
            finishAffinity();
        } else {

            Toast.makeText(getBaseContext(), getResources().getString(R.string.alert_msg),
                    Toast.LENGTH_SHORT).show();
            // gameStartTime doubles as the time of the last back press.
            gameStartTime = System.currentTimeMillis();
        }

    }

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

            if (settingsDialog != null && settingsDialog.isShowing()) {
                return;
            }
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);
            // Stop all timers
            stopAutoHint();
            cancelSoundReset();
            // Every timer is stopped while a dialog is open. The close listener restarts them only
            // for a game in progress.
            pauseClock();
            
            settingsDialog = new SettingsDialog(this).setOnTapToMoveListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Tap-to-move and card drag must never both be off. Switching this one off
                    // while drag is already off forces the value back to true and shows a notice,
                    // and the forced value is what gets saved below.
                    if (!value && !GamePreferences.isCardDrag()) {
                        value = true;
                        resetConfirmDialog = new ResetConfirmDialog(PlayingSolitaire.this)
                                .setResetLabel(getResources().getString(R.string.oops))
                                .setResetDescription(getResources().getString(R.string.either_tap_to_move))
                                .setNoButton(getResources().getString(R.string.ok), R.drawable.click_btn_green, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                });
                        resetConfirmDialog.showImmersive();
                    }

                    GamePreferences.setTapToMove(value);
                }
            }).setOnCardDragListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Mirror of the tap-to-move rule: card drag can't be switched off while
                    // tap-to-move is off. The forced true is what reaches setCardDragEnabled.
                    if (!value && !GamePreferences.isTapToMove()) {
                        value = true;
                        resetConfirmDialog = new ResetConfirmDialog(PlayingSolitaire.this)
                                .setResetLabel(getResources().getString(R.string.oops))
                                .setResetDescription(getResources().getString(R.string.either_tap_to_move))
                                .setNoButton(getResources().getString(R.string.ok), R.drawable.click_btn_green, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                });
                        resetConfirmDialog.showImmersive();
                    }
                    GamePreferences.setCardDrag(value);
                }
            }).setOnAutoCompleteListener(new ActionCallback() {
                @Override
                public void onResult(boolean value) {
                    super.onResult(value);
                    // Auto-complete off hides the button at once. On, it asks checkAutoComplete
                    // whether the button should show.
                    if (!value) {
                        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                        Log.d(TAG_AUTO_COMPLETE, "GONE 3202 : ");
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
                        Log.d(TAG_AUTO_COMPLETE, "GONE 3213 : ");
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
                    removeAdsDialog = new RemoveAdsDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                    removeAdsDialog.showPopup();
                }
            }).setOnHowToPlayListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    howToPlayDialog = new HowToPlayDialog(PlayingSolitaire.this).setCloseListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                    howToPlayDialog.showSafely();
                }
            }).setOnWinningDealListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    winningDealDialog = new WinningDealDialog(PlayingSolitaire.this);
                    winningDealDialog.showSafely();
                }
            }).setOnAnimationCollectionListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    animationCollectionDialog = new AnimationCollectionDialog(PlayingSolitaire.this);
                    animationCollectionDialog.showImmersive();
                }
            }).setOnLanguageListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    languageDialog = new LanguageDialog(PlayingSolitaire.this).setApplyListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    }).setLanguageListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // settingsDialog is the settings dialog this language dialog was opened
                            // from. Its labels and this screen's are redrawn in the new language.
                            settingsDialog.refreshLabels();
                            updateLabels();
                        }
                    });
                    languageDialog.showSafely();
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

            if (playPopupDialog != null && playPopupDialog.isShowing()) {
                return;
            }
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);
            // Stop all timers
            stopAutoHint();
            cancelSoundReset();
            pauseClock();
            // Two versions of the same popup. Only this one, with no replay stored, omits the
            // Replay action; all other listeners match the branch below and must be changed
            // together.
            if (ReplayStorage.readReplay(this) == null) {
                playPopupDialog = new PlayPopupDialog(this, ScreenUtils.challengeMonths).setWinningDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Winning deal uses drawCount2 and deals through startDealAnimation, while
                        // a new deal uses drawCount and animateRefresh.
                        gameMode = drawCount2;

                        // Reset all game state and timers
                        isDailyChallenge = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopAutoHint();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        startDealAnimation(false, false, 200, true);

                    }
                }).setDailyListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dailyRewardDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.challengeMonths).setOnCloseListener(new ActionCallback() {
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
                                isDailyChallenge = true;

                                // i is the group index and i1 the index within that group. They
                                // are stored as challengeMonthIndex and challengeDayIndex.
                                challengeDayIndex = i1;
                                challengeMonthIndex = i;

                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopAutoHint();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame(); // Clear existing cards and state

                                // A missing and an empty card list are handled alike: a shuffled
                                // deal is created and stored on the day, then saved through
                                // saveDailyChallenges. Replaying the same day therefore gets the same deal.
                                if (ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList() == null || ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList().size() <= 0) {
                                    ArrayList<String> cardViews = createShuffledDeal();
                                    ScreenUtils.challengeMonths.get(i).getDateList().get(i1).setCardList(new ArrayList<>(cardViews));
                                    saveDailyChallenges();
                                }
                                // savedStates is a separate list holding the day's cards. Later
                                // changes to it do not alter the list stored on the ChallengeDay.
                                savedStates = new ArrayList<>();
                                savedStates.addAll(ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList());
                                animateRefresh(false, true);
                            }
                        });
                        dailyRewardDialog.showLatestMonth();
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
                        isDailyChallenge = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopAutoHint();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        animateRefresh(false, false);
                    }
                });
                playPopupDialog.showImmersive();
            } else {
                playPopupDialog = new PlayPopupDialog(this, ScreenUtils.challengeMonths).setWinningDealListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        gameMode = drawCount2;

                        // Reset all game state and timers
                        isDailyChallenge = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopAutoHint();

                        // Update UI and reset the game board
                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                        resetGame(); // Clear existing cards and state
                        startDealAnimation(false, false, 200, true);
                    }
                }).setDailyListener(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dailyRewardDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.challengeMonths).setOnCloseListener(new ActionCallback() {
                            @Override
                            public void onComplete() {
                            }
                        }).setOnPlayListener(new ActionCallback() {
                            @Override
                            public void onProgress(int i, int i1) {
                                super.onProgress(i, i1);
                                GameStorage.deleteSave(PlayingSolitaire.this);
                                ReplayStorage.deleteReplay(PlayingSolitaire.this);
                                isDailyChallenge = true;

                                challengeDayIndex = i1;
                                challengeMonthIndex = i;

                                isFirstRun = true;
                                resetTimer();
                                score = 0;
                                stopAutoHint();
                                ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                resetGame(); // Clear existing cards and state

                                // Same daily-challenge setup as in the branch without a replay.
                                // The two must be kept in step.
                                if (ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList() == null || ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList().size() <= 0) {
                                    ArrayList<String> cardViews = createShuffledDeal();
                                    ScreenUtils.challengeMonths.get(i).getDateList().get(i1).setCardList(new ArrayList<>(cardViews));
                                    saveDailyChallenges();
                                }
                                savedStates = new ArrayList<>();
                                savedStates.addAll(ScreenUtils.challengeMonths.get(i).getDateList().get(i1).getCardList());
                                animateRefresh(false, true);
                            }
                        });
                        dailyRewardDialog.showLatestMonth();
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
                        isDailyChallenge = false;
                        isFirstRun = true;
                        resetTimer();
                        score = 0;
                        stopAutoHint();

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
                        stopAutoHint();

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
                playPopupDialog.showImmersive();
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
            SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);
            Intent i = new Intent(this, Theme.class);
            startActivity(i);
        } else if (v == hintButton) {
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

            SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);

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
                if (GamePreferences.isThreeCardGame()) {
                    long played = GamePreferences.getDraw3GamesPlayed();
                    GamePreferences.setDraw3GamesPlayed(played + 1);

                    // Reset the win streak unless the last game was won
                    if (!GamePreferences.isDraw3WinStreak()) {
                        GamePreferences.setDraw3CurrentWinStreak(0);
                    }
                    GamePreferences.setDraw3WinStreak(false);

                } else {
                    long played = GamePreferences.getDraw1GamesPlayed();
                    GamePreferences.setDraw1GamesPlayed(played + 1);

                    // Reset the win streak unless the last game was won
                    if (!GamePreferences.isDraw1WinStreak()) {
                        GamePreferences.setDraw1CurrentWinStreak(0);
                    }
                    GamePreferences.setDraw1WinStreak(false);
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

            // After one accepted tap the hint button stays disabled until something enables it
            // again, so repeat taps are dropped.
            hintButton.setEnabled(false);
            // Undo history is cleared after this action, so earlier moves can no longer be undone.
            // The clear() also empties the old list for anything still holding a reference to it.
            hints.clear();
            hints = new ArrayList<>();
            animating4 = false;

            findHint(false);

            // next hint after gap
            scheduleAutoHint(true);
            return;

        } else if (v == stockView) {
            // Stock taps use their own time window, stockTapLockoutMs, instead of clickIntervalMs.
            // That window is zeroed after each accepted tap, so later stock taps are gated only by
            // the animating flags and the checks that follow.
            if (SystemClock.elapsedRealtime() - lastActionTime < stockTapLockoutMs) {
                return;
            }
            lastActionTime = SystemClock.elapsedRealtime();
            stockTapLockoutMs = 0;

            if (animating || animating2) {
                return;
            }
            // The same autoCompleteFlag gate as the hint button, so stock taps are refused while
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
            // Same first-move bookkeeping as for the hint button. The game is counted as played
            // on a stock tap, even before any card reaches the tableau.
            if (!gameStarted) {
                startTimer();    // start the timer on the first move
                gameStarted = true;
                dragging = true;
                startScoreTimer();
                if (GamePreferences.isThreeCardGame()) {
                    long played = GamePreferences.getDraw3GamesPlayed();
                    GamePreferences.setDraw3GamesPlayed(played + 1);

                    if (!GamePreferences.isDraw3WinStreak()) {
                        GamePreferences.setDraw3CurrentWinStreak(0);
                    }
                    GamePreferences.setDraw3WinStreak(false);

                } else {
                    long played = GamePreferences.getDraw1GamesPlayed();
                    GamePreferences.setDraw1GamesPlayed(played + 1);

                    if (!GamePreferences.isDraw1WinStreak()) {
                        GamePreferences.setDraw1CurrentWinStreak(0);
                    }
                    GamePreferences.setDraw1WinStreak(false);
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
            if (GamePreferences.isThreeCardGame()) {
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
            SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The board is rebuilt before the orientation lock is reapplied for the new configuration.
        resetBoard(true);
        applyOrientationLock("Check_Orientation", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GamePreferences.setPid(android.os.Process.myPid());
        // The theme is applied before super.onCreate and setContentView so the window is created
        // with it. API 19 and 20 get the translucent fullscreen theme, and other levels below O
        // keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 20 || Build.VERSION.SDK_INT == 19) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);


        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        setContentView(R.layout.activity_solitaire);
        ScreenUtils.activity = PlayingSolitaire.this;
        applySystemUiFlags();

        monthNames = getResources().getStringArray(R.array.monthName);

        findViewById(R.id.frm_main).setVisibility(View.VISIBLE);
        measureScreen();
        initHandlers();
        initCardList();
        bindViews();
        bindClickListeners();
        resetGame();

        // The three defaults are written once. The flag is set only after all three succeed.
        if (!GamePreferences.isIsFirstOpen()) {
            saveDefaultBackgrounds();
            saveDefaultBlindCard();
            saveDefaultBunch();
            GamePreferences.setIsFirstOpen(true);
        }

        ScreenUtils.calendar = Calendar.getInstance();
        GamePreferences.setDate(ScreenUtils.calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(ScreenUtils.calendar.get(Calendar.MONTH));
        GamePreferences.setYear(ScreenUtils.calendar.get(Calendar.YEAR));
        GamePreferences.getInstance().settingsStore = new SettingsStore(this);
        loadBannerAd();
        // The board setup waits 2000 ms and is skipped entirely when uiHandler is null.
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If any screen measurement is still zero, every card size derived from it
                    // would be zero. The whole task stack is finished and this activity is started
                    // fresh, and nothing below runs.
                    if (ScreenUtils.screenHeight == 0 || ScreenUtils.screenWidth == 0 || ScreenUtils.refHeight == 0 || ScreenUtils.refWidth == 0) {
                        Log.d("DEMO_HEIGHT", "MyPIDisChanged: ---------------------->");
                        finishAffinity();

                        startActivity(new Intent(getApplicationContext(), PlayingSolitaire.class));
                        return;
                    }
                    resizeBackground2();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        applyLandscapeBackground();
                    } else {
                        applyPortraitBackground();
                    }
                    loadOrCreateDeck();
                    applyOrientationLock("onCreate", false);
                    updateLabels();
                    // Saves with a version below 7 are dropped together with their replay before
                    // any read, so an old save is never restored.
                    if (7 > GamePreferences.getVersionCode()) {
                        GameStorage.deleteSave(PlayingSolitaire.this);
                        ReplayStorage.deleteReplay(PlayingSolitaire.this);
                    }
                    GamePreferences.setVersionCode(7);
                    JSONObject saved = GameStorage.readSave(PlayingSolitaire.this);
                    if (saved != null) {
                        try {
                            restoreGameState(saved);
                            restoreGameViews();
                        } catch (Exception e) {
                            e.printStackTrace();

                            GameStorage.deleteSave(PlayingSolitaire.this);
                            ReplayStorage.deleteReplay(PlayingSolitaire.this);
                            isDailyChallenge = false;
                            isFirstRun=true ;
                            resetTimer();
                            score=0;
                            stopAutoHint();
                            cancelSoundReset();
                            TextView tvScoreValue = findViewById(R.id.tvScoreValue);
                            tvScoreValue.setText("0");
                            resetGame();
                            refreshLayout(false, false, 0);
                        }
                    }
                    initGame();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG__LIFECYCLE", "onDestroy: ");
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG__LIFECYCLE", "onPause: ");
        if (this.currentPhase != Constants.PHASE_NONE) {
            postSave(this.currentPhase, true);
        }
        stopAutoHint();
        cancelSoundReset();
        pauseClock();
        // The banner is destroyed, not just paused. Tag FALSE marks it as not loaded until a later
        // load succeeds.
        if (this.adView != null) {
            this.adView.pause();
            this.adView.setVisibility(View.INVISIBLE);
            this.adView.destroy();
            this.adView.setTag(Boolean.FALSE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePreferences.applyLocale(this, GamePreferences.getLanguage());
        // Moves stay blocked on resume until the delayed orientation lock runs 700 ms later.
        canMove = false;
        isTransitioning = true;
        ScreenUtils.activity = PlayingSolitaire.this;
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeBackground();
        } else {
            applyPortraitBackground();
        }
        // Timers and the auto hint restart only when gameStarted and dragging are both true.
        if (gameStarted && dragging) {
            startTimer();
            startCountdown();
            scheduleAutoHint(true);
        }
        // Card size is recomputed from the screen height only while no dealing or card animation
        // runs, so sizes never change mid-animation. A screen height of 1120 gives 1080 / 7 =
        // 154.28, so the width is 154 and the height is floor(154.28 / 0.6622) = 232.
        if (uiHandler != null && !animating3 && !isDealing) {
            int screenHeight = ScreenUtils.screenHeight - 40;
            float cardHeightFloat = (float) screenHeight / (float) 7;
            int nWidth = (int) Math.floor(cardHeightFloat);
            int nHeight = (int) Math.floor(cardHeightFloat / cardAspectRatio);
            cardWidth = nWidth;
            cardHeight = nHeight;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyOrientationLock("onResume", true);
                }
            }, 700L);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAG__LIFECYCLE", "onStop: ");
        if (this.appUpdateManager != null) {
            this.appUpdateManager.unregisterListener(updateListener);
        }

    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            resumeAd();
        } else {
            hideAd();
        }
    }

    public void hideNotification() {
        hintButton.setEnabled(true);
        clearAnimations();

        // The view fades over 500 ms and is hidden only when the fade ends, so it stays visible,
        // though transparent, until then.
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(findViewById(R.id.tvNotification), View.ALPHA, new float[]{1.0f, 0.0f});
        fadeout.setDuration(500);
        fadeout.setInterpolator(new LinearInterpolator());
        fadeout.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            }
        });
        fadeout.start();
    }

    public void DoNotClick(View v) {

    }

    /**
     * A banner loads only in portrait, with a network connection, ads not removed, and more than 3
     * games plus shown ads combined. For example, 2 games and 1 ad total 3, so no ad loads.
     */
    void loadBannerAd() {
        long nGames = GamePreferences.getPlayCount();
        long nAds = GamePreferences.getAdsShown();
        long nTotal = nGames + nAds;
        if (isFinishing()
                || GamePreferences.isPurchases()
                || !GamePreferences.isNetworkConnected(this)
                || nTotal <= 3
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (adView == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adView.setTag(Boolean.FALSE);
            }

            // The ad is shown right away only if the window has focus. Otherwise it stays hidden
            // until onWindowFocusChanged reports focus.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setTag(Boolean.TRUE);
                if (hasWindowFocus()) {
                    resumeAd();
                } else {
                    hideAd();
                }
            }
        });

    }

    /**
     * The in-app update check runs only with a network connection.
     */
    private boolean canCheckForUpdate() {
        return GamePreferences.isNetworkConnected(this);
    }

    /**
     * Takes the card out of the tableau place it was found in, keeping the copy that was just
     * inserted at the last move's column and index.
     */
    private void detachCard(PlayingCardView card) {
        Move last = moveHistory.get(moveHistory.size() - 1);
        for (TableauColumn c : TableauColumn.values()) {
            ArrayList<PlayingCardView> pile = tableauPiles.get(c);
            if (pile == null) continue;
            for (int i = pile.size() - 1; i >= 0; i--)
                if (pile.get(i) == card && !(c == last.getTableauColumn() && i == last.getPosFromArray()))
                    pile.remove(i);
        }
    }
}
