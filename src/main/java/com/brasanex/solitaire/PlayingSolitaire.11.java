package com.brasanex.solitaire;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.Scheduler;
import storage.Card;
import dialogs.DailyChallengeDialog;
import utility.GamePreferences;
import utility.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    /**
     * Static and nullable; when it is null, all pile and card positioning in applyLayoutSizes is
     * skipped.
     */
    public static Scheduler uiHandler;

    public static int cardWidth = ScreenUtils.scaleToHeight(49);
    /**
     * Integer maths, truncated: a width of 49 gives 74, a width of 100 gives 151. cardWidth must
     * be initialised first, since static fields initialise in text order.
     */
    public static int cardHeight = cardWidth * 74 / 49; // 74 : 49 card ratio

    private static int baseDelay = 100;

    ImageView stockView;
    ImageView foundationView1, foundationView2, foundationView3, foundationView4;

    ImageView blindCardView2;

    DailyChallengeDialog dailyChallengeDialog;

    CountDownTimer timer;

    boolean autoCompleteStopped = false;

    int moveCount = 0;

    boolean isDealing = false;
    private boolean isPaused = false;
    private boolean animating5 = false;
    private long foundationScoreOf = 10000;

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    public ArrayList<Card> stockCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<Card>> foundations = new HashMap<>();
    HashMap<Pile, ArrayList<Card>> tableauPiles = new HashMap<>();

    /**
     * Static, so the score is shared by every instance of this activity and outlives any one of
     * them within the process.
     */
    public static int score = 0;
    private boolean autoCompleteDisabled = false;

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
                    final int height = ScreenUtils.refHeight;
                    final int width = ScreenUtils.refWidth;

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
    private ImageView findFoundationView(Card card) {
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

    long startTime;

    private void startCountdown() {
        // No countdown is created while cards are being dealt or once auto-complete has been
        // stopped. A call in either state does nothing and leaves the timer field as it was.
        if (!isDealing && !autoCompleteStopped) {
            // The timer runs for whatever foundationScoreOf still holds, not for a fixed span. A
            // countdown cancelled by pause or animation therefore resumes from its last tick
            // instead of restarting. It starts at 10000 ms and ticks once a second.
            timer = new CountDownTimer(foundationScoreOf, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Pause and animation are only noticed on a tick, so the countdown can run up
                    // to a second past the moment either flag is set. The remaining time is stored
                    // only while running: a tick reporting 6000 followed by a pause leaves 6000 ms
                    // for the next start.
                    if (!isPaused && !animating5) {
                        foundationScoreOf = millisUntilFinished;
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
                for (Card card : foundations.get(foundationPile)) {
                    card.setOnTouchListener(enable ? cardTouchListener2 : null);
                }
            }
        }
    }

    final View.OnTouchListener cardTouchListener2;

}
