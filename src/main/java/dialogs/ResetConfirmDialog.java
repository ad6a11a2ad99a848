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
 * Confirmation with a label, a description and a Yes and a No button. A button stays hidden until
 * its setter is called, so the tap-to-move notice shows only its one (No) button.
 */
public class ResetConfirmDialog extends Dialog {
	private final Activity activity;
	private String label = null, description = null, yesText = null, noText = null;
	private int yesBackground, noBackground;
	private ActionCallback yesCallback = null, noCallback = null;

	public ResetConfirmDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout();
		setCancelable(false);
	}

	/**
	 * Shown without focus first, so the activity keeps its hidden system bars, and then given its
	 * focus back. Does nothing if the activity is finishing or the dialog is already up.
	 */
	public void showImmersive() {
		if (activity.isFinishing() || isShowing()) return;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		show();
		getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * Inflates again (after a rotation) and shows whatever has been set so far.
	 */
	public void setupLayout() {
		setContentView(R.layout.dialog_reset_confirm);
		bindViews();
	}

	public ResetConfirmDialog setResetLabel(String label) {
		this.label = label;
		bindViews();
		return this;
	}

	public ResetConfirmDialog setResetDescription(String description) {
		this.description = description;
		bindViews();
		return this;
	}

	public ResetConfirmDialog setYesButton(String text, int background, ActionCallback callback) {
		yesText = text;
		yesBackground = background;
		yesCallback = callback;
		bindViews();
		return this;
	}

	public ResetConfirmDialog setNoButton(String text, int background, ActionCallback callback) {
		noText = text;
		noBackground = background;
		noCallback = callback;
		bindViews();
		return this;
	}

	private void bindViews() {
		((TextView) findViewById(R.id.tvResetLabel)).setText(label);
		((TextView) findViewById(R.id.tvResetDescription)).setText(description);
		bindButton((TextView) findViewById(R.id.tvResetYes), yesText, yesBackground, yesCallback);
		bindButton((TextView) findViewById(R.id.tvResetNo), noText, noBackground, noCallback);
	}

	private void bindButton(TextView button, String text, int background, final ActionCallback callback) {
		if (text == null) return;
		button.setText(text);
		button.setBackgroundResource(background);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// The callback runs before dismiss, as in the other dialogs.
				if (callback != null) callback.onComplete();
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}
}
