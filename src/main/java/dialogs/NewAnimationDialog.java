/*
 * A dialog telling the player that a deal animation was unlocked, built in the constructor from
 * dialog_new_animation. The id given to the constructor decides whether the number text is filled
 * in. showImmersive puts it up while keeping the activity's system-bar flags. OK plays a click,
 * runs the callback from setOkButton and dismisses.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.SoundManager;

/**
 * Tells that a deal animation was unlocked, with an OK button.
 */
public class NewAnimationDialog extends Dialog {
	private final Activity activity;
	private final int animationId;
	private ActionCallback okCallback = null;

	public NewAnimationDialog(Activity activity) {
		// With -1 the number text keeps what the layout holds.
		this(activity, -1);
	}

	/**
	 * animationId is the unlocked animation, 0 to 11; it is shown counted from 1. A negative id
	 * shows no number.
	 */
	public NewAnimationDialog(Activity activity, int animationId) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		this.animationId = animationId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setupLayout reads animationId, so the field must be assigned before this call.
		setupLayout();
		setCancelable(false);
	}

	public void showImmersive() {
		if (activity.isFinishing() || isShowing()) return;
		// Shown without focus, so the activity keeps its hidden system bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		show();
		getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	public void setupLayout() {
		setContentView(R.layout.dialog_new_animation);
		// Example: id 2 shows the dlg_animation text, a space and 3.
		if (animationId >= 0) {
			((TextView) findViewById(R.id.tvNewAnimationNumber)).setText(
				activity.getResources().getString(R.string.dlg_animation) + " " + (animationId + 1));
		}
		findViewById(R.id.tvNewAnimationOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// The callback runs even when the activity is finishing; only the dismiss is
				// skipped then.
				if (okCallback != null) okCallback.onComplete();
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}

	public NewAnimationDialog setOkButton(ActionCallback callback) {
		okCallback = callback;
		return this;
	}
}
