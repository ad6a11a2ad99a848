/*
 * Shows a non-cancelable, full-screen prompt saying that a daily challenge is not completed, with
 * Try Later and Play Now buttons and a checkbox that updates a preference. The four-argument
 * constructor builds everything: it inflates the layout for the current orientation, fills the
 * texts in the chosen language and sets up immersive mode. The listener setters then wire the two
 * buttons, so the content view must exist before they are called. inflateLayout can be called
 * again to rebuild the views, and it re-attaches any saved listeners. showDialog displays the
 * window while keeping the activity's system-bar state.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.SoundManager;

public class DailyChallengeDialog extends Dialog{
	private final Activity activity;
	/**
	 * Kept so that inflateLayout can re-attach them after setContentView replaces the views and
	 * drops their click listeners.
	 */
	private ActionCallback playNowListener = null, tryLaterListener=null;
	/**
	 * Minimum gap in milliseconds between accepted taps. Both buttons share it through
	 * lastClickTime, so a Play Now tap within 600 ms of a Try Later tap is ignored too.
	 */
	public final long clickDelay = 600; 
	private long lastClickTime = 0;	
	private String challengeDate; 
	private int challengeNumber;

	/**
	 * Sets no content view and no challenge data, so nothing here inflates views or sets the
	 * window flags that the four-argument constructor does.
	 */
	public DailyChallengeDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;
    }
	/**
	 * Hides the status and navigation bars on KitKat and later. The listener puts the same flags
	 * back whenever the fullscreen bit is cleared, because sticky immersive mode lets the bars
	 * reappear.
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

            // On Android P and later, the window is kept out of the display cutout area by editing
            // the attributes object in place.
            if (sdkInt >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

	/**
	 * Builds the detail line by concatenation as "<your_daily_challenge> <number> <date>
	 * <is_not_completed>", with single spaces, so word order is fixed across languages. It depends
	 * on the locale applied just before it in inflateLayout.
	 */
	private void bindDetailText() {
        ((TextView) findViewById(R.id.tvDetail)).setText(
                activity.getResources().getString(R.string.your_daily_challenge) + " "
                        + challengeNumber + " " + challengeDate
                        + " " + activity.getResources().getString(R.string.is_not_completed)
        );

        ((CheckBox) findViewById(R.id.CheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                // Stores the inverse of the checkbox: ticking it saves false, clearing it saves
                // true. Nothing in this dialog reads the value back, so the box starts in whatever
                // state the layout gives it.
                GamePreferences.setDailyChallengeAlert(!checked);
            }
        });
    }
	/**
	 * Layouts for box
	 */
	private void layoutLandscape() {
        ((TextView) findViewById(R.id.tvUnsolvedDailyChallenge)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvDetail)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tv_txt)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTryLater)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvPlayNow)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }
	
	/**
	 * Applies the same typefaces as the landscape version, since only the inflated layout differs
	 * between orientations.
	 */
	private void layoutPortrait() {
        ((TextView) findViewById(R.id.tvUnsolvedDailyChallenge)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvDetail)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tv_txt)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTryLater)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvPlayNow)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}
	
	/**
	 * Show the dialog without taking focus, keeping the activity's system UI flags
	 */
    public void showDialog(){
        // Does nothing while the activity is finishing or when the dialog is already visible, so
        // repeated calls never stack a second show.
        if(activity.isFinishing()||isShowing()) return;
        // Marks the window non-focusable during show() so that the dialog does not take focus at
        // the moment it appears. The flag is cleared again at the end of this method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // Prevent focus before showing

        show();

        // Copies the activity's current system UI flags onto the dialog after show(), so the
        // dialog matches whatever bar state the activity is in.
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        final View decorView = getWindow().getDecorView();
        // Add this listener to keep hiding nav bar after dialog is shown
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // This listener replaces the one installed by applyImmersiveMode. From now on,
                // when the bars reappear, the activity's flags are restored instead of the fixed
                // set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });

		// Makes the window focusable again once it is shown with the activity's system-bar state.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	/**
	 * Callback when click try later button
	 */
	public DailyChallengeDialog setTryLaterListener(final ActionCallback listener){
        this.tryLaterListener=listener;
        // Needs the content view to exist. The four-argument constructor provides it through
        // inflateLayout before any setter runs.
        findViewById(R.id.tvTryLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Check click delay
				if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay){
					return;
				}
				// For example, a tap at elapsed time 10,000 ms is accepted and recorded, and a
				// second tap at 10,400 ms is rejected because 400 is less than 600.
				lastClickTime = SystemClock.elapsedRealtime();	
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// The callback runs before dismissal. If the callback already closed the dialog,
				// the dismiss is skipped.
				if (listener!=null){
					listener.onComplete();
				}
				// The callback runs before dismissal. If it has already closed the dialog, dismiss
				// is skipped.
				if (!isShowing()) return;
				//dismiss	
				dismiss();				
			}
		});
		return this;
	}

	/**
	 * Callback when click play now button
	 */
	public DailyChallengeDialog setPlayNowListener(final ActionCallback listener){
        this.playNowListener=listener;
        // Same debounce and order as Try Later: the callback runs first, and the dialog is
        // dismissed afterwards only if it is still showing.
        findViewById(R.id.tvPlayNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Check click delay
				if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();	
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				if (listener!=null){
					listener.onComplete();
				}
				if (!isShowing()) return;
				//dismiss
				dismiss();

			}
		});
		
		return this;
	}
	


	/**
	 * Chooses the landscape layout only for ORIENTATION_LANDSCAPE; portrait and undefined
	 * orientations both get the portrait layout. Styling, text and listeners are then reapplied to
	 * the new views.
	 */
	public void inflateLayout() {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.popup_unsolved_daily_challenge_landscape);
            layoutLandscape();
        } else{
            setContentView(R.layout.popup_unsolved_daily_challenge_portrait);
            layoutPortrait();;
        }

        // Applying the locale before bindDetailText makes the concatenated resource strings
        // resolve in the saved language.
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        bindDetailText();
        updateLabels();
        // Rebinds the saved callbacks, because the views from setContentView carry no listeners.
        if(tryLaterListener != null ){
        	setTryLaterListener(tryLaterListener);
        }
        if(playNowListener != null ){
        	setPlayNowListener(playNowListener);
        }
    }

	/**
	 * Update Labels when change language
	 */
	public void updateLabels() {
        GamePreferences.applyLocale(activity,GamePreferences.getLanguage());
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so this is safe to call from a background language change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvUnsolvedDailyChallenge)).setText(activity.getResources().getString(R.string.unsolved_daily_challenge));
                ((TextView) findViewById(R.id.tv_txt)).setText(activity.getResources().getString(R.string.do_not_show_again));
                ((TextView) findViewById(R.id.tvTryLater)).setText(activity.getResources().getString(R.string.try_later));
                ((TextView) findViewById(R.id.tvPlayNow)).setText(activity.getResources().getString(R.string.play_now));
            }
        });
    }
    
    /**
     * The order matters: the title feature must be requested before inflateLayout calls
     * setContentView, and the challenge fields must be set before bindDetailText reads them.
     */
    public DailyChallengeDialog(Activity activity, int challengeNumber, String challengeDate) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;

        this.challengeNumber = challengeNumber;
        this.challengeDate = challengeDate;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateLayout();
        // Back presses and outside taps do not close the dialog, so only the two buttons do.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.ScaleAlphaAnimation;
        applyImmersiveMode();
    }

}
