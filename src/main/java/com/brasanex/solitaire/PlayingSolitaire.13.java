package com.brasanex.solitaire;

import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import scheduling.Scheduler;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ScreenUtils;

/**
 * Game screen activity. It owns the stock, waste, foundation and tableau card lists and lays out
 * the board in a landscape arrangement.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener
{
    public static int cardWidth;
    /**
     * cardWidth is assigned inside this initializer, so both sizes come from one scaleToHeight(49)
     * call. Multiplying before dividing keeps the 49:74 ratio in integer math: a width of 98 gives
     * a height of 98*74/49 = 148.
     */
    public static int cardHeight = (cardWidth=ScreenUtils.scaleToHeight(49))*74/49;

    private static int baseDelay=100;
    /**
     * Static, so it is shared by every instance. When it is null, every deferred placement of card
     * spots and cards in setUpLayoutParams is skipped.
     */
    public static Scheduler uiHandler;

    ImageView overlayImageView;
    DailyChallengeDialog challengeDialog;
    AdView adView;
    PlayingCardView selectedCard;

    private boolean isPaused = false;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();


    /**
     * A pile may have no entry at all, so every lookup is null-checked. The last element of a list
     * is treated as the top card.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();


    private boolean autoCompleteDisabled = false;
    boolean stateFlag;


    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN;
    }
    public enum FoundationPile {
        ONE, TWO, THREE, FOUR;
    }


    /**
     * Sizes the board's containers, score bar, footer buttons and notification. It then defers
     * positioning of the card spots and cards until the handler runs, and toggles the score bar
     * against the footer.
     */
    private void setUpLayoutParams() {
        int height, width;
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so these containers fill their
        // parent.
        height=-1;
        width=-1;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        params.height = height;
        params.width = width;
        params.topMargin = 0;
        params.bottomMargin = 0;

        FrameLayout.LayoutParams params_empty_Inner =(FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        params_empty_Inner.height = height;
        params_empty_Inner.width = width;
        params_empty_Inner.topMargin = 0;
        params_empty_Inner.bottomMargin = 0;

        FrameLayout.LayoutParams params_animView = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
        params_animView.height = height;
        // Seven card widths, one per TableauColumn. The height stays at -1, so the view still
        // fills its parent vertically.
        width=(int)(cardWidth*7f);
        params_animView.width = width;
        params_animView.topMargin = (int)(0.5f*cardHeight);
        params_animView.bottomMargin = ScreenUtils.scaleToBase(25);
        FrameLayout.LayoutParams params_frm_CardArrange = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
        params_frm_CardArrange.height = -1;
        params_frm_CardArrange.width = -1;
        params_frm_CardArrange.topMargin = 0;
        params_frm_CardArrange.bottomMargin = 0;

        height = ScreenUtils.scaleToBase(30);

        FrameLayout.LayoutParams params_playingValue = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        params_playingValue.height = height;
        // Keeps a 485:30 aspect ratio. A height of 30 px gives a width of 485 px and a bottom
        // margin of 2 px.
        width = (485*height)/30;
        params_playingValue.width = width;
        params_playingValue.bottomMargin = (height*2)/30;
        params_playingValue.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        ((LinearLayout)findViewById(R.id.linScore)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)findViewById(R.id.linTime)).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)findViewById(R.id.linMoves)).setOrientation(LinearLayout.HORIZONTAL);
        height = ScreenUtils.scaleToBase(30);
        FrameLayout.LayoutParams params_playingValue_empty_Inner = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        params_playingValue_empty_Inner.height = height;
        width = (485*height)/30;
        params_playingValue_empty_Inner.width = width;
        params_playingValue_empty_Inner.bottomMargin = (height*2)/30;
        params_playingValue_empty_Inner.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

        height = ScreenUtils.scaleToBase(40);
        // Keeps a 151:40 ratio. A 40 px height gives a width of 151 and a bottom margin of 5.
        width = (151*height)/40;
        LinearLayout.LayoutParams params_autoComplete = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
        params_autoComplete.height = height;
        params_autoComplete.width = width;
        params_autoComplete.bottomMargin = (height*5)/40;
        ((TextView)findViewById(R.id.tvAutoComplete)).setTypeface(GamePreferences.getInstance().sfProFont);


        FrameLayout.LayoutParams params_banner = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        // Both banner containers are collapsed to zero height.
        height = 0;
        params_banner.height = height;
        FrameLayout.LayoutParams params_banner_Inner =(FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        params_banner_Inner.height = height;
        height = ScreenUtils.scaleToBase(20);
        // Separators are one twentieth as wide as they are tall. With integer division, any scaled
        // height below 20 gives a width of 0.
        width = (1*height)/20;
        LinearLayout.LayoutParams params_separatorHeader1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        params_separatorHeader1.height = height;
        params_separatorHeader1.width = width;
        height = ScreenUtils.scaleToBase(20);
        width = (1*height)/20;
        LinearLayout.LayoutParams params_separatorHeader2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        params_separatorHeader2.height = height;
        params_separatorHeader2.width = width;
        ((TextView)findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score));
        ((TextView)findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time));
        ((TextView)findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(20));
        ((TextView)findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView)findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves));
        ((TextView)findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView)findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView)findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(22));
        ((TextView)findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        height=ScreenUtils.scaleToBase(70);
        width = (385*height)/70;
        FrameLayout.LayoutParams params_footerMain = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        params_footerMain.height = height;
        params_footerMain.width = width;
        params_footerMain.bottomMargin = (2*height)/70;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator1 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        params_separator1.height = height;
        params_separator1.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator2 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        params_separator2.height = height;
        params_separator2.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator3 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        params_separator3.height = height;
        params_separator3.width = width;
        height = ScreenUtils.scaleToBase(35);
        width = (1 * height)/35;
        LinearLayout.LayoutParams params_separator4 = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        params_separator4.height = height;
        params_separator4.width = width;

        height = ScreenUtils.scaleToBase(34);
        // Footer buttons keep a 40:34 ratio. A 34 px height gives a width of 40.
        width =(40*height)/34;
        LinearLayout.LayoutParams params_setting = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        params_setting.height = height;
        params_setting.width = width;
        ((TextView)findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_theme = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
        params_theme.height = height;
        params_theme.width = width;
        ((TextView)findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_play = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        params_play.height = height;
        params_play.width = width;
        ((TextView)findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_hint = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        params_hint.height = height;
        params_hint.width = width;
        ((TextView)findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        height = ScreenUtils.scaleToBase(34);
        width =(40*height)/34;
        LinearLayout.LayoutParams params_undo = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        params_undo.width = height;
        params_undo.height = width;
        ((TextView)findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
        ((TextView)findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        applyLevelLayout();

        FrameLayout.LayoutParams param_notification = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        param_notification.width = ScreenUtils.scaleToBase(400);
        param_notification.bottomMargin = ScreenUtils.scaleToBase(75);
        TextView text = (TextView) findViewById(R.id.tvNotification);
        text.setPadding(0,ScreenUtils.scaleToBase(5), 0,ScreenUtils.scaleToBase(8));

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.scaleToBase(15));
        text.setTypeface(GamePreferences.getInstance().sfProFont);

        // Card spots are positioned once the layout has been measured.
        if(uiHandler !=null){
            // Runs 50 ms later on uiHandler, after the synchronous code below, including the
            // footer toggle and applyCardSpotTheme.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Throughout this block, x positions scale with refHeight and y positions with
                    // refWidth. All spots rely on that same pairing, so changing it for one spot
                    // misaligns it against the rest.
                    int refWidth = ScreenUtils.refWidth;
                    int refHeight = ScreenUtils.refHeight;

                    Log.d("HEIGHT_WIDTH","setUpLayout_RightHanded_Landscape: "+findViewById(R.id.frmInnerMain).getHeight()+" , "+findViewById(R.id.frmInnerMain).getWidth());

                    // The four ace spots form a column 1% of refHeight from the left edge. Their
                    // offsets of -1.56, -0.52, +0.52 and +1.56 card heights sit symmetrically
                    // around the vertical centre. That leaves a gap of 0.04 card height: about 6
                    // px when the card height is 148.
                    FrameLayout.LayoutParams param_ace1 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    param_ace1.width = cardWidth;
                    param_ace1.height = cardHeight;
                    findViewById(R.id.ivAce1).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce1).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.56f* cardHeight));
                    FrameLayout.LayoutParams param_ace2 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    param_ace2.width = cardWidth;
                    param_ace2.height = cardHeight;
                    findViewById(R.id.ivAce2).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce2).setY((0.5f*refWidth)-(0.5f* cardHeight)-(0.52f* cardHeight));
                    FrameLayout.LayoutParams param_ace3 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    param_ace3.width = cardWidth;
                    param_ace3.height = cardHeight;
                    findViewById(R.id.ivAce3).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce3).setY((0.5f*refWidth)-(0.5f* cardHeight)+(0.52f* cardHeight));

                    FrameLayout.LayoutParams param_ace4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    param_ace4.width = cardWidth;
                    param_ace4.height = cardHeight;
                    findViewById(R.id.ivAce4).setX(refHeight*0.01f);
                    findViewById(R.id.ivAce4).setY((0.5f*refWidth)-(0.5f* cardHeight)+(1.56f* cardHeight));
                    // This is queued only after the ace spots have been moved. The foundation
                    // cards therefore copy the new spot positions, not the previous ones.
                    if(uiHandler !=null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Every card of a pile is placed exactly on its ace spot, stacked.
                                // Piles with no entry are skipped.
                                for(FoundationPile pile: FoundationPile.values()) {
                                    if (foundations.get(pile) != null) {
                                        for (int i = 0; i < foundations.get(pile).size(); i++) {
                                            if(pile == FoundationPile.ONE) {
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if(pile == FoundationPile.TWO){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if(pile == FoundationPile.THREE){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if(pile == FoundationPile.FOUR){
                                                foundations.get(pile).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(pile).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                updateDisplay(false);
                                updateBoard(false);
                            }
                        },100);
                    }

                    FrameLayout.LayoutParams param_iv_bunch = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    param_iv_bunch.width = cardWidth;
                    param_iv_bunch.height = cardHeight;
                    // The stock spot's right edge sits at 99% of refHeight, mirroring the aces' 1%
                    // left margin. It is centred vertically.
                    findViewById(R.id.iv_bunch).setX(0.99f*refHeight-cardWidth);
                    findViewById(R.id.iv_bunch).setY((0.5f*refWidth)-(0.5f* cardHeight));
                     if(uiHandler !=null) {
                         uiHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 // All stock cards are stacked on the bunch spot. The bunch view
                                 // is then brought to the front so that it draws above them.
                                 for (int i = 0; i < stockCards.size(); i++) {
                                     stockCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                     stockCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                 }
                                 updateCardFaces(false, true);
                                 findViewById(R.id.iv_bunch).bringToFront();
                             }
                         }, 100);
                     }
                    // The three open spots fan leftward from the stock column in half-card-width
                    // steps, 1.3 card heights above the centre row. With refHeight 1000 and
                    // cardWidth 98, the stock x is 892, which gives open spots at 794, 843 and
                    // 892.
                    FrameLayout.LayoutParams param_iv_open_1 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    param_iv_open_1.width = cardWidth;
                    param_iv_open_1.height = cardHeight;
                    findViewById(R.id.iv_open_1).setX(0.99f*refHeight-cardWidth-cardWidth);
                    findViewById(R.id.iv_open_1).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));
                    FrameLayout.LayoutParams param_iv_open_2 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    param_iv_open_2.width = cardWidth;
                    param_iv_open_2.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX(0.99f*refHeight-cardWidth-0.5f* cardWidth);
                    findViewById(R.id.iv_open_2).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));
                    FrameLayout.LayoutParams param_iv_open_3 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    param_iv_open_3.width = cardWidth;
                    param_iv_open_3.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX(0.99f*refHeight-cardWidth);
                    findViewById(R.id.iv_open_3).setY((0.5f*refWidth)-(0.5f* cardHeight)-(1.3f* cardHeight));

                    // Midpoint between the right edge of the aces and the left edge of the first open card
                    float centerX=((refHeight*0.01f+cardWidth)+((0.99f*refHeight)-cardWidth-cardWidth))/2f;
                    // The seven blind-card spots sit 1% of refWidth from the top, 1.08 card widths
                    // apart, with the fourth centred on centerX. With refHeight 1000 and cardWidth
                    // 98, centerX is (108 + 794) / 2 = 451, so the fourth spot's x is 402.
                    FrameLayout.LayoutParams param_iv_blind_card_1 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    param_iv_blind_card_1.width = cardWidth;
                    param_iv_blind_card_1.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX(centerX-0.5f* cardWidth-(3.24f* cardWidth));
                    findViewById(R.id.ivBlindCard1).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    param_iv_blind_card_2.width = cardWidth;
                    param_iv_blind_card_2.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX(centerX-0.5f* cardWidth-(2.16f* cardWidth));
                    findViewById(R.id.ivBlindCard2).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_3 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    param_iv_blind_card_3.width = cardWidth;
                    param_iv_blind_card_3.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX(centerX-0.5f* cardWidth-(1.08f* cardWidth));
                    findViewById(R.id.ivBlindCard3).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    param_iv_blind_card_4.width = cardWidth;
                    param_iv_blind_card_4.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX(centerX-0.5f* cardWidth);
                    findViewById(R.id.ivBlindCard4).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_5 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    param_iv_blind_card_5.width = cardWidth;
                    param_iv_blind_card_5.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX(centerX-0.5f* cardWidth+(1.08f* cardWidth));
                    findViewById(R.id.ivBlindCard5).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_6 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    param_iv_blind_card_6.width = cardWidth;
                    param_iv_blind_card_6.height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX(centerX-0.5f* cardWidth+(2.16f* cardWidth));
                    findViewById(R.id.ivBlindCard6).setY(refWidth*0.01f);
                    FrameLayout.LayoutParams param_iv_blind_card_7 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    param_iv_blind_card_7.width = cardWidth;
                    param_iv_blind_card_7.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX(centerX-0.5f* cardWidth+(3.24f* cardWidth));
                    findViewById(R.id.ivBlindCard7).setY(refWidth*0.01f);
                }
            },50);

        }

        // The score bar and its empty counterpart are hidden whenever the footer is visible and
        // shown otherwise. The two are always switched together.
        if(findViewById(R.id.linFooter).getVisibility()==View.VISIBLE) {
            findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.GONE);
        }else{
            findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
            findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);
        }
        applyCardSpotTheme();
    }


    /**
     * Enters sticky immersive mode. The listener re-applies the flags whenever the system clears
     * FULLSCREEN, so the two flag sets must stay identical.
     */
    private void applySystemUiFlags() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so on older versions nothing
        // here runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window
                // extend into a cutout on the short edges.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    // Tableau piles are searched first; the waste and the foundation tops only when asked.
    private ArrayList<PlayingCardView> findPileContaining(PlayingCardView card, boolean checkFoundation) {
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    if (tableauPiles.get(column).get(i).toCodeString().equals(card.toCodeString()))
                        return tableauPiles.get(column);
                }
            }
        }
        // The whole waste is searched, but a foundation matches only on its top card. When
        // checkFoundation is false, neither is searched.
        if (checkFoundation) {
            for (int i = 0; i < wasteCards.size(); i++) {
                if (wasteCards.get(i).toCodeString().equals(card.toCodeString())) {
                    return wasteCards;
                }
            }
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(foundations.get(pile).size()-1).toCodeString().equals(card.toCodeString())) {
                    return foundations.get(pile);
                }
            }
        }
        return null;
    }
    private void refreshColumn(int column) {
        postUiUpdate(column, false);
    }
}
