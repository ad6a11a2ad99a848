package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.Card;
import app.storage.Constants;
import app.storage.ReplayStorage;
import dialogs.DailyChallengeDialog;
import dialogs.PlayPopupDialog;
import dialogs.WinningDealDialog;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

/**
 * Game screen holding the stock, the waste and four foundation piles. Draws, recycles and
 * foundation effects are all driven from here, and the view animations move the Card views
 * themselves.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    ImageView stockView;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    ImageView wasteView3;
    ImageView wasteView2;
    ImageView wasteView;

    PlayPopupDialog playPopupDialog;
    WinningDealDialog winningDealDialog;
    DailyChallengeDialog dailyChallengeDialog;
    Card activeCard;
    ArrayList<String> savedStates;

    int drawCount = 0;
    int drawCount2 = 1;
    private boolean animating2 = false;
    boolean animating4;
    int wasteCount;
    int hintCount = 0;

    public ArrayList<Card> stockCards = new ArrayList<>();
    public ArrayList<Card> wasteCards = new ArrayList<>();
    ArrayList<Card> cardList = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    boolean canRecycle = false;
    private boolean canMove;
    final View.OnTouchListener cardTouchListener2;

    /**
     * Static, so the value is shared by every instance of this activity and survives for as long
     * as the process does.
     */
    public static int score = 0;

    /**
     * Declaration order matches foundationView1 to foundationView4, and column indexes 0 to 3 in
     * animateToMatchingPile.
     */
    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    /**
     * Looks for a foundation entry whose code string equals the card's and starts the particle
     * effect on that pile's view. Returns true on the first match and false when none matches.
     * Index 0 of a pile is never compared, so a pile needs at least two entries before it can
     * match.
     */
    private boolean animateToMatchingPile(Card card, int col, ResultCallback callback) {
        // When canRecycle is set, only the pile chosen by col is searched (0 to ONE, 1 to TWO, 2
        // to THREE, 3 to FOUR). Any other col value finds nothing and returns false.
        if (canRecycle) {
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
                        stockView.setImageResource(GamePreferences.getThemeMode() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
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
                    // top card gets cardTouchListener2 back when it ends.
                    for (int i = 0; i < wasteCards.size(); i++) {
                        wasteCards.get(i).setOnTouchListener(null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    canMove = false;
                    if (wasteCards.size() > 0) {
                        wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener2);
                    }
                    refreshColumn(Constants.DEFAULT_COLUMN);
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
            if (!GamePreferences.isDrawThreeMode()) {
                // In one-card mode, every recycle costs 100.
                score = score - 100;

            } else {
                // In three-card mode, hintCount counts recycles, and only every third one costs 20
                // points.
                hintCount++;
                if (hintCount == 3) {
                    score = score - 20;
                    hintCount = 0;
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
                            refreshColumn(Constants.DEFAULT_COLUMN);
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
    private boolean canStackOnPile(Card card) {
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
            ArrayList<Card> threeMoveCards = new ArrayList<>();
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
                    stockView.setImageResource(GamePreferences.getThemeMode() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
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
                            wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener2);
                        }
                        canMove = false;
                        refreshColumn(Constants.DEFAULT_COLUMN);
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
                    stockView.setImageResource(GamePreferences.getThemeMode() == 0 ? R.drawable.iv_bunch_base_white : R.drawable.iv_bunch_base_black);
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
                        wasteCards.get(wasteCards.size() - 1).setOnTouchListener(cardTouchListener2);
                        canMove = false;
                        refreshColumn(Constants.DEFAULT_COLUMN);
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
                            refreshColumn(Constants.DEFAULT_COLUMN);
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
    private void saveGame() {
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
}
