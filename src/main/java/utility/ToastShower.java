/*
 * Shows one toast on the UI thread. It adds the layout to the container, sizes and styles the
 * title text for the current orientation, then fades it in, holds it and fades it out. The start
 * delay of index times 2200 ms lines toasts up, so message 2 starts at 4400 ms, just as message 1
 * ends. ToastFadeListener removes each toast when its run ends.
 */
package utility;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.brasanex.solitaire.R;

class ToastShower implements Runnable {
    final NotificationToast toast;
    final ViewGroup container;
    final FrameLayout layout;
    final String message;
    final int index;
    final ResultCallback callback;
    ToastShower(NotificationToast toast, ViewGroup container, FrameLayout layout, String message, int index, ResultCallback callback) {
        this.toast = toast;
        this.container = container;
        this.layout = layout;
        this.message = message;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The layout is added first; the title's layout params below are changed in place on the
        // object the view already holds.
        container.addView(layout);
        // Landscape sizes come from scaleToBase. Portrait uses scaleToHeight and raises the toast
        // by the standard banner height plus a scaled 90, so it sits above that space.
        if (toast.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.findViewById(R.id.tvNotificationTitle).getLayoutParams();
            layoutParams.width = ScreenUtils.scaleToBase(400);
            layoutParams.bottomMargin = ScreenUtils.scaleToBase(75);
            TextView textView = (TextView) layout.findViewById(R.id.tvNotificationTitle);
            textView.setPadding(0, ScreenUtils.scaleToBase(5), 0, ScreenUtils.scaleToBase(8));
            textView.setText(message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(10));
            textView.setTypeface(GamePreferences.getInstance().sfProFont);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.findViewById(R.id.tvNotificationTitle).getLayoutParams();
            layoutParams.width = (ScreenUtils.screenHeight - 60);
            layoutParams.bottomMargin = AdSize.BANNER.getHeightInPixels(toast.activity.getApplicationContext()) + ScreenUtils.scaleToHeight(90);
            TextView textView = (TextView) layout.findViewById(R.id.tvNotificationTitle);
            textView.setPadding(0, ScreenUtils.scaleToHeight(5), 0, ScreenUtils.scaleToHeight(8));
            textView.setText(message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(10));
            textView.setTypeface(GamePreferences.getInstance().sfProFont);
        }
        // Seven values give six equal steps of about 367 ms over 2200 ms: fade in over the first
        // step, hold for four and fade out over the last.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0f, 1f, 1f, 1f, 1f, 1f, 0f);
        animator.setDuration(2200L);
        animator.setStartDelay(index * 2200L);
        animator.addListener(new ToastFadeListener(this));
        animator.start();
    }
}
