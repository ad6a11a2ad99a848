package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasanex.solitaire.R;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * The languages the app has texts for (English, and German for which the stats screens have their
 * own layouts), the current one checked. Choosing one applies it at once and closes the dialog.
 */
public class LanguageDialog extends Dialog {
	private final Activity activity;
	private ActionCallback applyListener = null, languageListener = null;

	public LanguageDialog(Activity activity) {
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
	}

	/**
	 * One radio button per entry of the dlg_language_codes / dlg_language_names arrays.
	 */
	public void setupContent() {
		setContentView(R.layout.dialog_language);
		String[] codes = activity.getResources().getStringArray(R.array.dlg_language_codes);
		String[] names = activity.getResources().getStringArray(R.array.dlg_language_names);
		RadioGroup group = (RadioGroup) findViewById(R.id.rgLanguages);
		for (int i = 0; i < codes.length; i++) {
			final String code = codes[i];
			RadioButton button = new RadioButton(getContext());
			button.setText(names[i]);
			button.setTextColor(Color.BLACK);
			group.addView(button);
			button.setChecked(code.equals(GamePreferences.getLanguage()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					chooseLanguage(code);
				}
			});
		}
		findViewById(R.id.tvLanguageClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
				if (!activity.isFinishing() && isShowing()) dismiss();
			}
		});
	}

	/**
	 * Saves and applies the language, then runs the apply and the language listener, in that
	 * order, before the dialog closes.
	 */
	private void chooseLanguage(String code) {
		SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
		GamePreferences.applyLocale(activity, code);
		if (applyListener != null) applyListener.onComplete();
		if (languageListener != null) languageListener.onComplete();
		if (!activity.isFinishing() && isShowing()) dismiss();
	}

	public LanguageDialog setApplyListener(ActionCallback callback) {
		applyListener = callback;
		return this;
	}

	public LanguageDialog setLanguageListener(ActionCallback callback) {
		languageListener = callback;
		return this;
	}
}
