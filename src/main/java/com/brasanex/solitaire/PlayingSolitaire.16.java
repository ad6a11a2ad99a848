package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Scheduler;
import app.storage.GameStorage;
import storage.Move;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.DailyChallengeDialog;
import dialogs.DailyRewardDialog;
import dialogs.LevelUpDialog;
import dialogs.NoMoreMovesDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.ActionCallback;
import utility.GamePreferences;
import utility.NotificationToast;
import utility.ScreenUtils;
import utility.SoundManager;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public static int cardWidth;
    /**
     * cardWidth gets its value inside this expression, so it must stay declared above with no
     * initializer of its own. The height keeps a 49:74 card ratio: a width of 98 gives 98 * 74 /
     * 49 = 148.
     */
    public static int cardHeight = (cardWidth = ScreenUtils.scaleToHeight(49)) * 74 / 49;

    public static Scheduler adSettings;

    public static int score = 0;
    public static boolean autoPlay = false;

    ImageView boardView;
    ArrayList<FrameLayout> hintLayouts;
    ArrayList<AnimatorSet> animatorSets;
    private String[] cardNames;
    LinearLayout controlPanel;
    NoMoreMovesDialog autoCompleteHelper;
    DailyChallengeDialog dailyChallengeDialog;
    LevelUpDialog dealDialog;
    DailyRewardDialog levelDialog;
    ArrayList<String> savedStates;
    boolean hintShowing = false;
    int drawCount = 0;
    int drawOption = 1;
    int gameMode = 0;
    boolean actionPending = false;
    private boolean animating5 = false;
    private long delayMillis = 10000L;
    long lastActionTime = 0L;
    ArrayList<Move> moveHistory = new ArrayList<>();
    ArrayList<MoveRecord> undoStack = new ArrayList<>();
    PlayingCardView draggedCard;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ImageView stockView;
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean isFirstRun = true;
    boolean isMultiMove = false;
    long startTime;
    long pauseTime;
    int hintIndex;
    ArrayList<PlayingCardView> selectedCards;
    int wasteCount;
    private int cardIndex;
    private int columnIndex;

    Scheduler autoHintRunner;

    /**
     * One hint step. card is null for a plain move of cards. Otherwise card and image drive a
     * stack animation, and faceUp is passed to the plain move.
     */
    public class MoveRecord {
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private boolean faceUp = false;
        private ImageView image;

        public MoveRecord(PlayingCardView playingCardView, ArrayList<PlayingCardView> arrayList, boolean z, ImageView imageView) {
            this.card = playingCardView;
            this.cards = arrayList;
            this.faceUp = z;
            this.image = imageView;
        }

        public PlayingCardView getCard2() {
            return this.card;
        }

        public ImageView getView() {
            return this.image;
        }

        public ArrayList<PlayingCardView> getCards() {
            return this.cards;
        }

        public boolean isFaceUp() {
            return this.faceUp;
        }
    }

    private void addHintArrow(PlayingCardView playingCardView) {
        if (!GamePreferences.isArrowHintEnabled()) {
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
        Double.isNaN(d);
        // The height keeps the arrow's aspect: 62 / 0.6263 ≈ 98.99, truncated to 98. Gravity 49 is
        // TOP | CENTER_HORIZONTAL.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width2, (int) (d / 0.6263d), 49));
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

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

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

    /**
     * Foundation piles keyed by pile. A missing key is treated as an empty pile by the lookups
     * here.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    boolean gameOver;
    boolean animating4;
    boolean gameStarted2;
    int hintCount2;
    private boolean isPaused = false;

    private void startAutoHint() {
        (this.dealDialog = new LevelUpDialog(this).setOkListener(new ActionCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (!PlayingSolitaire.this.gameOver) {
                    // The challenge day is read from the last month in activeAnimations2, at list
                    // index (currentDate - 1) + (minimumDayOfMonth - 1). With currentDate 5 and
                    // minimumDayOfMonth 1 that is index 4. An empty month list throws here.
                    int date = ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getDateList().get((ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getCurrentDate() - 1) + (ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getMinimumDayOfMonth() - 1)).getDate();
                    boolean isComplete = ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getDateList().get((ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getCurrentDate() - 1) + (ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getMinimumDayOfMonth() - 1)).isComplete();
                    // getCurrentMonth is 1-based, so month 1 reads cardNames[0].
                    String str = PlayingSolitaire.this.cardNames[ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getCurrentMonth() - 1];
                    // The dialog is offered only for a day not yet completed, and only while auto
                    // hint is on.
                    if (!isComplete && GamePreferences.isAutoHintOn()) {
                        PlayingSolitaire.this.showDailyChallenge(date, str, (ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getCurrentDate() - 1) + (ScreenUtils.activeAnimations2.get(ScreenUtils.activeAnimations2.size() - 1).getMinimumDayOfMonth() - 1), ScreenUtils.activeAnimations2.size() - 1);
                    }
                }
            }
        })).showSafely();
    }

    /**
     * The flags are checked in order: z2, then z3, then z4, then a null card, then str "O", then a
     * card found in the waste pile, then multi-move. Only the first match is recorded, so a card
     * with z2 set is never logged as a waste or tableau move.
     */
    private void addMoveRecord(PlayingCardView playingCardView, String str, boolean z, boolean z2, boolean z3, int i, TableauColumn tableauColumn, boolean z4) {
        if (z2) {
            ArrayList<PlayingCardView> arrayList = new ArrayList<>();
            arrayList.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList, "F", str, z, this.wasteCount, false, -1, null, findFoundation(playingCardView)));
        } else if (z3) {
            ArrayList<PlayingCardView> arrayList2 = new ArrayList<>();
            arrayList2.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList2, "F", str, z, this.wasteCount, true, i, tableauColumn, null));
        } else if (z4) {
            ArrayList<PlayingCardView> arrayList3 = new ArrayList<>();
            arrayList3.add(playingCardView);
            this.moveHistory.add(new Move(foundationScoreOf(playingCardView), arrayList3, "F", str, z, this.wasteCount, false, -1, null, null));
        } else if (playingCardView == null) {
            this.moveHistory.add(new Move(-1, null, "D", str, z, this.wasteCount, false, -1, null, null));
        } else if (str.equals("O")) {
            ArrayList<PlayingCardView> arrayList4 = new ArrayList<>();
            arrayList4.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList4, "D", str, z, this.wasteCount, false, -1, null, null));
        } else if (findWastePile(playingCardView) != null) {
            ArrayList<PlayingCardView> arrayList5 = new ArrayList<>();
            arrayList5.add(playingCardView);
            this.moveHistory.add(new Move(-1, arrayList5, "O", str, z, this.wasteCount, false, -1, null, null));
        } else if (this.isMultiMove) {
            // A multi-card move stores the selectedCards list itself, not a one-card list built
            // here.
            this.moveHistory.add(new Move(findTableauPosition(playingCardView), this.selectedCards, "B", str, z, this.wasteCount, false, -1, null, null));
        } else {
            ArrayList<PlayingCardView> arrayList6 = new ArrayList<>();
            arrayList6.add(playingCardView);
            this.moveHistory.add(new Move(findTableauPosition(playingCardView), arrayList6, "B", str, z, this.wasteCount, false, -1, null, null));
        }
    }

    /**
     * Cards are matched by getCardId, not by view identity. A card found in no foundation gives 0.
     */
    private int foundationScoreOf(PlayingCardView playingCardView) {
        for (FoundationPile foundationPile : FoundationPile.values()) {
            if (this.foundations.get(foundationPile) != null) {
                for (int i = 0; i < this.foundations.get(foundationPile).size(); i++) {
                    if (this.foundations.get(foundationPile).get(i).getCardId().equals(playingCardView.getCardId())) {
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
            String str2 = "" + i + "";
            String str3 = str + str2;
            String str4 = " " + getResources().getString(R.string.of) + " ";
            String str5 = "" + this.hintCount2 + "";
            String str6 = str4 + str5;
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
            if (moveRecord.getCard2() == null) {
                Log.d("DEMO_HINT", "Hint");
                animateMove(moveRecord.getCards(), moveRecord.isFaceUp());
            } else {
                Log.d("DEMO_HINT", "Hint1");
                animateCardStack(moveRecord.getCards(), moveRecord.getCard2(), moveRecord.getView());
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
        this.hintCount2 = 0;
        // The hint count is the size of undoStack right after buildHints. When there are steps,
        // the first one is shown as move 1.
        this.hintCount2 = this.undoStack.size();
        if (this.hintCount2 > 0) {
            Log.d("DEMO_HINT", "HintDataSize > 0");
            this.hintIndex++;
            showHintStep(this.undoStack.get(0), this.hintIndex);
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
            if (GamePreferences.isSparseHintMode()) {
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
                if (GamePreferences.isSparseHintMode()) {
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
                if (GamePreferences.isSparseHintMode()) {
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
                if (GamePreferences.isSparseHintMode()) {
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
            controlPanel.setEnabled(true);
            return;
        }
        // In challenge mode both timers stop while the no-more-moves dialog is open. Going back
        // restarts them and the auto hint.
        if (GamePreferences.isChallengeEnabled()) {
            stopTimer2();
            stopTimer();
            this.autoCompleteHelper = new NoMoreMovesDialog(this).setNewGameListener(new ActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // During a daily challenge a new game goes through the reward dialog so a day
                    // can be picked. Otherwise a normal deal restarts at once.
                    if (PlayingSolitaire.this.gameStarted2) {
                        PlayingSolitaire.this.levelDialog = new DailyRewardDialog(PlayingSolitaire.this, ScreenUtils.activeAnimations2).setOnCloseListener(new ActionCallback() {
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
                                PlayingSolitaire.this.gameStarted2 = true;
                                PlayingSolitaire.this.cardIndex = i2;
                                PlayingSolitaire.this.columnIndex = i;
                                PlayingSolitaire.this.isFirstRun = true;
                                PlayingSolitaire.this.resetTimer();
                                PlayingSolitaire.score = 0;
                                PlayingSolitaire.this.stopTimer2();
                                ((TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue)).setText("0");
                                PlayingSolitaire.this.resetGame();
                                // A day with no stored deal gets a fresh shuffle, saved into that
                                // day's entry. Later plays of the same day then read the stored
                                // list instead of reshuffling.
                                if (ScreenUtils.activeAnimations2.get(i).getDateList().get(i2).getCardList() == null || ScreenUtils.activeAnimations2.get(i).getDateList().get(i2).getCardList().size() <= 0) {
                                    ArrayList<String> createShuffledDeal = PlayingSolitaire.this.createShuffledDeal();
                                    ScreenUtils.activeAnimations2.get(i).getDateList().get(i2).setCardList(new ArrayList<>(createShuffledDeal));
                                    PlayingSolitaire.this.saveGame2();
                                }
                                PlayingSolitaire.this.savedStates = new ArrayList<>();
                                PlayingSolitaire.this.savedStates.addAll(ScreenUtils.activeAnimations2.get(i).getDateList().get(i2).getCardList());
                                PlayingSolitaire.this.animateRefresh(false, true);
                            }
                        });
                        PlayingSolitaire.this.levelDialog.show2();
                    } else {
                        PlayingSolitaire.this.gameStarted2 = false;
                        PlayingSolitaire.this.isFirstRun = true;
                        PlayingSolitaire.this.resetTimer();
                        PlayingSolitaire.score = 0;
                        PlayingSolitaire.this.stopTimer2();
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
                    PlayingSolitaire.this.controlPanel.setEnabled(true);
                    PlayingSolitaire.this.startTimer();
                    PlayingSolitaire.this.startCountdown();
                    PlayingSolitaire.this.scheduleAutoHint(true);
                }
            });
            this.autoCompleteHelper.showImmersive();
            return;
        }
        controlPanel.setEnabled(true);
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
     * i2 is the day index and i3 the month index in activeAnimations2. The same order of reset,
     * deal lookup and refresh applies as in the reward dialog path.
     */
    private void showDailyChallenge(int i, String str, final int i2, final int i3) {
        this.dailyChallengeDialog = new DailyChallengeDialog(this, i, str).setTryLaterListener(new ActionCallback() {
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
                PlayingSolitaire.this.gameStarted2 = true;
                PlayingSolitaire.this.cardIndex = i2;
                PlayingSolitaire.this.columnIndex = i3;
                PlayingSolitaire.this.isFirstRun = true;
                PlayingSolitaire.this.resetTimer();
                PlayingSolitaire.score = 0;
                PlayingSolitaire.this.stopTimer2();
                ((TextView) PlayingSolitaire.this.findViewById(R.id.tvScoreValue)).setText("0");
                PlayingSolitaire.this.resetGame();
                if (ScreenUtils.activeAnimations2.get(i3).getDateList().get(i2).getCardList() == null || ScreenUtils.activeAnimations2.get(i3).getDateList().get(i2).getCardList().size() <= 0) {
                    ArrayList<String> createShuffledDeal = PlayingSolitaire.this.createShuffledDeal();
                    ScreenUtils.activeAnimations2.get(i3).getDateList().get(i2).setCardList(new ArrayList<>(createShuffledDeal));
                    PlayingSolitaire.this.saveGame2();
                }
                PlayingSolitaire.this.savedStates = new ArrayList<>();
                PlayingSolitaire.this.savedStates.addAll(ScreenUtils.activeAnimations2.get(i3).getDateList().get(i2).getCardList());
                PlayingSolitaire.this.animateRefresh(false, true);
            }
        });
        this.dailyChallengeDialog.showDialog();
    }
}
