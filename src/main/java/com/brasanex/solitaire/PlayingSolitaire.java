package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import storage.Card;
import storage.Move;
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
import scheduler.Scheduler;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.install.b_2;
import lib.core.util.data.api.model.CardData;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public enum TableauColumn { ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN; }
    public enum FoundationPile { ONE, TWO, THREE, FOUR; }

    public class MoveRecord {
        private Card card;
        private ArrayList<Card> cards;
        private boolean faceUp = false;
        private ImageView image;

        public Card getCard() { return this.card; }
        public ArrayList<Card> getCards() { return this.cards; }
        public boolean isFaceUp() { return this.faceUp; }
        public ImageView getView() { return this.image; }

        /**
         * The list is stored as given, so later changes to that list also show through getCards().
         */
        public MoveRecord(Card card, ArrayList<Card> arrayList, boolean z, ImageView imageView) {
            this.card = card;
            this.cards = arrayList;
            this.faceUp = z;
            this.image = imageView;
        }
    }

    LinearLayout controlPanel;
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
    LinearLayout linWaste;
    ImageView emptyPileView;
    ArrayList<FrameLayout> hintLayouts;
    boolean hintShowing = false;
    private String[] cardNames;
    Card selectedCard;
    Card draggedCard;
    int drawCount = 0;
    int drawCount2 = 1;
    int gameMode = 0;
    private boolean busy = false;
    boolean autoCompleteStopped = false;
    private boolean animating2 = false;
    boolean animating3 = false;
    int moveCount = 0;
    boolean isDealing = false;
    int hintCount = 0;

    private boolean isPaused = false;
    private boolean animating5 = false;
    private int cardSpacing;
    private final View.OnTouchListener cardTouchListener;
    private long foundationScoreOf = 10000L;

    public static int score = 0;
    public static int moves = 0;
    public static boolean autoPlay = false;
    public static boolean animating = false;
    public static Scheduler adSettings;
    public static Scheduler uiHandler;
    /**
     * This equals 49 / 74 (0.66216...) rounded, the same width-to-height ratio used for
     * cardHeight.
     */
    public static float cardAspectRatio = 0.6622f;

    long startTime;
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
            GamePreferences.setElapsedTime(elapsedMillis);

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

    boolean gameStarted2;
    ArrayList<Move> moveHistory = new ArrayList<>();
    ArrayList<MoveRecord> undoStack = new ArrayList<>();
    ArrayList<MoveRecord> redoStack = new ArrayList<>();
    ArrayList<MoveRecord> dragSources = new ArrayList<>();

    public ArrayList<Card> stockCards = new ArrayList<>();
    public ArrayList<Card> wasteCards = new ArrayList<>();
    ArrayList<Card> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    /**
     * The map is keyed by the seven columns above, just as foundations is keyed by the four piles.
     */
    HashMap<TableauColumn, ArrayList<Card>> tableauPiles = new HashMap<>();

    boolean gameStarted = false;
    boolean dragging = false;
    private boolean autoCompleteDisabled = false;
    boolean isFirstRun = true;
    ArrayList<Card> selectedCards;
    ArrayList<Card> cardsInMotion;
    private ArrayList<Card> draggedCards;
    private int cardIndex;
    private int columnIndex;
    boolean isMultiMove = false;
    boolean foundationMoved = false;
    int hintIndex;

    LevelUpDialog levelUpDialog;
    SettingsDialog settingsDialog;
    LanguageDialog languageDialog;
    ScoreDialog scoreDialog;
    WinningDealDialog winningDealDialog;
    boolean hintVisible;
    int wasteCount;
    boolean canRecycle = false;
    RemoveAdsDialog removeAdsDialog;
    HowToPlayDialog howToPlayDialog;
    DailyRewardDialog dailyRewardDialog;
    NoMoreMovesDialog noMoreMovesDialog;
    DailyChallengeDialog dailyChallengeDialog;
    PlayPopupDialog playPopupDialog;
    NewAnimationDialog newAnimationDialog;
    NewDailyChallengeDialog newDailyChallengeDialog;
    AnimationCollectionDialog animationCollectionDialog;
    ResetConfirmDialog resetConfirmDialog;
    Scheduler autoHintRunner;
    ArrayList<Long> timestamps;
    Scheduler callbackQueue;
    int hintCount2;
    ArrayList<Card> hintCards;
    boolean canRedo;
    int highlightIndex;
    int hintIndex2;
    int colorIndex;
    private final b_2 updateListener;
    private long lastTapTime;
    private CardData appUpdateManager;
    private final int cardMarginX;
    private final int cardMarginY;
    private ImageView backButton;
    private boolean canMove;
    boolean autoCompleteFlag;
    CountDownTimer timer;
    Vibrator vibrator;
    int dropIndex;
    long dragStartTime;
    float bonusFactor;
    int cycleCount;
    private long gameStartTime;
    AdView adView;
    final View.OnTouchListener cardTouchListener2;
    boolean hasNotification;
    boolean animating4;
    ArrayList<AnimatorSet> animatorSets;
    private static int baseDelay = 100;
    boolean hasWon;
    boolean gameOver;
    ArrayList<String> savedStates;
    int elapsedSeconds;
    int elapsedMinutes;
    ArrayList<Card> animatedCards;
    int elapsedHours;
    int dropColumnIndex;
    Path animPath;
    long lastClickTime;
}
