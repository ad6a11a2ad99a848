package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import handler.Scheduler;

import app.storage.AnimationCallback;
import app.storage.Constants;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.DailyChallengeDialog;
import dialogs.NewAnimationDialog;
import dialogs.NoMoreMovesDialog;
import dialogs.ScoreDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.ScreenUtils;

/**
 * Game screen holding the stock, waste, tableau and foundation piles. It also drives deal, arrange
 * and win-path animations.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    // Card codes of the current deal
    ArrayList<String> savedStates;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards= new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    // Foundation piles storage
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    // Tableau piles
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();

    ImageView wasteView3;
    ImageView wasteView2;
    ImageView wasteView;
    ImageView emptyPileView;
    ImageView autoPlayButton;

    public static Scheduler uiHandler;

    WinningDealDialog scoreKeeper;
    DailyChallengeDialog dailyChallengeDialog;
    NoMoreMovesDialog autoCompleteHelper;
    ScoreDialog newGameLauncher;
    NewAnimationDialog scoreTracker;

    float bonusFactor;
    boolean animating4;
    int hintIndex2, elapsedHours;

    /**
     * Java runs this declaration left to right, so cardWidth is assigned inside cardHeight's
     * initializer before cardHeight is computed. The height keeps a 49:74 card ratio, and the
     * multiply comes before the integer divide. For example, a width of 98 gives 98 * 74 / 49 =
     * 148.
     */
    public static int cardWidth, cardHeight = (PlayingSolitaire.cardWidth = ScreenUtils.scaleToHeight(49)) * 74 / 49;

    Path animPath;

    final View.OnTouchListener cardTouchListener2;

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
                    cards.get(i).setOnTouchListener(cardTouchListener2);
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
        // When auto-rotate is off, the screen is locked to the current orientation family for the
        // whole game, still allowing a sensor flip within it.
        if (!GamePreferences.isAutoRotateEnabled()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // The draw-three setting is copied into the per-game setting when the deal starts, so a
        // later change only takes effect on the next deal.
        if (GamePreferences.isDrawThreeEnabled()) {
            GamePreferences.setDrawThreeForGame(true);
        } else {
            GamePreferences.setDrawThreeForGame(false);
        }

        if (!isShuffle) {
            Collections.shuffle(savedStates);
        }

        if (!isFromReplay && !isShuffle && !refresh) {
            // The first three deals always use a freshly shuffled deal. After that, a fresh deal
            // depends on the stored chance.
            if (GamePreferences.getIntroDealCount() < 3) {
                GamePreferences.setIntroDealCount(GamePreferences.getIntroDealCount() + 1);
                ArrayList<String> shuffledCard = createShuffledDeal();
                savedStates = new ArrayList<>();
                savedStates.addAll(shuffledCard);
            } else {
                Random rn = new Random();
                // nextInt(101) yields 0 to 100 inclusive. The fresh-deal chance is compared
                // against that range, so a chance of 0 never gives a fresh deal here.
                int random = rn.nextInt(101);
                if (random < GamePreferences.getFreshDealChance()) {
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
                saveGame();
            }
        }

        for (int i = 0; i < savedStates.size(); i++) {
            tableauCards.add(createCardView(savedStates.get(i)));
            stockCards = new ArrayList<>(tableauCards);
        }
        postUiUpdate(Constants.UI_DELAY, true);

        long timePerCard = (long) speed;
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
        } else if (GamePreferences.isThreeWinStreak()) {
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
        if (!GamePreferences.isDrawThreeEnabled()) {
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

    private void saveCardState() {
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
}
