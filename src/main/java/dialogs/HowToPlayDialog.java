/*
 * A dialog with the game's rules and scoring, built once in the constructor from the
 * dialog_how_to_play layout. showSafely puts it over the activity and keeps the activity's
 * system-bar state. The close button plays a click, runs the callback set through setCloseListener
 * if there is one, then dismisses.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.SoundManager;

/**
 * The rules of the game and its scoring (text in the layout), with a close button.
 */
public class HowToPlayDialog extends Dialog {
	private final Activity activity;
	private ActionCallback closeCallback = null;

	public HowToPlayDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupContent();
		setCancelable(false);
	}

	public void showSafely() {
		// A finishing activity or a dialog already up makes the call return at once, so a second
		// call shows nothing twice.
		if (activity.isFinishing() || isShowing()) return;
		// Shown without focus, so the activity keeps its hidden system bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		show();
		// The activity's system UI flags are copied while the dialog still cannot take focus; the
		// flag is cleared afterwards so the dialog gets focus again.
		getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	public void setupContent() {
		setContentView(R.layout.dialog_how_to_play);
		findViewById(R.id.tvHowToPlayClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// The callback runs before dismiss, so it still sees the dialog showing.
				if (closeCallback != null) closeCallback.onComplete();
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}

	/**
	 * Returns this so it chains after the constructor; the click reads the field each time, so
	 * setting it after showing still works.
	 */
	public HowToPlayDialog setCloseListener(ActionCallback callback) {
		closeCallback = callback;
		return this;
	}
}
