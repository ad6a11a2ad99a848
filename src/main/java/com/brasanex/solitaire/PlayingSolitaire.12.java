package com.brasanex.solitaire;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.ChallengeDayJson;
import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;
import scheduling.Scheduler;
import com.google.android.gms.ads.AdSize;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

/**
 * Lays out the solitaire board, positions piles relative to the screen size, and handles card
 * flips, foundation lookup and challenge-date saving.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener{
	private boolean isPaused = false;
	
	public static int cardWidth, cardHeight;
	CountDownTimer timer;
	public static Scheduler uiHandler;

	private static int baseDelay = 100;

	public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
	/**
	 * A pile may have no entry here. Readers check for null before using the list.
	 */
	HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
	HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
	private boolean autoCompleteDisabled=false;
	ImageView foundationView1, foundationView2, foundationView3, foundationView4;
	ImageView blindCardView2;

	DailyChallengeDialog dailyChallengeDialog;
	long timeMillis;
	int counter;

	public enum FoundationPile
	{
		ONE,
		TWO,
		THREE,
		FOUR
	}
	static
	{
		// The sizes are computed once, when the class loads. Both are ints, and later layout reads
		// them as-is.
		cardWidth= (int) ScreenUtils.scaleToHeight(49);
		// This keeps the 49:74 card ratio. The multiply comes before the integer divide, so only
		// the final result truncates: 98*74/49 = 148.
		cardHeight= cardWidth*74/49;
	}
	
	private void setUpLayout(boolean animate)
	{
		FrameLayout.LayoutParams inner_rel_lay_param3 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
		inner_rel_lay_param3.height = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.width = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.topMargin = (int) ScreenUtils.scaleToHeight(65);
		// The bottom margin equals the banner ad height, so the play area ends above the banner.
		// The 65-unit top margin leaves room for the header.
		inner_rel_lay_param3.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		inner_rel_lay_param3 = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
		inner_rel_lay_param3.height = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.width = FrameLayout.LayoutParams.MATCH_PARENT;
		inner_rel_lay_param3.topMargin = (int) ScreenUtils.scaleToHeight(65);
		inner_rel_lay_param3.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		FrameLayout.LayoutParams top_img_lay_par = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
		top_img_lay_par.height = FrameLayout.LayoutParams.MATCH_PARENT;
		top_img_lay_par.width = FrameLayout.LayoutParams.MATCH_PARENT;
		// The margin is measured in card heights (2.5 here, 1.38 for frmCardArrange), so it
		// follows cardHeight.
		top_img_lay_par.topMargin =(int) (cardHeight*2.5f);
		top_img_lay_par.bottomMargin = (int) ScreenUtils.scaleToHeight(85);


		FrameLayout.LayoutParams iv_cards_lay_par = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
		iv_cards_lay_par.height = FrameLayout.LayoutParams.MATCH_PARENT;
		iv_cards_lay_par.width = FrameLayout.LayoutParams.MATCH_PARENT;
		iv_cards_lay_par.topMargin =(int) (cardHeight*1.38f);
		iv_cards_lay_par.bottomMargin = (int) ScreenUtils.scaleToHeight(85);

		int ivAutoCols = (int) ScreenUtils.scaleToHeight(189);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
		lp1.width = ivAutoCols;
		// Height and bottom margin keep the 189:50:5 proportions. At a width of 189 this gives a
		// height of 50 and a margin of 5.
		lp1.height = (int) (ivAutoCols*50/189f);
		lp1.bottomMargin = (int) (ivAutoCols*5/189f);

		((FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
		((FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

		ivAutoCols = (int) ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp0 = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
		lp0.width = ivAutoCols;
		// This keeps the 385:60 ratio; a width of 385 gives a height of 60.
		lp0.height = (int) (ivAutoCols*60/385f);
		lp0.topMargin = (int) (ScreenUtils.scaleToHeight(5));
		lp0.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		((LinearLayout) findViewById(R.id.linScore)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) findViewById(R.id.linTime)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) findViewById(R.id.linMoves)).setOrientation(LinearLayout.VERTICAL);

		ivAutoCols = (int) ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp00 = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
		lp00.width = ivAutoCols;
		lp00.height = (int) (ivAutoCols*60/385f);
		lp00.topMargin = (int) (ScreenUtils.scaleToHeight(5));
		lp00.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// scaleToHeight(1) is truncated before the multiply. A value of 1.7 becomes 1, giving a
		// height of 45; below 1 it becomes 0 and the separator has no size.
		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		LinearLayout.LayoutParams iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*45;

		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*45;

		((TextView)findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvScore)).setText(getResources().getString(R.string.score1));
		((TextView)findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvTime)).setText(getResources().getString(R.string.time1));
		((TextView)findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(20));
		((TextView)findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView)findViewById(R.id.tvMoves)).setText(getResources().getString(R.string.moves1));

		((TextView)findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView)findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView)findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(22));
		((TextView)findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivAutoCols = (int) ScreenUtils.scaleToHeight(385);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
		lp.width = ivAutoCols;
		lp.height = (int) (ivAutoCols*70/385f);
		lp.bottomMargin = (int) (ivAutoCols*10/385f);


		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;
		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		ivAutoCols = (int) (ScreenUtils.scaleToHeight(1));
		iv_cols_lay_par =  (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
		iv_cols_lay_par.width=ivAutoCols;
		iv_cols_lay_par.height=ivAutoCols*35;

		int ivcolSize = (int) (ScreenUtils.scaleToHeight(40));
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
		lp1.width = ivcolSize;
		// Buttons keep a 40:34 width-to-height ratio; a width of 40 gives a height of 34.
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = (int) (ScreenUtils.scaleToHeight(40));
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnTheme).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvTheme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvTheme)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = (int) (ScreenUtils.scaleToHeight(40));
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = (int) (ScreenUtils.scaleToHeight(40));
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		ivcolSize = (int) (ScreenUtils.scaleToHeight(40));
		lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
		lp1.width = ivcolSize;
		lp1.height = (int) (ivcolSize*34/40f);

		((TextView)findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		((TextView)findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		adjustLevelLayout();

		FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
		// The 60 here is raw pixels, not a scaled unit, so the notification's side margin does not
		// grow with the screen.
		lp3.width = (int) ((ScreenUtils.screenHeight-60));
		lp3.bottomMargin = (int) ScreenUtils.scaleToHeight(90);

		TextView tvNotification = ((TextView)findViewById(R.id.tvNotification));
		tvNotification.setPadding(0, (int) ScreenUtils.scaleToHeight(5), 0, (int) ScreenUtils.scaleToHeight(8));
		tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenUtils.scaleToHeight(15));
		tvNotification.setTypeface(GamePreferences.getInstance().sfProFont);

		// Piles are positioned once the views have been laid out
		if(uiHandler != null){
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// playingAdd is screenWidth less the scaled header margin and the banner
					// height. It only feeds the 2% top offset of the first row: with 1080 - (100 +
					// 150) = 830, every top-row card gets Y = 16.6.
					int playingAdd = ScreenUtils.screenWidth - ((int) ScreenUtils.scaleToHeight(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));

					// The X positions are fractions of ScreenUtils.screenHeight, each minus half a
					// card width so the fraction marks the card's center. For example, with
					// screenHeight 2000 and cardWidth 98, the first foundation sits at 0.50*2000 -
					// 49 = 951.
					int halfScreenWidth = (int) (ScreenUtils.screenHeight);
					float firstFoundationPileX = halfScreenWidth*0.50f-cardWidth/2f;
					float secondFoundationPileX = halfScreenWidth*0.64f-cardWidth/2f;
					float thirdFoundationPileX = halfScreenWidth*0.78f-cardWidth/2f;
					float fourthFoundationPileX = halfScreenWidth*0.92f-cardWidth/2f;

					Log.d("HEIGHT_WIDTH","setUpLayout_LeftHanded_Portrait: "+findViewById(R.id.frmInnerMain).getHeight() +" , " +findViewById(R.id.frmInnerMain).getWidth());
					FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce1).setX(firstFoundationPileX);
					findViewById(R.id.ivAce1).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce2).setX(secondFoundationPileX);
					findViewById(R.id.ivAce2).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce3).setX(thirdFoundationPileX);
					findViewById(R.id.ivAce3).setY(1*(playingAdd*0.02f));
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivAce4).setX(fourthFoundationPileX);
					findViewById(R.id.ivAce4).setY(1*(playingAdd*0.02f));

					// Foundation cards follow their pile images
					if(uiHandler != null){
						// This runs after the outer runnable has placed ivAce1..4, so each
						// foundation card copies its pile image's final X and Y. Every card in a
						// pile lands on the same spot. A pile with no list in the map is skipped.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								for(FoundationPile fAP : FoundationPile.values()) {
									if(foundations.get(fAP)!=null) {
										for(int x=0; x<foundations.get(fAP).size(); x++) {
											if(fAP==FoundationPile.ONE){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce1).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce1).getY());
											}
											else if(fAP==FoundationPile.TWO){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce2).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce2).getY());
											}
											else if(fAP==FoundationPile.THREE){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce3).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce3).getY());
											}
											else if(fAP==FoundationPile.FOUR){
												foundations.get(fAP).get(x).setX(findViewById(R.id.ivAce4).getX());
												foundations.get(fAP).get(x).setY(findViewById(R.id.ivAce4).getY());
											}
										}
									}
								}

								updateDisplay(false);
								updateBoard(false);
							}
						}, 20);
					}

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_bunch).setX(halfScreenWidth*0.08f-cardWidth/2f);
					findViewById(R.id.iv_bunch).setY(1*(playingAdd*0.02f));

					if(uiHandler != null){
						// Every stock card is stacked on iv_bunch's position. iv_bunch is then
						// brought to front so the stock image draws above those stacked cards.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								for(int x = 0; x< stockCards.size(); x++) {
									stockCards.get(x).setX(findViewById(R.id.iv_bunch).getX());
									stockCards.get(x).setY(findViewById(R.id.iv_bunch).getY());
								}
								updateCardFaces(false, true);
								findViewById(R.id.iv_bunch).bringToFront();
							}
						}, 100);
					}

					// The three open-card images step by 0.07, half the column spacing, so they
					// overlap inside the space between the stock and the first foundation.
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_1).setX(halfScreenWidth*0.22f-cardWidth/2f);
					findViewById(R.id.iv_open_1).setY(1*(playingAdd*0.02f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_2).setX(halfScreenWidth*0.29f-cardWidth/2f);
					findViewById(R.id.iv_open_2).setY(1*(playingAdd*0.02f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.iv_open_3).setX(halfScreenWidth*0.36f-cardWidth/2f);
					findViewById(R.id.iv_open_3).setY(1*(playingAdd*0.02f));

					// The seven tableau images sit 0.14 of the width apart (0.08, 0.22 ... 0.92),
					// sharing columns with the stock and foundations. Their Y is the top-row Y
					// plus 1.2 card heights, leaving a gap of 0.2 card height.
					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard1).setX(halfScreenWidth*0.08f-cardWidth/2f);
					findViewById(R.id.ivBlindCard1).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard2).setX(halfScreenWidth*0.22f-cardWidth/2f);
					findViewById(R.id.ivBlindCard2).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard3).setX(halfScreenWidth*0.36f-cardWidth/2f);
					findViewById(R.id.ivBlindCard3).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard4).setX(halfScreenWidth*0.5f-cardWidth/2f);
					findViewById(R.id.ivBlindCard4).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard5).setX(halfScreenWidth*0.64f-cardWidth/2f);
					findViewById(R.id.ivBlindCard5).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard6).setX(halfScreenWidth*0.78f-cardWidth/2f);
					findViewById(R.id.ivBlindCard6).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));

					lp4 = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
					lp4.width=cardWidth;
					lp4.height=cardHeight;
					findViewById(R.id.ivBlindCard7).setX(halfScreenWidth*0.92f-cardWidth/2f);
					findViewById(R.id.ivBlindCard7).setY((float) (1*(playingAdd*0.02f)+cardHeight*1.2f));
				}
			}, 50);
		}

		// The down-up slide plays only when animate is false. The footer is made visible only on
		// this path.
		if(!animate){
			Animation footerAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
			footerAnim.setInterpolator(new LinearInterpolator());
			footerAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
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
			findViewById(R.id.linPlayingValue).startAnimation(footerAnim);

			footerAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_up);
			footerAnim.setInterpolator(new LinearInterpolator());
			findViewById(R.id.linFooter).setVisibility(View.VISIBLE);
			findViewById(R.id.linFooterMainOuter).setVisibility(View.VISIBLE);
			findViewById(R.id.linFooter).startAnimation(footerAnim);
		}
		// The header values are made visible on both paths, so they show even when no slide plays.
		findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
		findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);

		// The card-spot theme is applied after the layout values are set, before the posted
		// positioning runs.
		applyCardSpotTheme();

	}

	/**
	 * Returns the image of the first pile (ONE..FOUR) whose bottom card has the card's suit and
	 * whose top card is exactly one rank below it. Empty or absent piles are skipped, so this
	 * returns null for a card that would start a new pile, and null when no pile matches.
	 */
	private ImageView findFoundationView2(PlayingCardView card) {
		for(FoundationPile pile: FoundationPile.values()) {
			if(foundations.get(pile) != null && foundations.get(pile).size()>0){
				if(foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())){
					if(foundations.get(pile).get(foundations.get(pile).size()-1).getRank() == card.getRank()-1)
					{
						if(pile == FoundationPile.ONE)
							return foundationView1;
						else if(pile == FoundationPile.TWO)
							return foundationView2;
						else if(pile == FoundationPile.THREE)
							return foundationView3;
						else if(pile == FoundationPile.FOUR)
							return foundationView4;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The saved object holds only the date key, set from ScreenUtils.challengeDate.
	 */
	private void saveGame2() {

		JSONObject jsonObject = new JSONObject();
		try {
			ChallengeDayJson.load(this);
			jsonObject.put(ChallengeDayJson.dateKey, ChallengeDayJson.format(ScreenUtils.challengeDate));
			ChallengeDayJson.save(this, jsonObject);
		} catch (JSONException e) {
			// A JSON failure is rethrown unchecked, so it stops the caller instead of being
			// ignored.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Each half of the flip takes half the duration: 300 ms gives 150 ms to shrink and 150 ms to
	 * expand. expandX is handed to the listener to restore scale 1 after the shrink.
	 */
	private void animateCardFlip(PlayingCardView card, boolean faceUp, int durationMillis, ResultCallback callback) {
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration((long) (durationMillis / 2.0f));
		ObjectAnimator expandX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f).setDuration((long) (durationMillis / 2.0f));

		float originalX = card.getX();
		float originalY = card.getY();

		// Five points are added when the flip starts, whether the card turns face up or face down.
		addScore(5);

		// The card back is shown before the shrink begins, so the first half of the flip shows the
		// back.
		card.showBlindCard();

		shrinkX.start();

		shrinkX.addListener(new FlipAnimationListener(PlayingSolitaire.this, faceUp, card, expandX, callback));
	}

	/**
	 * A MoveRecord keeps the card, the list reference passed in (not a copy), the face-up flag and
	 * an image.
	 */
	public class MoveRecord {
		private PlayingCardView card;
		private ArrayList<PlayingCardView> cards;
		private boolean faceUp = false;
		private ImageView image;

		public MoveRecord(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp, ImageView image) {
			this.card = card;
			this.cards = cards;
			this.faceUp = faceUp;
			this.image = image;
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
