/*
 * Shows a non-cancelable full-screen popup with a message and two buttons, "go back" and "new
 * game". The constructor picks a landscape or portrait layout from the activity's current
 * orientation, sets fonts and localized texts, then hides the system bars. Callers attach actions
 * through the two chained setters and open the popup with showImmersive. Each button plays a click
 * sound, runs its callback, then dismisses the popup. Both buttons share one timestamp, so a press
 * on either blocks presses on both for 600 ms.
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
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.SoundManager;

public class NoMoreMovesDialog extends Dialog {
	private final Activity activity;
	/**
	 * Last accepted press time, from SystemClock.elapsedRealtime and shared by both buttons.
	 * Starting at 0 lets the first press through once the device has been up longer than
	 * clickDelay.
	 */
	private long lastClickTime = 0;
	/**
	 * Minimum gap in milliseconds between accepted presses. For example, a press at 10,000 is
	 * accepted, one at 10,400 is ignored (400 < 600), and one at 10,650 is accepted.
	 */
	public final long clickDelay = 600;
	private ActionCallback goBackListener = null;
	private ActionCallback newGameListener = null;

	public NoMoreMovesDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setupLayout();

		// The back key and outside touches do not close the popup, so only the two buttons can
		// dismiss it.
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = R.style.ScaleAlphaAnimation;

		hideSystemUi();
	}

	private void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
				.getDecorView()
				.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				);

			// Re-applies the same fixed flags whenever the fullscreen bit is cleared, for example
			// after the user swipes the bars into view.
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
								View.SYSTEM_UI_FLAG_FULLSCREEN |
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							);
						}
					}
				}
			);

			// On API 28 and later, the window is kept out of the display cutout area.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				final WindowManager.LayoutParams lp = getWindow()
					.getAttributes();
				lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	private void applyLandscapeFonts() {
		((TextView) findViewById(R.id.tvPlayAnother)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNoMoreMovesDesc)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvGoBack)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewGame)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	private void applyPortraitFonts() {
		((TextView) findViewById(R.id.tvPlayAnother)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNoMoreMovesDesc)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvGoBack)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewGame)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	/**
	 * Does nothing if the activity is finishing or the popup is already showing. The window is
	 * marked not focusable while show() runs, so the dialog does not take focus from the
	 * activity's immersive window. It then copies the activity's system UI flags and clears the
	 * flag so the buttons can take input again.
	 */
	public void showImmersive() {
		if (!activity.isFinishing() && !isShowing()) {
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			);

			show();

			getWindow()
				.getDecorView()
				.setSystemUiVisibility(
					activity.getWindow().getDecorView().getSystemUiVisibility()
				);

			// Replaces the listener set in hideSystemUi, so from now on the bars are restored to
			// the activity's current flags instead of a fixed set.
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(
								activity
									.getWindow()
									.getDecorView()
									.getSystemUiVisibility()
							);
						}
					}
				}
			);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Public so that it can rebuild the views later, for example after an orientation change.
	 * setContentView creates fresh views without click handlers, so any callbacks already stored
	 * are bound again at the end.
	 */
	public void setupLayout() {
		if (
			activity.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE
		) {
			setContentView(R.layout.popup_no_more_move_landscape);
			applyLandscapeFonts();
		} else {
			setContentView(R.layout.popup_no_more_move_portrait);
			applyPortraitFonts();
		}

		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

		updateTexts();

		if (goBackListener != null) setGoBackListener(goBackListener);
		if (newGameListener != null) setNewGameListener(newGameListener);
	}

	/**
	 * Looks up tvGoBack, so the content view must already be set; the constructor does this. A
	 * null callback is allowed, in which case the press still plays the sound and dismisses.
	 * Returns this so that calls can be chained.
	 */
	public NoMoreMovesDialog setGoBackListener(ActionCallback goBackListener) {
		this.goBackListener = goBackListener;

		findViewById(R.id.tvGoBack).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					// The timestamp is updated before the callback runs, so a second tap that
					// arrives while the callback is working is still debounced.
					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (goBackListener != null) {
						goBackListener.onComplete();
					}
					// Skips dismiss when the activity is closing or the popup is already closed,
					// for example if the callback dismissed it.
					if (!activity.isFinishing() && isShowing()) {
						dismiss();
					}
				}
			}
		);

		return this;
	}

	/**
	 * Works the same way as setGoBackListener, but on tvNewGame, and shares the same debounce
	 * timestamp.
	 */
	public NoMoreMovesDialog setNewGameListener(ActionCallback newGameListener) {
		this.newGameListener = newGameListener;

		findViewById(R.id.tvNewGame).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (newGameListener != null) {
						newGameListener.onComplete();
					}
					if (!activity.isFinishing() && isShowing()) {
						dismiss();
					}
				}
			}
		);

		return this;
	}

	/**
	 * Applies the chosen language before reading the strings, so getString resolves them in that
	 * locale. The text changes go through runOnUiThread, which runs them at once on the UI thread
	 * and posts them otherwise.
	 */
	public void updateTexts() {
		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.tvPlayAnother)).setText(
						activity.getResources().getString(R.string.play_another)
					);
					((TextView) findViewById(R.id.tvGoBack)).setText(
						activity.getResources().getString(R.string.goback)
					);
					((TextView) findViewById(R.id.tvNewGame)).setText(
						activity.getResources().getString(R.string.newgame)
					);
					// The description uses a separate string in landscape, matching the layout
					// chosen in setupLayout.
					if (
						activity.getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE
					) {
						((TextView) findViewById(R.id.tvNoMoreMovesDesc))
							.setText(
								activity.getResources().getString(
									R.string.therearenomoremoves_land
								)
							);
					} else {
						((TextView) findViewById(R.id.tvNoMoreMovesDesc))
							.setText(
								activity.getResources().getString(
									R.string.therearenomoremoves
								)
							);
					}
				}
			}
		);
	}
}
