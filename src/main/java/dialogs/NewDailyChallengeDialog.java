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
 * Tells that the daily challenges of a month are all done (its trophy), with an OK button.
 */
public class NewDailyChallengeDialog extends Dialog {
	private final Activity activity;
	private ActionCallback okCallback = null;

	public NewDailyChallengeDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout();
		setCancelable(false);
	}

	/**
	 * monthIndex is the month's place in ScreenUtils.challengeMonths; the dialog does not show it.
	 */
	public NewDailyChallengeDialog(Activity activity, int monthIndex) {
		this(activity);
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
		setContentView(R.layout.dialog_new_daily_challenge);
		findViewById(R.id.tvNewDailyChallengeOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				if (okCallback != null) okCallback.onComplete();
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}

	public NewDailyChallengeDialog setOkButton(ActionCallback callback) {
		okCallback = callback;
		return this;
	}
}
