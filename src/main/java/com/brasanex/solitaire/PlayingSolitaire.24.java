package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import scheduling.Scheduler;
import com.google.android.gms.ads.AdView;

import app.storage.PlayingCardView;
import app.storage.AnimationCallback;
import app.storage.Move;
import app.storage.Constants;
import dialogs.DailyChallengeDialog;
import dialogs.WinningDealDialog;
import dialogs.NewAnimationDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import utility.GamePreferences;
import utility.ResultCallback;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    //track score
    public static int score = 0;
    public static int moves = 0;
    boolean animating3 = false;
    boolean isDealing = false;
    int hintIndex2;
    int hintCount = 0;
    private final int cardMarginY;
    private int columnIndex;
    private int cardIndex;
    private long gameStartTime;
    DailyChallengeDialog dailyChallengeDialog;
    private boolean isPaused = false;
    public static Scheduler uiHandler;
    ArrayList<Move> moveHistory = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    ArrayList<PlayingCardView> tableauCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    WinningDealDialog scoreKeeper;
    NewAnimationDialog scoreTracker;
    ImageView wasteView3;
    ImageView wasteView, wasteView2;
    boolean autoCompleteDisabled = true;

    int highlightIndex;

    /**
     * Keys of the foundations map. A missing key and an empty list both mean an empty pile.
     */
    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    ImageView foundationView;

    ImageView stockView;
    AdView adView;
    int gameMode2;

    ArrayList<PlayingCardView> animatedCards;
    boolean gameOver, gameStarted2, canRedo, hasNotification, animating4;

    final View.OnTouchListener cardTouchListener2;

    /**
     * Cards recorded in the latest O-to-F move are carried from the foundations back onto the
     * waste, one animation per card, and each is removed from its foundation pile.
     */
    private void moveCardsToFoundation(AnimationCallback animationCallback) {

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
                            wasteCards.get(i).setOnTouchListener(cardTouchListener2);

                        } else {
                            wasteCards.get(i).setIsOpen(true);
                        }
                    }

                    // This runs once for each moved card, not once per move.
                    Scheduler.release();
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
            postUiUpdate(Constants.DEAL,true);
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
    private void moveToFoundation(int i, PlayingCardView playingCardView, ResultCallback resultCallback) {
        //moving card to foundation from foundation
        Log.d("FoundationToFoundation"," < ========== > ");
        Log.d("FoundationToFoundation","card -->"+playingCardView );
        if (playingCardView.getRank() == 1) {
            // Touch stays off until the move animation ends and turns it back on.
            setCardsTouchable(false); //disable touchable property from views

            ArrayList<PlayingCardView> foundationCardArray = findFoundationCards(playingCardView);
            // This is looked up before the ace is removed, so it names the pile the ace is
            // leaving.
            FoundationPile findFoundationCard = findFoundation(playingCardView);



            Log.d("FoundationToFoundation","Array ---> "+foundationCardArray.toString() );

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
    private void dispatchCardMove(AnimationCallback animationCallback) {

        if (GamePreferences.isDrawThree()) {
           if (moveHistory.get(moveHistory.size() - 1).getTo().equals("O")) {
                animateReturnCards(animationCallback);
            }
        }
        if (GamePreferences.isDrawThree()) {
           if (moveHistory.get(moveHistory.size() - 1).getTo().equals("D")) {
                recycleWaste2(animationCallback);
                return;
            }
        }
        if (moveHistory.get(moveHistory.size() - 1).getTo().equals("D")) {
            recycleWaste2(animationCallback);

        } else if (!GamePreferences.isDrawThree() && (moveHistory.get(moveHistory.size() - 1).getTo().equals("O"))) {
            recycleWaste(animationCallback);

        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("O")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            moveWasteToColumn(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("B")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            redoMove(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("B")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            autoMoveToFoundation(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("O")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            moveCardsToFoundation(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("B"))) {

            autoMoveToFoundation2(animationCallback);
        }  else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).isByUsingMagicStick() == true)) {

            moveFoundationCardsToColumns(animationCallback);
        } else if ((moveHistory.get(moveHistory.size() - 1).getFrom().equals("F")) && (moveHistory.get(moveHistory.size() - 1).getTo().equals("F"))) {

            autoCompleteMoves(animationCallback);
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
        if (GamePreferences.getCardSpotTheme() == 0) {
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
        GamePreferences.setPortraitBackground(
                encodeImageToBase64(getResources().getIdentifier(
                        "protrait_background_1", "drawable", getPackageName())),
                true);
        GamePreferences.setBackgroundIndex(1, true);
        GamePreferences.setLandscapeBackground(
                encodeImageToBase64(getResources().getIdentifier(
                        "landscap_background_1", "drawable", getPackageName())),
                true);
        GamePreferences.setSmallBackgroundName("background_small_1");
    }

    void saveDefaultBlindCard() {
        GamePreferences.setBlindCardIndex(1,true);
        GamePreferences.setBlindCardName("iv_blind_card_1");
    }

    void saveDefaultBunch() {
        GamePreferences.setBunchIndex(1);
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




}
