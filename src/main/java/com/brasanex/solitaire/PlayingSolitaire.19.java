package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.AnimationCallback;
import app.storage.Constants;
import storage.Move;
import app.storage.PlayingCardView;
import dialogs.NewAnimationDialog;
import dialogs.WinningDealDialog;
import timing.Scheduler;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener{

    private final int cardBack;
    private boolean busy = false;
    private boolean autoCompleteDisabled = false;

    boolean gameOver = false;
    boolean animating4;
    int hintIndex;
    ArrayList<PlayingCardView> hintCards, animatedCards;
    int elapsedTicks;
    long startTime;
    long startTime2;

    /**
     * This is static, so it is shared by every instance of this class. It may be null, in which
     * case the delayed stack replays are skipped.
     */
    public static Scheduler uiHandler;

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    PlayingCardView draggedCard;
    PlayingCardView selectedCard;
    public static float cardAspectRatio = 0.6622F;

    public static int cardWidth = utility.ScreenUtils.scaleToHeight(49);
    /**
     * Multiplying before dividing keeps the integer ratio. For example, a width of 49 gives 74 and
     * a width of 98 gives 148.
     */
    public static int cardHeight = cardWidth * 74 / 49;
    public static int score = 0;
    NewAnimationDialog scoreTracker;
    Scheduler autoHintRunner;
    WinningDealDialog scoreKeeper;
    Scheduler callbackQueue;

    ImageView foundationView1;
    ImageView foundationView2;
    ImageView foundationView3;
    ImageView foundationView4;
    ImageView stockView;
    ImageView wasteView;
    CountDownTimer countDownTimer;
    int dealCount;
    ArrayList<String> cardCodes;
    int notchHeight = 0;
    ArrayList<Move> moveHistory = new ArrayList<>();
    /**
     * The animation code treats this as a queue: it replays from index 0 and removes index 0 when
     * a replay ends.
     */
    ArrayList<MoveRecord> undoStack = new ArrayList<>();
    ArrayList<PlayingCardView> selectedCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();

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
                // undoStack is left untouched.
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
                        // Both durations come from startTime, read as milliseconds.
                        aniSet.setDuration(startTime);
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
                                    // queue, so one stack move uses up exactly one undoStack
                                    // entry.
                                    if (finalI == refCard.size() - 1) {
                                        // Here undoStack works as a queue: the finished head is
                                        // removed and the new head is replayed with hintIndex
                                        // raised by one. When the queue is empty,
                                        // resetBoard(false) ends the sequence.
                                        if (undoStack.size() > 0) {
                                            undoStack.remove(0);
                                        }

                                        if (undoStack.size() > 0) {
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

                                                            moveRecordAt(undoStack.get(0), hintIndex);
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
                    aniSet.setDuration(startTime);
                    aniSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!animating4) {
                                if (draggedCard != null) {
                                    draggedCard.clearAnimation();
                                    draggedCard.setVisibility(View.INVISIBLE);
                                }

                                if (undoStack.size() > 0) {
                                    undoStack.remove(0);
                                }
                                if (undoStack.size() > 0) {
                                    if (!animating4) {
                                        hintIndex++;
                                        moveRecordAt(undoStack.get(0), hintIndex);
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

    private void autoMoveToFoundation(final AnimationCallback callback) {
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
        final int calcWidth = (int) (cards.get(cards.size() - 1).getX() - notchHeight);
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

    AdView adView;


    Vibrator vibrator;
    private void resetSound() {
        // stopTimer3 runs in both cases. Only when not busy is elapsedTicks scheduled to return to
        // 0 after 7000 ms.
        if (busy) {
            stopTimer3();
        } else {
            stopTimer3();
            // Each call builds a new Scheduler and replaces the previous reference.
            callbackQueue = new Scheduler(this, "soundResetHandler");
            // Reset the counter after seven seconds
            callbackQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    elapsedTicks = 0;
                }
            }, 7000);
        }
    }
    private void moveToFoundation(PlayingCardView card, ArrayList<PlayingCardView> upperCard, ImageView foundationPile, FoundationPile correctDefault) {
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
        refreshColumn(Constants.REFRESH_COLUMN);
    }

    private void animateCardStack(ArrayList<PlayingCardView> refCard, PlayingCardView card, ImageView view) {
        // Collect the open cards starting at the given card
        ArrayList<PlayingCardView> transArray = findPileOf(card, true);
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
                    aniSet.setDuration(startTime);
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
                                    if( undoStack.size()>0)
                                    undoStack.remove(0);

                                    if (undoStack.size() > 0) {
                                        if (!animating4) {
                                            hintIndex++;
                                            if (uiHandler != null) {
                                                uiHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The queue is read when the delayed task runs, not
                                                        // when it is posted, so its size is checked again at
                                                        // that point.
                                                        if( undoStack.size()>0)
                                                        moveRecordAt(undoStack.get(0), hintIndex);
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

}
