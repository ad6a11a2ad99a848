/*
 * Shows a title-less progress popup over an activity that the back button cannot dismiss, and
 * removes it a short time later. showSafely puts the window into immersive fullscreen. It skips
 * showing when the activity is finishing or the popup is already up, and shows the window without
 * focus so the activity's system bar flags can be copied onto it first. hideAfterDelay later
 * dismisses the popup under the same activity checks.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.brasanex.solitaire.R;

public class LoadingDialog extends Dialog {
    /**
     * Host activity; its finishing state decides whether the popup shows or dismisses, and its
     * decor view flags are copied onto this window.
     */
    private Activity activity;
    private ProgressBar progressBar;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progress_popup);
        // Back press does not dismiss the popup; only hideAfterDelay or a direct dismiss call
        // removes it.
        setCancelable(false);
        progressBar = findViewById(R.id.progressBar);
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the immersive flags whenever the reported visibility lacks the
                    // fullscreen bit, so bars the user reveals hide again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, content is kept out of display cutout areas.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    public void hideAfterDelay() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checks run again after 300 ms because the activity may finish, or the dialog
                // may be dismissed, during the delay.
                if (activity != null && !activity.isFinishing() && isShowing()) {
                    Log.d("LogConnections", "LogConnections Loader is Hide");
                    dismiss();
                }
            }
        }, 300);
    }

    public void showSafely() {
        if (activity != null) {
            // Runs before the finishing check, so the window flags are set even when the method
            // then returns without showing.
            hideSystemUi();
            if (activity.isFinishing()) {
                return;
            }
            if (this.isShowing()) {
                return;
            }
            // The window is shown without focus, the activity's own system UI flags are copied
            // onto it, and only then is focus allowed, so the dialog matches the activity's bar
            // state.
            if (getWindow() != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            show();
            if (getWindow() != null) {
                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            // Passes outfromleft as the enter animation and no exit animation for the activity's
            // pending transition.
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        } else {
            show();
        }
    }
}
