package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.ArrayList;
import java.util.HashMap;
import app.storage.AnimationCallback;
import storage.Card;
import app.storage.Constants;
import dialogs.NewAnimationDialog;
import dialogs.WinningDealDialog;
import timer.Scheduler;
import utility.ResultCallback;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    // The card height keeps a 49:74 ratio to the card width.
    public static int cardHeight = (PlayingSolitaire.cardWidth = ScreenUtils.scaleToHeight(49)) * 74 / 49;
    public static boolean animating = false;
    ImageView stockView;
    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    ImageView wasteView3;
    ImageView wasteView2;
    ImageView wasteView;
    ImageView overlayView;
    ImageView backgroundView;
    NewAnimationDialog newAnimationDialog;
    WinningDealDialog winningDealDialog;
    Card currentCard;
    Scheduler autoHintRunner;
    Scheduler idleRunner;
    int stepCount = 0;
    boolean busy = false;
    int moveCount = 0;
    private boolean hintShown = false;
    public ArrayList<Card> stockCards = new ArrayList<>();
    public ArrayList<Card> wasteCards = new ArrayList<>();
    ArrayList<Card> selectedCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    boolean gameOver = false;
    boolean undoPending = false;
    boolean canRecycle = false;
    int columnIndex;
    int wasteCount;
    int touchOffset;
    final View.OnTouchListener cardTouchListener2;

    public class CardMove {
        private boolean selected = false;
        private Card card;
        private ArrayList<Card> cards;
        private ImageView imageView;

        public CardMove(Card card, ArrayList<Card> cards, boolean selected, ImageView imageView) {
            this.card = card;
            this.cards = cards;
            this.selected = selected;
            this.imageView = imageView;
        }

        public Card getCard() {
            return card;
        }

        public ArrayList<Card> getCards() {
            return cards;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public boolean isSelected() {
            return selected;
        }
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

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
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
                        PlayingSolitaire.this.wasteCards.get(PlayingSolitaire.this.wasteCards.size() - 1).setOnTouchListener(PlayingSolitaire.this.cardTouchListener2);
                    }
                    // Every stock card is kept face down and untouchable. Cards are drawn only by
                    // tapping the stock.
                    for (int i = 0; i < PlayingSolitaire.this.stockCards.size(); i++) {
                        PlayingSolitaire.this.stockCards.get(i).setIsOpen(false);
                        PlayingSolitaire.this.clearHintRunning();
                        PlayingSolitaire.this.stockCards.get(i).setOnTouchListener(null);
                    }
                    callback.onFinished();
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
    private int computeCardOffset(ArrayList<Card> pile) {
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
        measureLayout();
        float lastX = pile.get(pile.size() - 1).getX();
        float firstY = pile.get(0).getY() - this.moveCount;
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
    final void stopTimer2() {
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
    private void moveCardToFinal(final int duration, Card card, final ArrayList<Card> cards, ImageView targetView, final ImageView pileView, int position, ResultCallback callback) {
        incrementMoves();
        if (card.getRank() == 1) {
            // An emptied stock resets the idle timestamp. elapsedRealtime is not affected by
            // wall-clock changes.
            if (this.stockCards.size() == 0) {
                lastResumeTime = 350L;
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
            animations.setDuration((long) duration);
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
                    cards.get(cards.size() - 1).setOnTouchListener(this.cardTouchListener2);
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
                lastResumeTime = 350L;
                this.lastActionTime = SystemClock.elapsedRealtime();
            }
            Log.d("CheckForCardMoveToFinal", "CheckForValidMoveFinal(card, pos, listener)");
            float[] iconLocation = new float[]{targetView.getX(), targetView.getY()};
            card.bringToFront();
            AnimatorSet animations2 = new AnimatorSet();
            animations2.playTogether(ObjectAnimator.ofFloat(card, View.X, new float[]{iconLocation[0]}),
                    ObjectAnimator.ofFloat(card, View.Y, new float[]{iconLocation[1]}));
            animations2.setDuration((long) duration);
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
                    cards.get(cards.size() - 1).setOnTouchListener(this.cardTouchListener2);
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
        } else if (this.canRecycle) {
            arrangeCardsAnimated(duration, cards, pileView, false, false, 8582);
        }
        // Runs on every path, including when no move was made.
        refreshColumn(Constants.selectedColumn);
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
}
