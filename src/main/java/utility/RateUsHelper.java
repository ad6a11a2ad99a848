/*
 * Decides from the stored play counts when to ask the player for a rating, either through the Play
 * in-app review flow or through the app's own dialog that links to the store listing.
 * showRatePromptIfDue creates the ReviewManager and calls requestReview, whose completion callback
 * passes the request task to launchReviewFlow. The shared AppState.reviewFlowRunning flag keeps a
 * second review flow from starting while one is open, and the stored rated flag suppresses the
 * custom dialog once the player has chosen to rate.
 */
package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.brasanex.solitaire.R;

public class RateUsHelper {

    String logTag = "__RateUs__";

    Activity activity;

    /**
     * Assigned only in showRatePromptIfDue, so requestReview relies on that having run first.
     */
    ReviewManager reviewManager;

    public RateUsHelper(Activity activity) {
        this.activity = activity;
    }

    private void launchReviewFlow(Task<ReviewInfo> task) {
        // Launches only when the review request succeeded and no other flow is open.
        if (task.isSuccessful() && !AppState.reviewFlowRunning) {
            if (!activity.isFinishing()) {
                // Set before launching and cleared by both listeners below, so a completed or
                // failed flow allows the next one.
                AppState.reviewFlowRunning = true;
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    AppState.reviewFlowRunning = false;
                });
                flow.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(logTag, "onFailure: " + e.getMessage());
                        AppState.reviewFlowRunning = false;
                    }
                });
            }
        }
    }

    private void showRateDialog() {
        if (GamePreferences.isIsRated()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));

        // The dialog cannot be cancelled, so the player must pick a button; Later only dismisses
        // and leaves the rated flag unset, so the dialog comes back at the next due count.
        alertDialog.setMessage(activity.getResources().getString(R.string.hs_TextRATEGame)).setCancelable(false).setNegativeButton(activity.getResources().getString(R.string.hs_TextLater), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
            }
        }).setPositiveButton(activity.getResources().getString(R.string.hs_TextRateNow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Marked rated before opening the store, so the dialog is not shown again.
                GamePreferences.setIsRated(true);
                // Tries the market: scheme first and falls back to the web listing when no app
                // handles it.
                try {
                    Intent rate = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));

                    activity.startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    activity.startActivity(rate);
                }
                if (dialog != null) dialog.dismiss();
            }
        });
        alertDialog.setIcon(R.drawable.iv_star);
        AlertDialog alert = alertDialog.create();
        alert.setTitle(activity.getResources().getString(R.string.hs_TextRATE));
        // Shows the dialog only when the activity has an intent.
        if (activity.getIntent() != null) alert.show();
    }

    public void requestReview() {
        // The review request runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> launchReviewFlow(task));
        }
    }

    public void showRatePromptIfDue() {
        // Plays and replays both count, so 10 plays plus 5 replays give 15.
        final long timesPlayed = GamePreferences.getPlayCount() + GamePreferences.getReplayCount();
        // In-app review at the 3rd play and every 30 plays; own dialog halfway between.
        if (timesPlayed % 30 == 0 || timesPlayed == 3) {
            reviewManager = ReviewManagerFactory.create(activity);
            requestReview();
        }
        // For example, 15, 45 and 75 show the dialog, while 3, 30 and 60 start the in-app review.
        if (timesPlayed % 30 == 15 || timesPlayed == 15)
            showRateDialog();
    }

}
