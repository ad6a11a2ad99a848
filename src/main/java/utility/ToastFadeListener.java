/*
 * Ends a toast once its fade finishes by hiding and detaching the layout, then calling the
 * callback's onComplete. Any exception is printed and swallowed, so a null callback still leaves
 * the layout removed.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ToastFadeListener extends AnimatorListenerAdapter {
    final ToastShower shower;
    ToastFadeListener(ToastShower shower) {
        this.shower = shower;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        {
            try {
                shower.layout.setVisibility(View.INVISIBLE);
                shower.container.removeView(shower.layout);
                shower.callback.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
