/*
 * Shows a list of messages as toasts, one after another. For each message it inflates a toast
 * layout and posts a ToastShower to the UI thread; the fade is delayed by the message's index, so
 * each toast starts as the previous one ends. The given callback's onComplete is called as each
 * toast finishes fading.
 */
package utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brasanex.solitaire.R;

import java.util.ArrayList;

public class NotificationToast {
    protected ArrayList<String> messages;
    protected Activity activity;
    protected Window window;

    public NotificationToast(Activity activity, ArrayList<String> messages, ResultCallback callback) {
        this(activity, null, messages, callback);
    }

    private void showMessages(ResultCallback callback){
        for (int i = 0; i < messages.size(); i++) {
            final int index = i;
            final String message = messages.get(i);
            ViewGroup container;
            // Toasts go in the content view of the given window, or of the activity's own window
            // when none is given.
            if (window != null) {
                container = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            } else {
                container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }

            final FrameLayout layout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.alert_toast_layout, null, false);
            activity.runOnUiThread(new ToastShower(this, container, layout, message, index, callback));
        }
    }

    public NotificationToast(Activity activity, Window window, ArrayList<String> messages, ResultCallback callback) {
        this.activity = activity;
        this.window = window;
        this.messages = messages;
        showMessages(callback);
    }
}
