/*
 * Shows the end-of-game scorecard with the player's score, time and moves next to the stored best
 * values for the current draw mode (three-card or one-card), plus Menu and Next Deal buttons. The
 * five-argument constructor stores the results, then inflates the layout for the current
 * orientation. Each layout method sizes views proportionally from a single scaled base value, and
 * then fills the scores and localized labels. Listener setters attach click handlers that share a
 * one-second debounce, and inflateLayout re-attaches them when the views are rebuilt. showAnimated
 * schedules a rate prompt, then shows the window while copying the activity's system-bar state.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.GamePreferences;
import utility.RateUsHelper;
import utility.ResultCallback;
import utility.SoundManager;
import utility.ScreenUtils;

public class ScoreDialog extends Dialog{
	private final Activity activity;
	/**
	 * Saved so that inflateLayout can rebind them after a layout rebuild discards the old views'
	 * click listeners.
	 */
	private ResultCallback leaveListener = null, newDealListener = null;
	/**
	 * Shared by both buttons through lastClickTime: any accepted tap blocks every tap on either
	 * button for the next 1000 ms.
	 */
	private final long clickDelay = 1000; 
	private long lastClickTime = 0;	
	/**
	 * Stored by the constructor, but no code in this class reads it.
	 */
	boolean won;  
	int score;
	int moves;
	long time;

	/**
	 * Creates the dialog with no results and no content view. Only the five-argument constructor
	 * inflates the layout that the listener setters need.
	 */
	public ScoreDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);  // Pass parent to Dialog
        this.activity = activity;
    }
	
	/**
	 * Format milliseconds as mm:ss, or hh:mm:ss from one hour on
	 */
	private String formatTime(Long time) {
        // Whole units come from integer division. For example, 3,725,000 ms gives 3725 s, then 62
        // min and 1 h, and the modulo steps reduce these to 02 min and 05 s.
        int seconds = (int) (time / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;

        minutes = minutes % 60;
        seconds = seconds % 60;

        // Under one hour the hour field is dropped: 125,000 ms gives "02:05", while the 3,725,000
        // ms example gives "01:02:05".
        if (hours ==0)
    		return String.format("%02d", minutes) + ":" 
    			+ String.format("%02d", seconds);
    	else
    		return String.format("%02d", hours) + ":" 
    			+ String.format("%02d", minutes) + ":" 
    			+ String.format("%02d", seconds);
    }

    /**
     * Hides both system bars on KitKat and later, and restores the same fixed flags whenever the
     * fullscreen bit is cleared. showAnimated later replaces this listener with one that copies
     * the activity's flags.
     */
    private void applyImmersiveMode() {
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });

            // On Android P and later, the window is kept out of the display cutout by editing the
            // attributes object directly.
            if (sdkInt >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

	/**
	 * Fill Scores
	 */
	private void fillScores() {
        ((TextView) findViewById(R.id.tvScoreYou)).setText(String.valueOf(score));
        ((TextView) findViewById(R.id.tvTimeYou)).setText(formatTime(time));
        ((TextView) findViewById(R.id.tvMovesYou)).setText(String.valueOf(moves));
        // The best values shown depend on the current draw mode, so the same result is compared
        // against the three-card or the one-card records.
        if (GamePreferences.isThreeCardGame()) {
            ((TextView) findViewById(R.id.tvScoreBest)).setText(String.valueOf(GamePreferences.getDraw3BestScore()));
            ((TextView) findViewById(R.id.tvTimeBest)).setText(formatTime(GamePreferences.getDraw3BestTime()));
            ((TextView) findViewById(R.id.tvMovesBest)).setText(String.valueOf(GamePreferences.getDraw3BestMove()));
        } else {
            ((TextView) findViewById(R.id.tvScoreBest)).setText(String.valueOf(GamePreferences.getDraw1BestScore()));
            ((TextView) findViewById(R.id.tvTimeBest)).setText(formatTime(GamePreferences.getDraw1BestTime()));
            ((TextView) findViewById(R.id.tvMovesBest)).setText(String.valueOf(GamePreferences.getDraw1BestMove()));
        }
    }

	/**
	 * Layouts for box
	 */
	private void layoutLandscape() {		
		//Main card
		int mainCardHeight = ScreenUtils.scaleToBase(320);
		// Each size in landscape comes from ScreenUtils.scaleToBase, so the whole card scales with
		// one factor.
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.cvMainFooter).getLayoutParams();
		params1.height = mainCardHeight;
		// Keeps the 272:320 width-to-height ratio. For example, a scaled height of 640 gives a
		// width of 640 * 272 / 320 = 544, and integer division drops any fraction.
		params1.width = ((params1.height * 272) / 320);
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams();
		// Insets the content inside the card, with a larger top margin so that it clears the
		// header that overlaps the top edge.
		layoutParams.setMargins(ScreenUtils.scaleToBase(10),ScreenUtils.scaleToBase(45), ScreenUtils.scaleToBase(10),ScreenUtils.scaleToBase(25));
		((TextView) findViewById(R.id.tvYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(18));
		((TextView) findViewById(R.id.tvYou)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView) findViewById(R.id.tvBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(18));
		((TextView) findViewById(R.id.tvBest)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
		((TextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
		//Data
		((TextView) findViewById(R.id.tvScoreYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvScoreYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvTimeYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvTimeYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvMovesYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvMovesYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvScoreBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvScoreBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvTimeBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvTimeBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvMovesBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvMovesBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		//Linbutton
		int buttonRowHeight = ScreenUtils.scaleToBase(60);
		((LinearLayout.LayoutParams) findViewById(R.id.linButton).getLayoutParams()).height = buttonRowHeight;
		//Frame leave
		int leaveHeight = ScreenUtils.scaleToBase(35);
		LinearLayout.LayoutParams leaveParams = (LinearLayout.LayoutParams) findViewById(R.id.frmLeave).getLayoutParams();
		leaveParams.height = leaveHeight;
		// Width and right margin keep the 120:35 and 10:35 ratios to the height. A scaled height
		// of 70 gives a width of 240 and a gap of 20 before the New Deal frame.
		leaveParams.width = ((leaveHeight * 120) / 35);
		leaveParams.rightMargin = (leaveHeight * 10) / 35;
		//Frame New Deal
		int newDealHeight = ScreenUtils.scaleToBase(35);
		LinearLayout.LayoutParams newDealParams = (LinearLayout.LayoutParams) findViewById(R.id.frmNewDeal).getLayoutParams();
		newDealParams.height = newDealHeight; 
		// Same 120:35 ratio as the leave frame, with no margin, so the two buttons match in size.
		newDealParams.width = ((newDealHeight * 120) / 35);
		((TextView) findViewById(R.id.tvLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvLeave)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewDeal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(16));
		((TextView) findViewById(R.id.tvNewDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		//Header
		int headerHeight = ScreenUtils.scaleToBase(58);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
		params2.height = headerHeight;
		// Width follows 288:58 and bottom margin follows 135:58. A height of 116 gives a width of
		// 576 and a bottom margin of 270, which lifts the header above the card's centre.
		params2.width = ((params2.height * 288) / 58);
		params2.bottomMargin = (params2.height * 135) / 58;
		FrameLayout.LayoutParams layoutParams3= (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
		layoutParams3.bottomMargin = ScreenUtils.scaleToBase(5);
		((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(25));
		((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}
	/**
	 * Portrait sizes come from ScreenUtils.scaleToHeight and derive heights from widths, the
	 * reverse of landscape.
	 */
	private void layoutPortrait(){
		//Main card
		int mainCardWidth = ScreenUtils.scaleToHeight(328);
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.cvMainFooter).getLayoutParams();
		params1.width = mainCardWidth;
		// Height follows 387:328 and top margin follows 20:328. A scaled width of 656 gives a
		// height of 774 and a top margin of 40.
		params1.height = (params1.width * 387 / 328);
		params1.topMargin = (params1.width * 20) / 328;
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams();	
		layoutParams.setMargins(ScreenUtils.scaleToHeight(10), ScreenUtils.scaleToHeight(50),
                ScreenUtils.scaleToHeight(10),ScreenUtils.scaleToHeight(22));

		((TextView) findViewById(R.id.tvYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
		((TextView) findViewById(R.id.tvYou)).setTypeface(GamePreferences.getInstance().sfProFont);
		
		((TextView) findViewById(R.id.tvBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
		((TextView) findViewById(R.id.tvBest)).setTypeface(GamePreferences.getInstance().sfProFont);
		
		((TextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().sfProFont);
		
		((TextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().sfProFont);
		
		((TextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().sfProFont);
		//Data
		((TextView) findViewById(R.id.tvScoreYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvScoreYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		
		((TextView) findViewById(R.id.tvTimeYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvTimeYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvMovesYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvMovesYou)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvScoreBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvScoreBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvTimeBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvTimeBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvMovesBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvMovesBest)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		//Linbutton
		int buttonRowHeight = ScreenUtils.scaleToHeight(90);

		((LinearLayout.LayoutParams) findViewById(R.id.linButton).getLayoutParams()).height = buttonRowHeight;
		//Frame leave
		int leaveWidth = ScreenUtils.scaleToHeight(140);
		LinearLayout.LayoutParams leaveParams = (LinearLayout.LayoutParams) findViewById(R.id.frmLeave).getLayoutParams();
		leaveParams.width = leaveWidth;
		// Height and gap use 45:140 and 10:140. A width of 280 gives a height of 90 and a right
		// margin of 20.
		leaveParams.height = ((leaveWidth * 45) / 140);
		leaveParams.rightMargin = ((leaveWidth * 10) / 140);
		//Frame New Deal
		int newDealWidth = ScreenUtils.scaleToHeight(140);

		LinearLayout.LayoutParams newDealParams = (LinearLayout.LayoutParams) findViewById(R.id.frmNewDeal).getLayoutParams();
		newDealParams.width = newDealWidth;
		// Uses the same 45:140 ratio as the leave frame so that both buttons are equal.
		newDealParams.height = (newDealWidth * 45) / 140;
		((TextView) findViewById(R.id.tvLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvLeave)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewDeal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(18));
		((TextView) findViewById(R.id.tvNewDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		
		//Header
		int headerWidth = ScreenUtils.scaleToHeight(347);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();

		params2.width = headerWidth;
		// Height follows 70:347 and bottom margin follows 150:347. A width of 694 gives a height
		// of 140 and a margin of 300.
		params2.height = (params2.width * 70) / 347;
		params2.bottomMargin = ((params2.width * 150)/347);
		FrameLayout.LayoutParams layoutParams3= (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
		layoutParams3.bottomMargin = ScreenUtils.scaleToHeight(5);
		((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(30));
		((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	/**
	 * Schedule the rate prompt, then show the dialog without taking focus
	 */
    public void showAnimated(){
		// The rate prompt is scheduled on the main looper 400 ms later, before the guard below.
		// Each call therefore schedules one prompt, even when the dialog itself is not shown.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				new RateUsHelper(activity).showRatePromptIfDue();
			}
		}, 400);
        //show dialog
		if(activity.isFinishing()||isShowing()) return;
		// Keeps the window from taking focus during show(); the flag is cleared at the end of this
		// method.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();

        // After show(), the dialog takes the activity's current system UI flags so that the bar
        // state matches.
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());

        final View decorView = getWindow().getDecorView();

        // Add this listener to keep hiding nav bar after dialog is shown
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Replaces the listener from applyImmersiveMode. When the bars reappear, the
                // activity's flags are restored rather than the fixed set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });

        // Makes the window focusable again once it is shown with the matching bar state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * Callback when click leave
	 */
	public ScoreDialog setLeaveListener(final ResultCallback listener){
		this.leaveListener =listener;
		// Needs the content view from inflateLayout, which the five-argument constructor creates.
		findViewById(R.id.frmLeave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Check click delay
				if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay){
					return;
				}
				// For example, a tap at 20,000 ms is accepted, and a tap on either button at
				// 20,700 ms is ignored, since 700 < 1000.
				lastClickTime = SystemClock.elapsedRealtime();	
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// Unlike the daily challenge dialog, this one closes before the callback runs.
				// Dismiss is skipped while the activity is finishing or when the dialog is already
				// hidden.
				if(!activity.isFinishing() && isShowing()){
					dismiss();
				}
				if (listener!=null){
					// Runs even when the dismiss above was skipped.
					listener.onComplete();
				}
			}
		});

		return this;

	}
	
	/**
	 * Callback when click new deal
	 */
	public ScoreDialog setNewDealListener(final ResultCallback listener){
		this.newDealListener =listener;
		findViewById(R.id.frmNewDeal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Check click delay
				if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();	
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// Same order as the leave button: it closes the dialog first if that is still
				// possible, then runs the callback whether or not it closed.
				if(!activity.isFinishing() && isShowing()){
					dismiss();
				}
				if (listener!=null){
					listener.onComplete();
				}
			}
		});
		
		return this;
	}
	

	/**
	 * Chooses the landscape layout only for ORIENTATION_LANDSCAPE; any other orientation gets
	 * portrait. Sizes, fonts, scores, labels and saved listeners are then applied to the fresh
	 * views.
	 */
	public void inflateLayout() {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.popup_scorecard_solitaire_landscape);
            layoutLandscape();
        } else{
            setContentView(R.layout.popup_scorecard_solitaire_portrait);
            layoutPortrait();;
        }
        // Sets the saved language before labels are read from resources, so the texts match the
        // chosen language.
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        fillScores();
        updateLabels();
        // Rebinds the saved callbacks, since the views just inflated have no click listeners.
        if(newDealListener != null){
        	setNewDealListener(newDealListener);
        }
        if(leaveListener != null){
        	setLeaveListener(leaveListener);
        }
    }

	/**
	 * Update Labels when change language
	 */
	public void updateLabels() {
        GamePreferences.applyLocale(activity,GamePreferences.getLanguage());
        // runOnUiThread runs immediately on the UI thread and posts from any other thread, so a
        // language change can refresh the labels from anywhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvYou)).setText(activity.getResources().getString(R.string.you));
                ((TextView) findViewById(R.id.tvBest)).setText(activity.getResources().getString(R.string.best));
                ((TextView) findViewById(R.id.tvScore)).setText(activity.getResources().getString(R.string.score));
                ((TextView) findViewById(R.id.tvTime)).setText(activity.getResources().getString(R.string.time));
                ((TextView) findViewById(R.id.tvMoves)).setText(activity.getResources().getString(R.string.moves));
                ((TextView) findViewById(R.id.tvLeave)).setText(activity.getResources().getString(R.string.menu));
                ((TextView) findViewById(R.id.tvNewDeal)).setText(activity.getResources().getString(R.string.next_deal));
            }
        });
    }    

	/**
	 * The results must be stored before inflateLayout, because fillScores reads them there.
	 */
	public ScoreDialog(Activity activity, boolean won, int score, int moves, long time) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;

        this.won  = won;
        this.score  = score;
        this.moves  = moves;
        this.time  = time;
        // Must come before setContentView inside inflateLayout, since window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateLayout();
        // Back presses and outside taps do not close the scorecard, so only the two buttons
        // dismiss it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        applyImmersiveMode();
    }
}
