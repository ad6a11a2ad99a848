package com.brasanex.solitaire;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import scheduler.Scheduler;
import com.google.android.gms.ads.AdSize;

import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    private static int baseDelay = 100;
    /**
     * This is static and shared by every instance. The layout code does nothing delayed when it is
     * null.
     */
    public static Scheduler uiHandler;
    public static int cardWidth = ScreenUtils.scaleToHeight(49);
    /**
     * This is integer math in the 49:74 card ratio. For example, cardWidth 98 gives 98 * 74 / 49 =
     * 148. Both static values are computed once when the class loads, using ScreenUtils at that
     * moment.
     */
    public static int cardHeight = ((cardWidth * 74) / 49);
    ImageView blindCardView2;
    DailyChallengeDialog dailyChallengeDialog;
    private boolean isPaused = false;
    /**
     * The cards in the stock. They are all stacked on the iv_bunch slot once the layout is done.
     */
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    /**
     * these are the foundations that being invoked in the game
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();

    /**
     * The cards of each tableau column, keyed by column.
     */
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();


    private boolean autoCompleteDisabled = false;

    /**
     * Foundation Piles
     */
    public static enum FoundationPile {
        /**
         * Each value matches one foundation slot, ivAce1 to ivAce4, in this order.
         */
        ONE, TWO, THREE, FOUR;
    }

    /**
     * Sizes the header, footer, buttons, separators and text from the scaled screen height. Card
     * slots and cards are positioned later, on uiHandler.
     */
    private void setUpLayout2(boolean shouldAnimate) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = ScreenUtils.scaleToHeight(65);
        // The bottom margin equals the banner ad height in pixels, so the play area ends above the
        // ad.
        layoutParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.topMargin = ScreenUtils.scaleToHeight(65);
        layoutParams2.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
        layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The path animation area starts 2.5 card heights down. For example, with cardHeight 148
        // that is 370.
        layoutParams3.topMargin = (int) (cardHeight * 2.5f);
        layoutParams3.bottomMargin = ScreenUtils.scaleToHeight(85);

        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
        layoutParams4.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The arrange area starts 1.38 card heights down, below the top row of slots. For example,
        // with cardHeight 148 that is 204 after the int cast.
        layoutParams4.topMargin = (int) (cardHeight * 1.38f);
        layoutParams4.bottomMargin = ScreenUtils.scaleToHeight(85);


        int autoCompleteWidth = ScreenUtils.scaleToHeight(189);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
        layoutParams5.width = autoCompleteWidth;
        // This keeps the 189:50 button shape with a 5/189 gap. For example, width 378 gives height
        // 100 and a margin of 10.
        layoutParams5.height = ((autoCompleteWidth * 50) / 189);
        layoutParams5.bottomMargin = ((autoCompleteWidth * 5) / 189);

        FrameLayout.LayoutParams layoutParamsbnner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        layoutParamsbnner.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams layoutParamsbnHEmner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        layoutParamsbnHEmner.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());


        int playingValueWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutparamsPV = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        layoutparamsPV.width = playingValueWidth;
        // This keeps the 385:60 header shape. For example, width 770 gives height 120.
        layoutparamsPV.height = ((playingValueWidth * 60) / 385);
        layoutparamsPV.topMargin = ScreenUtils.scaleToHeight(5);
        layoutparamsPV.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((LinearLayout) findViewById(R.id.linScore)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) findViewById(R.id.linTime)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) findViewById(R.id.linMoves)).setOrientation(LinearLayout.VERTICAL);

        int playingValueEmptyWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutparamsPVE = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        layoutparamsPVE.width = playingValueEmptyWidth;
        layoutparamsPVE.height = ((playingValueEmptyWidth * 60) / 385);
        layoutparamsPVE.topMargin = ScreenUtils.scaleToHeight(5);
        layoutparamsPVE.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        int separatorHeader1Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        layoutParams6.width = separatorHeader1Width;
        // Header separators are 45 times their width tall, so they scale with it. For example,
        // width 2 gives 90.
        layoutParams6.height = (45 * separatorHeader1Width);

        int separatorHeader2Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        layoutParams7.width = separatorHeader2Width;
        layoutParams7.height = (45 * separatorHeader2Width);


        ((TextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score1));

        ((TextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time1));

        ((TextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(20)));
        ((TextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves1));

        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(22)));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int footerWidth = ScreenUtils.scaleToHeight(385);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        layoutParams8.width = footerWidth;
        // This keeps the 385:70 footer shape with a bottom gap of 10/385. For example, width 770
        // gives height 140 and a margin of 20.
        layoutParams8.height = ((footerWidth * 70) / 385);
        layoutParams8.bottomMargin = ((footerWidth * 10) / 385);


        int separatorFooter1Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        layoutParams9.width = separatorFooter1Width;
        // Footer separators are 35 times their width tall.
        layoutParams9.height = (35 * separatorFooter1Width);

        int separatorFooter2Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        layoutParams10.width = separatorFooter2Width;
        layoutParams10.height = (35 * separatorFooter2Width);

        int separatorFooter3Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        layoutParams11.width = separatorFooter3Width;
        layoutParams11.height = (35 * separatorFooter3Width);

        int separatorFooter4Width = ScreenUtils.scaleToHeight(1);
        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        layoutParams12.width = separatorFooter4Width;
        layoutParams12.height = (35 * separatorFooter4Width);

        int settingButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        layoutParams13.width = settingButtonWidth;
        // This keeps the footer buttons at 40:34. For example, width 80 gives height 68.
        layoutParams13.height = ((settingButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        int themeButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
        layoutParams14.width = themeButtonWidth;
        layoutParams14.height = ((themeButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int playButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        layoutParams15.width = playButtonWidth;
        layoutParams15.height = ((playButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        int hintButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        layoutParams16.width = hintButtonWidth;
        layoutParams16.height = ((hintButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        int undoButtonWidth = ScreenUtils.scaleToHeight(40);
        LinearLayout.LayoutParams layoutParams17 = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        layoutParams17.width = undoButtonWidth;
        layoutParams17.height = ((undoButtonWidth * 34) / 40);


        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenUtils.scaleToHeight(15)));
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        adjustLevelLayout();

        FrameLayout.LayoutParams layoutParams18 = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        // The notification width is ScreenUtils.screenHeight minus a fixed 60 px, which is not
        // scaled.
        layoutParams18.width = (ScreenUtils.screenHeight - 60);
        layoutParams18.bottomMargin = ScreenUtils.scaleToHeight(90);

        TextView tvNotification = (TextView) findViewById(R.id.tvNotification);
        tvNotification.setPadding(0, ScreenUtils.scaleToHeight(5), 0, ScreenUtils.scaleToHeight(8));
        tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(15));
        tvNotification.setTypeface(GamePreferences.getInstance().sfProFont);

        if (uiHandler != null)
        {
            // Runs 50 ms later, after the layout params above are applied. Every slot is then
            // placed from the same height and width, so the cards posted below land on those
            // slots. Nothing on the board is positioned at all when uiHandler is null.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The board height is ScreenUtils.screenWidth minus the scaled 65 header and
                    // the banner height, and the width is ScreenUtils.screenHeight. Every x and y
                    // below is a fraction of these two values.
                    int height = ScreenUtils.screenWidth - (ScreenUtils.scaleToHeight(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));
                    int width = ScreenUtils.screenHeight;

                    Log.d("HEIGHT_WIDTH", "setUpLayout_RightHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , " + findViewById(R.id.frmInnerMain).getWidth());

                    FrameLayout.LayoutParams layoutParams19 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    layoutParams19.width = cardWidth;
                    layoutParams19.height = cardHeight;
                    // Subtracting half a card centres the card on that fraction of the width. For
                    // example, with width 1080 and cardWidth 98: 0.08 * 1080 - 49 = 37.4.
                    findViewById(R.id.ivAce1).setX((width * 0.08f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce1).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams20 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    layoutParams20.width = cardWidth;
                    layoutParams20.height = cardHeight;
                    findViewById(R.id.ivAce2).setX((width * 0.22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce2).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams21 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    layoutParams21.width = cardWidth;
                    layoutParams21.height = cardHeight;
                    findViewById(R.id.ivAce3).setX((width * 0.36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce3).setY(height * 0.02f);

                    FrameLayout.LayoutParams layoutParams22 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    layoutParams22.width = cardWidth;
                    layoutParams22.height = cardHeight;
                    findViewById(R.id.ivAce4).setX((width * 0.50f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce4).setY(height * 0.02f);

                    // uiHandler is static and is checked again here, because it may have become
                    // null during the 50 ms wait.
                    if (uiHandler != null)
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // FoundationPile ONE to FOUR map to ivAce1 to ivAce4. Every card
                                // in a pile sits at the same spot, with the top card drawn on the
                                // others. A pile that has no list in the map is skipped.
                                for (FoundationPile key : FoundationPile.values()) {
                                    if (foundations.get(key) != null) {
                                        for (int i = 0; i < foundations.get(key).size(); i++) {
                                            if (key == FoundationPile.ONE) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce1).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce1).getY()));
                                            } else if (key == FoundationPile.TWO) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce2).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce2).getY()));
                                            } else if (key == FoundationPile.THREE) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce3).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce3).getY()));
                                            } else if (key == FoundationPile.FOUR) {
                                                foundations.get(key).get(i).setX((findViewById(R.id.ivAce4).getX()));
                                                foundations.get(key).get(i).setY((findViewById(R.id.ivAce4).getY()));
                                            }
                                        }
                                    }
                                }

                                updateDisplay(false);
                                updateBoard(false);
                            }
                        }, 20);


                    FrameLayout.LayoutParams layoutParams23 = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    layoutParams23.width = cardWidth;
                    layoutParams23.height = cardHeight;
                    // The stock slot shares the 0.92 column with ivBlindCard7, one row higher.
                    findViewById(R.id.iv_bunch).setX((width * 0.92f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_bunch).setY(height * 0.02f);
                    if (uiHandler != null)
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stockCards.size(); i++) {
                                    stockCards.get(i).setX((findViewById(R.id.iv_bunch).getX()));
                                    stockCards.get(i).setY((findViewById(R.id.iv_bunch).getY()));
                                }
                                updateCardFaces(false, true);
                                // Keeps the iv_bunch slot drawn above the stock cards that were
                                // just stacked onto it.
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100);

                    FrameLayout.LayoutParams layoutParams28 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    layoutParams28.width = cardWidth;
                    layoutParams28.height = cardHeight;
                    // The open slots are spaced 0.07 of the width apart, half the 0.14 column
                    // step. They sit at 0.64, 0.71 and 0.78, so they overlap partly.
                    findViewById(R.id.iv_open_1).setX((width * 0.64f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_1).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams29 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    layoutParams29.width = cardWidth;
                    layoutParams29.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX((width * 0.71f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_2).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams30 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    layoutParams30.width = cardWidth;
                    layoutParams30.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX((width * 0.78f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_3).setY(height * 0.02f);


                    FrameLayout.LayoutParams layoutParams31 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    layoutParams31.width = cardWidth;
                    layoutParams31.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX((width * 0.08f) - (cardWidth / 2.0f));
                    // The blind row starts 1.2 card heights below the top row, which leaves a gap
                    // of 0.2 card height. For example, with cardHeight 148 and height 1000: 20 +
                    // 177.6 = 197.6.
                    findViewById(R.id.ivBlindCard1).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams32 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    layoutParams32.width = cardWidth;
                    layoutParams32.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX((width * 0.22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard2).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams33 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    layoutParams33.width = cardWidth;
                    layoutParams33.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX((width * 0.36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard3).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams34 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    layoutParams34.width = cardWidth;
                    layoutParams34.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX((width * 0.5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard4).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams35 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    layoutParams35.width = cardWidth;
                    layoutParams35.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX((width * 0.64f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard5).setY((height * 0.02f + (cardHeight * 1.2f)));


                    FrameLayout.LayoutParams layoutParams36 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    layoutParams36.width = cardWidth;
                    layoutParams36.height = cardHeight;
                    // The seven blind cards sit at 0.08 to 0.92 in steps of 0.14. Cards 5 and 6
                    // are 0.14 apart at 0.64 and 0.78, like the rest.
                    findViewById(R.id.ivBlindCard6).setX((width * 0.78f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard6).setY((height * 0.02f + (cardHeight * 1.2f)));

                    FrameLayout.LayoutParams layoutParams37 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    layoutParams37.width = cardWidth;
                    layoutParams37.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX((width * 0.92f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard7).setY((height * 0.02f + (cardHeight * 1.2f)));

                }
            }, 50);

        }


        // The header and footer slide-in runs only when shouldAnimate is false. When it is true,
        // their visibility is left as the layout set it.
        if (!shouldAnimate) {

            Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
            aniFade.setInterpolator(new LinearInterpolator());
            aniFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The score header becomes visible only as its slide starts, so it never shows
                    // in its final place first.
                    findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
                    findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            findViewById(R.id.linPlayingValue).startAnimation(aniFade);

            Animation aniFade2 = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
            aniFade2.setInterpolator(new LinearInterpolator());

            // The footer is made visible just before its slide starts, not in a listener.
            findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
            findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);

            findViewById(R.id.linFooter).startAnimation(aniFade2);

        }

        // Runs right away, before the delayed placements above have fired.
        applyCardSpotTheme();

    }

}
