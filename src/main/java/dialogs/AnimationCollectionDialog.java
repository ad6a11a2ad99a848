package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.GamePreferences;
import utility.SoundManager;

/**
 * The 12 deal animations, each marked unlocked or locked by its "iv_animation_N" key (N = 0..11,
 * shown counted from 1), with a close button.
 */
public class AnimationCollectionDialog extends Dialog {
	private final Activity activity;

	public AnimationCollectionDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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

	/**
	 * The keys are read again on each call; locked rows are grey.
	 */
	public void setupLayout() {
		setContentView(R.layout.dialog_animation_collection);
		LinearLayout list = (LinearLayout) findViewById(R.id.linAnimations);
		for (int i = 0; i < 12; i++) {
			boolean unlocked = GamePreferences.getBooleanByKey("iv_animation_" + i);
			TextView row = new TextView(getContext());
			row.setText(activity.getResources().getString(R.string.dlg_animation) + " " + (i + 1) + ": "
				+ activity.getResources().getString(unlocked ? R.string.dlg_unlocked : R.string.dlg_locked));
			row.setTextColor(unlocked ? Color.BLACK : Color.GRAY);
			row.setPadding(0, 8, 0, 8);
			list.addView(row);
		}
		findViewById(R.id.tvAnimationCollectionClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}
}
