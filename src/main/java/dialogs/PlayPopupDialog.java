/*
 * Shows a full-screen popup with a level header (a star, a progress bar and a level number) and a
 * footer of actions: daily, new deal, winning deal and replay, plus a close button. The
 * two-argument constructor copies the entries list, builds an orientation-specific layout sized
 * through ScreenUtils, fills in the level and texts, and hides the system bars. Callers attach
 * actions with chained setters, which store each callback so that setupLayout can bind it again
 * after rebuilding the views. showImmersive starts the slide-in animations and shows the popup.
 * Footer actions run their callback and dismiss at once, while close first plays the slide-out
 * animation, and all handlers share one 700 ms debounce timestamp.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanex.solitaire.BaseActivity;
import com.brasanex.solitaire.R;

import app.storage.DailyChallenge;

import java.util.ArrayList;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;
import utility.SoundManager;

public class PlayPopupDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;
	/**
	 * Last accepted press time, shared by every button handler, so any accepted press blocks every
	 * button for clickDelay milliseconds.
	 */
	private long lastClickTime = 0;
	public final long clickDelay = 700;
	private ActionCallback closeListener = null;
	private ActionCallback winningDealListener = null;
	private ActionCallback newDealListener = null;
	private ActionCallback replayListener = null;
	private ActionCallback dailyListener = null;
	/**
	 * The popup's own copy of the caller's list, so later changes to that list do not reach it.
	 * Passing null makes the ArrayList copy constructor throw a NullPointerException.
	 */
	private ArrayList<DailyChallenge> levelEntries;

	public PlayPopupDialog(Activity activity, ArrayList<DailyChallenge> levelEntries) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		this.levelEntries = new ArrayList<DailyChallenge>(levelEntries);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setupLayout();

		setCancelable(false);

		hideSystemUi();
	}

	/**
	 * Sets no content view and no window flags. The setters, showImmersive and the layout helpers
	 * all look up views, so setupLayout must run before any of them.
	 */
	public PlayPopupDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
	}

	/**
	 * Starts the header and footer exit animations together, but the callback is attached only to
	 * the footer's animation. The footer's duration therefore decides when the callback runs; a
	 * null callback simply lets the animation finish.
	 */
	private void animateOutThen(final ResultCallback resultCallback) {
		Animation topAnimation = android.view.animation.AnimationUtils.loadAnimation(
			activity.getApplicationContext(),
			R.anim.anim_header_down_up
		);
		topAnimation.setInterpolator(new android.view.animation.LinearInterpolator());
		findViewById(R.id.frmHeader).startAnimation(topAnimation);

		Animation bottomAnimation = android.view.animation.AnimationUtils.loadAnimation(
			activity.getApplicationContext(),
			R.anim.anim_footer_up_down
		);
		bottomAnimation.setInterpolator(
			new android.view.animation.LinearInterpolator()
		);
		findViewById(R.id.linFooter).startAnimation(bottomAnimation);

		bottomAnimation.setAnimationListener(
			new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (resultCallback != null) {
						resultCallback.onComplete();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			}
		);
	}

	/**
	 * While the footer slides in, everything under frmMain is disabled through
	 * BaseActivity.setEnabledRecursive and re-enabled when that animation ends, so taps during the
	 * entrance are ignored.
	 */
	private void animateIn() {
		Animation bottomAnimation = android.view.animation.AnimationUtils.loadAnimation(
			activity.getApplicationContext(),
			R.anim.anim_footer_down_up
		);
		bottomAnimation.setInterpolator(
			new android.view.animation.LinearInterpolator()
		);
		findViewById(R.id.linFooter).startAnimation(bottomAnimation);
		bottomAnimation.setAnimationListener(
			new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					BaseActivity.setEnabledRecursive(
						findViewById(R.id.frmMain),
						false
					);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					BaseActivity.setEnabledRecursive(
						findViewById(R.id.frmMain),
						true
					);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			}
		);

		Animation topAnimation = android.view.animation.AnimationUtils.loadAnimation(
			activity.getApplicationContext(),
			R.anim.anim_header_up_down
		);
		topAnimation.setInterpolator(new android.view.animation.LinearInterpolator());
		findViewById(R.id.frmHeader).startAnimation(topAnimation);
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

			// Re-applies the fixed immersive flags whenever the fullscreen bit is cleared. On API
			// 28 and later the window also avoids the display cutout.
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

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				final android.view.WindowManager.LayoutParams lp = getWindow()
					.getAttributes();
				lp.layoutInDisplayCutoutMode =
					android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	/**
	 * Setting a listener makes the header and footer card clickable, so taps on them are consumed
	 * by the empty onClick instead of reaching views behind them.
	 */
	private void setClickListeners() {
		findViewById(R.id.frmHeader).setOnClickListener(this);
		findViewById(R.id.cvMainFooter).setOnClickListener(this);
	}

	/**
	 * The level is fractional: the whole part is shown as the number and the fraction fills the
	 * bar as a percentage. For example, a level of 7.5 gives value 7, progress (7.5 - 7) * 100 =
	 * 50, and the text "7".
	 */
	private void updateLevel() {
		final int value = (int) Math.floor(
			GamePreferences.getLevel()
		);
		((ProgressBar) findViewById(R.id.pgLevel)).setProgress(
			(int) ((GamePreferences.getLevel() - value) * 100.0F)
		);
		((TextView) findViewById(R.id.tvLevelValue)).setText("" + (int) GamePreferences.getLevel());
	}

	/**
	 * Sizes scale from a base unit, and the bar and star keep their aspect ratios from their
	 * heights. The bar is 216:17; if scaleToBase(17) returns 34, its width is 34 * 216 / 17 = 432.
	 */
	private void layoutLandscape() {
		int headerHeight = ScreenUtils.scaleToBase(50);
		// The cast assumes frmHeader's parent in the landscape layout is a FrameLayout; any other
		// parent type would throw ClassCastException.
		FrameLayout.LayoutParams headerParam = (FrameLayout.LayoutParams) findViewById(
			R.id.frmHeader
		).getLayoutParams();
		// The params are changed in place without setLayoutParams, so they only take effect at a
		// later layout pass.
		headerParam.height = headerHeight;

		((TextView) findViewById(R.id.tvLevel)).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			ScreenUtils.scaleToBase(20)
		);
		((TextView) findViewById(R.id.tvLevelValue)).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			ScreenUtils.scaleToBase(22)
		);

		LinearLayout.LayoutParams levelParam = (LinearLayout.LayoutParams) findViewById(
			R.id.frmLevel
		).getLayoutParams();
		levelParam.leftMargin = ScreenUtils.scaleToBase(30);

		int pHeight = ScreenUtils.scaleToBase(17);
		int pWidth = pHeight * 216 / 17;
		FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) findViewById(
			R.id.pgLevel
		).getLayoutParams();
		pParam.height = pHeight;
		pParam.width = pWidth;

		// The star is 40:36 and its negative margins pull it left and up over the bar. For
		// example, iHeight 72 gives width 80, left margin -34 and top margin -10.
		int iHeight = ScreenUtils.scaleToBase(36);
		int iWidth = iHeight * 40 / 36;
		FrameLayout.LayoutParams iParam = (FrameLayout.LayoutParams) findViewById(
			R.id.ivStar
		).getLayoutParams();
		iParam.height = iHeight;
		iParam.width = iWidth;
		iParam.leftMargin = iHeight * -17 / 36;
		iParam.topMargin = iHeight * -5 / 36;

		((TextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvLevelValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvDaily)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvWinningDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvReplay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	/**
	 * Portrait sizes scale from screen height. Here the width drives the bar and the star. For
	 * example, scaleToHeight(216) = 432 gives a bar height of 432 * 17 / 216 = 34. A star width of
	 * 80 gives height 72, left margin -34 and top margin -10.
	 */
	private void layoutPortrait() {
		int headerHeight = ScreenUtils.scaleToHeight(90);
		FrameLayout.LayoutParams headerParam = (FrameLayout.LayoutParams) findViewById(
			R.id.frmHeader
		).getLayoutParams();
		headerParam.height = headerHeight;

		// Unlike landscape, portrait gives the level row (linLevel) a bottom margin and gives
		// frmLevel a top margin instead of a left margin.
		int levelBottomMargin = ScreenUtils.scaleToHeight(20);
		FrameLayout.LayoutParams levelParam = (FrameLayout.LayoutParams) findViewById(
			R.id.linLevel
		).getLayoutParams();
		levelParam.bottomMargin = levelBottomMargin;

		((TextView) findViewById(R.id.tvLevel)).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			ScreenUtils.scaleToHeight(20)
		);
		((TextView) findViewById(R.id.tvLevelValue)).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			ScreenUtils.scaleToHeight(22)
		);

		int levelTopMargin = ScreenUtils.scaleToHeight(18);
		FrameLayout.LayoutParams frmLevelParam = (FrameLayout.LayoutParams) findViewById(
			R.id.frmLevel
		).getLayoutParams();
		frmLevelParam.topMargin = levelTopMargin;

		int pWidth = ScreenUtils.scaleToHeight(216);
		int pHeight = pWidth * 17 / 216;
		FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) findViewById(
			R.id.pgLevel
		).getLayoutParams();
		pParam.width = pWidth;
		pParam.height = pHeight;

		int iWidth = ScreenUtils.scaleToHeight(40);
		int iHeight = iWidth * 36 / 40;
		FrameLayout.LayoutParams iParam = (FrameLayout.LayoutParams) findViewById(
			R.id.ivStar
		).getLayoutParams();
		iParam.width = iWidth;
		iParam.height = iHeight;
		iParam.leftMargin = iWidth * -17 / 40;
		iParam.topMargin = iWidth * -5 / 40;

		((TextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvLevelValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

		((TextView) findViewById(R.id.tvDaily)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvNewDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvWinningDeal)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvReplay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	/**
	 * animateIn runs on every call, including calls where the guard below skips showing. The
	 * window is marked not focusable during show() so the dialog does not take focus from the
	 * activity's immersive window. It then copies the activity's system UI flags and becomes
	 * focusable again.
	 */
	public void showImmersive() {
		animateIn();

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

			// Replaces hideSystemUi's listener, so from now on the bars are restored to the
			// activity's current flags rather than a fixed set.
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
	 * Binds frmDaily. The press is debounced, plays the click sound, runs the callback if there is
	 * one, and then dismisses unless the activity is finishing or the popup has already closed.
	 * The callback runs before dismiss, so it sees the popup still showing. Returns this so that
	 * calls can be chained.
	 */
	public PlayPopupDialog setDailyListener(final ActionCallback dailyListener) {
		this.dailyListener = dailyListener;

		findViewById(R.id.frmDaily).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (dailyListener != null) {
						dailyListener.onComplete();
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
	 * Works the same way as setDailyListener, but on frmNewDeal.
	 */
	public PlayPopupDialog setNewDealListener(
		final ActionCallback newDealListener
	) {
		this.newDealListener = newDealListener;

		findViewById(R.id.frmNewDeal).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (newDealListener != null) {
						newDealListener.onComplete();
					}
					if (!activity.isFinishing() && isShowing()) {
						dismiss();
					}
				}
			}
		);

		return this;
	}

	public PlayPopupDialog setReplayListener(final ActionCallback replayListener) {
		this.replayListener = replayListener;

		// The replay button becomes visible only once a replay callback is set; before that its
		// visibility comes from the layout.
		findViewById(R.id.frmReplay).setVisibility(View.VISIBLE);

		findViewById(R.id.frmReplay).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (replayListener != null) {
						replayListener.onComplete();
					}
					if (!activity.isFinishing() && isShowing()) {
						dismiss();
					}
				}
			}
		);

		return this;
	}

	public PlayPopupDialog setWinningDealListener(
		final ActionCallback winningDealListener
	) {
		this.winningDealListener = winningDealListener;

		// The winning deal button is made visible only when getWinningDeal() returns 0; otherwise
		// its visibility stays as the layout sets it. Its click handler is attached in either
		// case.
		if (GamePreferences.getWinningDeal() ==
			0) findViewById(R.id.frmWinningDeal).setVisibility(View.VISIBLE);

		findViewById(R.id.frmWinningDeal).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					if (winningDealListener != null) {
						winningDealListener.onComplete();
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
	 * Unlike the footer buttons, close waits for animateOutThen. The callback and dismiss run only
	 * when the footer's exit animation ends, and the same checks on the activity and the popup
	 * apply at that point.
	 */
	public PlayPopupDialog setCloseListener(
		final ActionCallback closeListener
	) {
		this.closeListener = closeListener;

		findViewById(R.id.ivCloseFullScreen).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					if (
						SystemClock.elapsedRealtime() - lastClickTime < clickDelay
					) return;

					lastClickTime = SystemClock.elapsedRealtime();

					SoundManager.getInstance(activity).playSound(
						SoundManager.soundBtnClick
					);

					animateOutThen(
						new ResultCallback() {
							@Override
							public void onComplete() {
								super.onComplete();

								if (closeListener != null) {
									closeListener.onComplete();
								}
								// Qualified with PlayPopupDialog.this so the call refers to the
								// dialog from inside the anonymous ResultCallback.
								if (!activity.isFinishing() && PlayPopupDialog.this.isShowing()) {
									PlayPopupDialog.this.dismiss();
								}
							}
						}
					);
				}
			}
		);
		return this;
	}

	/**
	 * The order matters. The content view must exist before sizing, click binding and text. The
	 * stored callbacks are bound again last because setContentView replaced the views. Binding
	 * them again also restores the replay button's visibility and re-checks the winning deal
	 * condition.
	 */
	public void setupLayout() {
		if (
			activity.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE
		) {
			setContentView(R.layout.popup_play_landscape);
			layoutLandscape();
		} else {
			setContentView(R.layout.popup_play_portrait);
			layoutPortrait();
		}

		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

		setClickListeners();

		updateLevel();
		updateTexts();

		if (closeListener != null) setCloseListener(closeListener);
		if (winningDealListener != null) setWinningDealListener(winningDealListener);
		if (newDealListener != null) setNewDealListener(newDealListener);
		if (replayListener != null) setReplayListener(replayListener);
		if (dailyListener != null) setDailyListener(dailyListener);
	}

	/**
	 * This is the target for the header and footer taps registered in setClickListeners; it
	 * deliberately does nothing.
	 */
	@Override
	public void onClick(View v) {}

	/**
	 * Applies the chosen language first so that getString resolves the labels in that locale. The
	 * text updates go through runOnUiThread, so callers on other threads are also handled.
	 */
	public void updateTexts() {
		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.tvLevel)).setText(
						activity.getResources().getString(R.string.level)
					);
					((TextView) findViewById(R.id.tvNewDeal)).setText(
						activity.getResources().getString(R.string.new_deal)
					);
					((TextView) findViewById(R.id.tvWinningDeal)).setText(
						activity.getResources().getString(R.string.winning_deal)
					);
					((TextView) findViewById(R.id.tvDaily)).setText(
						activity.getResources().getString(R.string.daily)
					);
					((TextView) findViewById(R.id.tvReplay)).setText(
						activity.getResources().getString(R.string.replay)
					);
				}
			}
		);
	}
}
