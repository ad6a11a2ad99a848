package com.brasanex.solitaire;
import android.animation.AnimatorSet;
import android.content.IntentSender;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.storage.PlayingCardView;
import dialogs.ResetConfirmDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ResultCallback;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {

    public static boolean autoPlay = false;
    private static int baseDelay = 100;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<PlayingCardView>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<PlayingCardView>();
    ArrayList<MoveRecord> undoStack = new ArrayList<MoveRecord>();
    ArrayList<FrameLayout> hintLayouts;
    ArrayList<AnimatorSet> animatorSets;
    ArrayList<PlayingCardView> cardsInMotion;
    CountDownTimer timer;
    AdView adView;
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    ArrayList<PlayingCardView> hintCards;
    /**
     * Static, so the value outlives the activity and any new game must reset it explicitly.
     */
    public static int score = 0;
    boolean animating4;
    int hintIndex, hintCount2;
    boolean autoCompleteFlag;
    int drawCount2 = 1;
    private final com.google.android.play.core.install.b_2 updateListener;
    private h.a.a.d.a.a.b_2 appUpdateManager;
    private boolean busy = false;
    boolean autoCompleteStopped = false;
    ResetConfirmDialog adLoader;
    private String[] cardNames;
    boolean isDealing = false;
    int hintCount = 0;
    private boolean isPaused = false;
    private boolean animating5 = false;
    long elapsedMillis = 0;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread here.
     */
    Handler handler = new Handler();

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

        hintCount2 = 0;


        hintCount2 = undoStack.size();
        if (hintCount2 > 0) {
            Log.d("getAutoHint", "HintDataSize > 0");
            hintIndex++;
            if (undoStack.get(0).getCard2() != null) {
                Log.d("getAutoHint", "HintData.get(0).getCard() != null");
                Log.d("getAutoHint", "getCard() -- " + undoStack.get(0).getCard2().toString());
                Log.d("getAutoHint", "getCardArray() -- " + undoStack.get(0).getCards().toString());

                PlayingCardView endCard = undoStack.get(0).getCard2();
                ArrayList<PlayingCardView> sourceArray = findSourceCards(endCard, true);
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
                String string2 = string + getCardRankName(undoStack.get(0).getCard2());

                String string3 = " " + getResources().getString(R.string.to_the) + " ";
                String string4 = string3 + (undoStack.get(0).getCards() != null || undoStack.get(0).getCards().size() <= 0 ? getResources().getString(R.string.tableau) : getCardRankName(undoStack.get(0).getCards().get(undoStack.get(0).getCards().size() - 1)));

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

                Log.d("getAutoHint", "getCardArray() -- " + undoStack.get(0).getCards().toString());
                Log.d("getAutoHint", "getIsCardOfAce() -- " + undoStack.get(0).isFaceUp());


                // With no single card, the record names a pile, and the card to move is that
                // pile's top card.
                PlayingCardView myCard2 = undoStack.get(0).getCards().get(undoStack.get(0).getCards().size() - 1);
                markHintSource(myCard2);
                myCard2.startGlowAnimation();
                cardsInMotion.add(myCard2);

                String string = getResources().getString(R.string.move_the) + " ";
                String string2 = string + getCardRankName(undoStack.get(0).getCards().get(undoStack.get(0).getCards().size() - 1));


                String string3 = " " + getResources().getString(R.string.to_the) + " ";
                // && binds tighter than ||. The target reads "foundation" when the record is an
                // ace, or when the top card is not a king; otherwise it reads "tableau".
                String string4 = string3 + (undoStack.get(0).isFaceUp() || undoStack.get(0).getCards() != null && undoStack.get(0).getCards().size() > 0 && undoStack.get(0).getCards().get(undoStack.get(0).getCards().size() - 1).getRank() != 13 ? getResources().getString(R.string.foundation) : getResources().getString(R.string.tableau));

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
                if (GamePreferences.isDrawThree()) {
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
                    if (GamePreferences.isDrawThree()) {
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
                    if (GamePreferences.isDrawThree()) {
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
                    if (GamePreferences.isDrawThree()) {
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
     * values() order fixes the scan order, so lower columns are hinted before higher ones.
     */
    public enum TableauColumn {

        ONE,

        TWO,

        THREE,

        FOUR,

        FIVE,

        SIX,

        SEVEN,

    }

    public enum FoundationPile {

        ONE,

        TWO,

        THREE,

        FOUR,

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
    final void postUiUpdate(int score, boolean animated) {
        runOnUiThread(new SaveGameTask(this, score, animated));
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

    private void unregisterUpdates() {
        this.appUpdateManager.a();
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
     * Appends hint records to undoStack in priority order. computeAutoHint shows only entry 0, so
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
                    undoStack.add(new MoveRecord(null, tableauPiles.get(column), true, null));
                }
            }

        }
        for (int i = 0; i < wasteCards.size(); i++) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 1) {
                undoStack.add(new MoveRecord(null, wasteCards, true, null));
                break;
            }
        }
        for (TableauColumn column : TableauColumn.values()) {

            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
                if (canPlaceOnAnyFoundation(tableauPiles.get(column).get(tableauPiles.get(column).size() - 1))) {
                    // Only the first column whose top card fits a foundation is recorded.
                    undoStack.add(new MoveRecord(null, tableauPiles.get(column), false, null));
                    break;
                }
            }

        }

        if (wasteCards.size() > 0) {
            if (canPlaceOnAnyFoundation(wasteCards.get(wasteCards.size() - 1))) {
                undoStack.add(new MoveRecord(null, wasteCards, false, null));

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
                                                undoStack.add(new MoveRecord(card, tableauPiles.get(p), false, null));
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
                                            undoStack.add(new MoveRecord(card, tableauPiles.get(p), false, null));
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
                            undoStack.add(new MoveRecord(card, tableauPiles.get(column), false, null));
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


                    undoStack.add(new MoveRecord(null, mTempCol, false, findPileImage(mTempCol)));

                }

            }

        }

        // A king on top of the waste is offered only the first empty column.
        if (wasteCards.size() > 0) {
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 13) {
                for (TableauColumn column : TableauColumn.values()) {
                    if (tableauPiles.get(column) != null && tableauPiles.get(column).size() == 0) {

                        undoStack.add(new MoveRecord(wasteCards.get(wasteCards.size() - 1), tableauPiles.get(column), false, getColumnView(column)));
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
            if (GamePreferences.isDrawThree()) {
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
                if (GamePreferences.isDrawThree()) {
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
                if (GamePreferences.isDrawThree()) {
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
                if (GamePreferences.isDrawThree()) {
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

                                                            undoStack.add(new MoveRecord(mCard, tableauPiles.get(columnUsed), false, getColumnView(columnUsed)));
                                                            break columns;
                                                        } else {
                                                            if (!tableauPiles.get(p).get(j - 1).getisOpen()) {
                                                                undoStack.add(new MoveRecord(mCard, tableauPiles.get(columnUsed), false, getColumnView(columnUsed)));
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

            undoStack.clear();
            undoStack = new ArrayList<>();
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
            appUpdateManager = h.a.a.d.a.a.c_2.a(this);
            appUpdateManager.b().d(new h.a.a.d.a.e.c_2<h.a.a.d.a.a.a>() {
                @Override
                public void onSuccess(h.a.a.d.a.a.a appUpdateInfo) {
                    Log.d("inappupdate", "onSuccess: " + appUpdateInfo.c());
                    if (appUpdateInfo.c() == 2) {
                        if (appUpdateInfo.a(0)) {
                            try {
                                appUpdateManager.d(appUpdateInfo, 0, PlayingSolitaire.this, baseDelay);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).b(new h.a.a.d.a.e.b_2() {
                @Override

                public void onFailure(Exception e) {
                    Log.d("inappupdate", "onFailure: " + e.getMessage());
                }
            });

            appUpdateManager.c(updateListener);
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

        public PlayingCardView getCard2() {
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

}
