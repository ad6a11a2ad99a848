package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Shows the level just reached (the whole part of GamePreferences.getLevel()), with an OK button.
 */
public class LevelUpDialog extends Dialog {
	private final Activity activity;
	private ActionCallback okCallback = null;

	public LevelUpDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupContent();
		setCancelable(false);
	}

	public void showSafely() {
		if (activity.isFinishing() || isShowing()) return;
		// Shown without focus, so the activity keeps its hidden system bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		show();
		getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		SoundManager.getInstance(activity).playSound(SoundManager.soundLevelUp);
	}

	/**
	 * The level is read again on each call.
	 */
	public void setupContent() {
		setContentView(R.layout.dialog_level_up);
		((TextView) findViewById(R.id.tvLevelUpLevel)).setText(
			activity.getResources().getString(R.string.dlg_level) + " " + (int) GamePreferences.getLevel());
		findViewById(R.id.tvLevelUpOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				// The level-up is acknowledged, so it is not offered again at the next start or win.
				GamePreferences.setSlp(false);
				if (okCallback != null) okCallback.onComplete();
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}

	public LevelUpDialog setOkListener(ActionCallback callback) {
		okCallback = callback;
		return this;
	}
}
