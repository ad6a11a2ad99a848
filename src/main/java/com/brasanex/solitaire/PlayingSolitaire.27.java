package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.Constants;
import app.storage.GameStorage;
import game.Move;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.PlayPopupDialog;
import dialogs.SettingsDialog;

import handler.Scheduler;

import settings.SettingsStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONObject;
import utility.GamePreferences;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    public static Scheduler adSettings;
    /**
     * This is width divided by height, close to 49/74. onResume divides a width by it to get the
     * matching card height.
     */
    public static float cardAspectRatio = 0.6622f;
    public static Scheduler uiHandler;
    public static int cardWidth;
    /**
     * The width is assigned inside the height initializer, so both are set together. The height
     * keeps a 49:74 ratio, and the multiplication happens before the integer division so precision
     * is kept; a scaled width of 98 gives 98 * 74 / 49 = 148.
     */
    public static int cardHeight = (cardWidth = ScreenUtils.getScaledSize(49)) * 74 / 49;
    public static int score = 0;
    ImageView stockPileView;
    ImageView wastePileView;
    private String[] cardNames;
    ImageView dragImageView;
    LinearLayout controlPanel;
    private AppUpdateManager appUpdateManager;
    Vibrator vibrator;
    PlayPopupDialog popupDialog;
    SettingsDialog settingsDialog;
    AdView adView;
    PlayingCardView currentCard;
    int stepCount = 0;
    boolean animating3 = false;
    boolean isDealing = false;
    private boolean hintActive = false;
    private boolean autoPlayActive = false;
    ArrayList<Move> moves = new ArrayList<>();
    public ArrayList<PlayingCardView> allCards = new ArrayList<>();
    boolean gameStarted = false;
    boolean dragging = false;
    boolean isFirstRun = true;
    boolean isMoving = false;
    private final int cardSpacing;
    long lastClickTime;
    boolean timerRunning;
    int elapsedSeconds;
    ArrayList<Long> clickTimes;
    boolean gameStarted2;
    private boolean canMove;
    final View.OnTouchListener touchListener;
    boolean layoutReady;
    int colorIndex;
    private final InstallStateUpdatedListener updateListener;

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

        cardNames = getResources().getStringArray(R.array.monthName);

        findViewById(R.id.frm_main).setVisibility(View.VISIBLE);
        measureScreen();
        initHandlers();
        initCardList();
        bindViews();
        bindClickListeners();
        resetGame();

        // The three defaults are written once. The flag is set only after all three succeed.
        if (!GamePreferences.areDefaultsSaved()) {
            saveDefaultBackgrounds();
            saveDefaultBlindCard();
            saveDefaultBunch();
            GamePreferences.setDefaultsSaved(true);
        }

        ScreenUtils.calendar = Calendar.getInstance();
        GamePreferences.setCurrentDay(ScreenUtils.calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setCurrentMonth(ScreenUtils.calendar.get(Calendar.MONTH));
        GamePreferences.setCurrentYear(ScreenUtils.calendar.get(Calendar.YEAR));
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
                    if (7 > GamePreferences.getSaveVersion()) {
                        GameStorage.deleteSave(PlayingSolitaire.this);
                        ReplayStorage.deleteReplay(PlayingSolitaire.this);
                    }
                    JSONObject saved = GameStorage.readSave(PlayingSolitaire.this);
                    if (saved != null) {
                        try {
                            restoreGameState(saved);
                            restoreGameViews();
                        } catch (Exception e) {
                            e.printStackTrace();

                            GameStorage.deleteSave(PlayingSolitaire.this);
                            ReplayStorage.deleteReplay(PlayingSolitaire.this);
                            gameStarted2 = false;
                            isFirstRun=true ;
                            resetTimer();
                            score=0;
                            stopTimer2();
                            stopTimer3();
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
        if (this.colorIndex != Constants.DEFAULT_COLOR) {
            postUiUpdate(this.colorIndex, true);
        }
        stopTimer2();
        stopTimer3();
        stopTimer();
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
        controlPanel.setEnabled(true);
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
     * Snapshot of a card, its card list, its face-up state and an image. The list is stored as
     * given, and nothing here changes the fields after construction.
     */
    public class MoveRecord {
        private boolean faceUp = false;
        private ImageView image;
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;

        public MoveRecord(PlayingCardView cardView, ArrayList<PlayingCardView> cardViews, boolean faceup, ImageView imageView) {
            this.card = cardView;
            this.cards = cardViews;
            faceUp = faceup;
            image = imageView;
        }

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public boolean isFaceUp() {
            return faceUp;
        }

        public ImageView getView() {
            return image;
        }
    }

    /**
     * A banner loads only in portrait, with a network connection, ads not removed, and more than 3
     * games plus shown ads combined. For example, 2 games and 1 ad total 3, so no ad loads.
     */
    void loadBannerAd() {
        long nGames = GamePreferences.getGamesPlayed();
        long nAds = GamePreferences.getAdsShown();
        long nTotal = nGames + nAds;
        if (isFinishing()
                || GamePreferences.isAdsRemoved()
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
}
