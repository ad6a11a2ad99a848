/*
 * Plays a short burst of suit icons around a point. Small image views are placed in four groups
 * along the top, bottom, right and left of a region. Each one drifts outward while fading in and
 * out and growing from nothing, then removes itself from its parent. play has createBlastViews add
 * the views hidden to the container and fill blastViews and animators in step, then shows every
 * view and starts every set.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasanex.solitaire.R;

import java.util.ArrayList;
import java.util.Random;

public class CardBlastAnimator {
    Activity activity;
    ViewGroup container;

    /**
     * Rebuilt together by createBlastViews, so animators.get(i) drives blastViews.get(i). Both
     * lists are replaced, not cleared, on each build.
     */
    ArrayList<ImageView> blastViews = new ArrayList<>();
    ArrayList<AnimatorSet> animators = new ArrayList<>();

    /**
     * Center of the burst and size of the region the icons start around, in the container's
     * coordinates.
     */
    int centerX, centerY;
    int spreadWidth, spreadHeight;

    /**
     * The constructor overwrites this default. Integer quarters of it pick each icon's side: with
     * 8, indices 0-1 go up, 2-3 down, 4-5 right and 6-7 left.
     */
    int viewCount = 8;

    public CardBlastAnimator(Activity activity, ViewGroup container, int centerX, int centerY, int spreadWidth, int spreadHeight, int numOfViews) {
        this.container = container;
        this.activity = activity;
        this.centerX = centerX;
        this.centerY = centerY;
        this.spreadWidth = spreadWidth;
        this.spreadHeight = spreadHeight;
        this.viewCount = numOfViews;
    }

    /**
     * Builds one set per view in list order, so it must run after blastViews is filled.
     */
    private void createAnimators() {
        for (int i = 0; i < blastViews.size(); i++) {
            animators.add(buildAnimation(blastViews.get(i), i));
        }
    }

    /**
     * Each target translation is the view's getX or getY, the spot set in createBlastViews,
     * shifted by an offset. The outward axis moves 20 to 29 px. The cross axis moves nextInt(10)
     * plus or minus 20: for example 5 - 20 = -15, which the minus sign in the up and left cases
     * turns into +15.
     */
    private AnimatorSet buildAnimation(ImageView blastView, int pos) {
        ObjectAnimator x = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_X, blastViews.get(pos).getX() - (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));
        ObjectAnimator y = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_Y, blastViews.get(pos).getY() - (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));

        // With fewer than 4 icons, viewCount / 4 is 0 and this group is empty; with 3, pos 0 goes
        // down, 1 right and 2 left.
        if (pos < (viewCount / 4)) { // moves up
            y = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_Y, blastViews.get(pos).getY() - (new Random().nextInt(10) + 20));
            x = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_X, blastViews.get(pos).getX() - (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));
        } else if (pos < (viewCount / 2)) { // moves down
            y = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_Y, blastViews.get(pos).getY() + (new Random().nextInt(10) + 20));
            x = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_X, blastViews.get(pos).getX() + (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));
        } else if (pos < (viewCount * 3 / 4)) { // moves right
            x = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_X, blastViews.get(pos).getX() + (new Random().nextInt(10) + 20));
            y = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_Y, blastViews.get(pos).getY() + (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));
        } else if (pos < viewCount) {
            x = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_X, blastViews.get(pos).getX() - (new Random().nextInt(10) + 20));
            y = ObjectAnimator.ofFloat(blastView, View.TRANSLATION_Y, blastViews.get(pos).getY() - (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)));
        }
        // The drift takes 800 ms at constant speed, the same as the 400 + 400 ms fade in and out,
        // while the scale-up ends halfway through.
        AnimatorSet directionAnimator;

        directionAnimator = new AnimatorSet();
        directionAnimator.playTogether(x, y);
        directionAnimator.setDuration(800);
        directionAnimator.setInterpolator(new LinearInterpolator());

        // set alpha animation
        ObjectAnimator objectAnimatorShowView = ObjectAnimator.ofFloat(blastView, View.ALPHA, 0f, 1f);
        objectAnimatorShowView.setDuration(400);
        ObjectAnimator objectAnimatorHideView = ObjectAnimator.ofFloat(blastView, View.ALPHA, 1f, 0f);
        objectAnimatorHideView.setDuration(400);
        AnimatorSet alphaAnimator = new AnimatorSet();
        alphaAnimator.playSequentially(objectAnimatorShowView, objectAnimatorHideView);
        alphaAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(blastView, View.SCALE_X, 0f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(blastView, View.SCALE_Y, 0f, 1f);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.playTogether(objectAnimator1, objectAnimator2);
        scaleAnimator.setDuration(400);
        scaleAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet main = new AnimatorSet();
        main.playTogether(directionAnimator, alphaAnimator, scaleAnimator);
        // Removing the view at the end stops finished icons from piling up in the container; the
        // parent check skips views already detached.
        main.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (blastView.getParent() != null)
                    ((ViewGroup) blastView.getParent()).removeView(blastView);
            }
        });
        return main;
    }

    /**
     * type must be non-null. s, d, c and h pick a spade, diamond, club or heart icon, and any
     * other string leaves the view with no image. Fresh lists are made first so sets from an
     * earlier burst are not started again.
     */
    private void createBlastViews(String type) {
        blastViews = new ArrayList<>();
        animators = new ArrayList<>();
        for (int i = 0; i < viewCount; i++) {
            // Height keeps a 16:19 ratio to width: a width of 48 px gives 48 * 19 / 16 = 57.
            int blastWidth = ScreenUtils.scaleToHeight(16);
            int blastHeight = blastWidth * 19 / 16;
            ImageView blastView = new ImageView(activity);
            blastView.setLayoutParams(new FrameLayout.LayoutParams(blastWidth, blastHeight));
            if (type.equals("s")) {
                blastView.setImageResource(R.drawable.blast_anim_spade);
            } else if (type.equals("d")) {
                blastView.setImageResource(R.drawable.blast_anim_diamond);
            } else if (type.equals("c")) {
                blastView.setImageResource(R.drawable.blast_anim_club);
            } else if (type.equals("h")) {
                blastView.setImageResource(R.drawable.blast_anim_heart);
            }
            blastView.setVisibility(View.VISIBLE);
            if (i < viewCount / 4) {
                blastView.setX((int) (centerX + randomInRange(-spreadWidth / 2f, spreadWidth / 2f)));
                blastView.setY((int) (centerY - spreadHeight * 0.4));
            } else if (i < viewCount / 2) {
                blastView.setX((int) (centerX - randomInRange(-spreadWidth / 2f, spreadWidth / 2f)));
                blastView.setY((int) (centerY + spreadHeight * 0.4));
            } else if (i < viewCount * 3 / 4) {
                blastView.setX((int) (centerX + spreadWidth * 0.4));
                blastView.setY((int) (centerY - randomInRange(-centerY / 3f, centerY / 3f)));
            } else if (i < viewCount) {
                blastView.setX((int) (centerX - spreadWidth * 0.4));
                blastView.setY((int) (centerY - randomInRange(-centerY / 3f, centerY / 3f)));
            } else {
                blastView.setX(centerX);
                blastView.setY(centerY);
            }
            container.addView(blastView);
            blastView.setVisibility(View.GONE);
            blastViews.add(blastView);
        }
        createAnimators();
    }

    /**
     * Returns min plus a random fraction of the span, in [min, max): for -100 and 100, a draw of
     * 0.25 gives -50.
     */
    private double randomInRange(double min, double max) {
        double range = max - min;
        double scaled = Math.random() * range;
        double shifted = scaled + min;
        return shifted;
    }

    /**
     * Call on the UI thread: runOnUiThread then runs createBlastViews at once, so the loops below
     * see the new views. From another thread it is only queued, and the loops work on the lists as
     * they were. With a null activity nothing is built.
     */
    public void play(final String type) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createBlastViews(type);
                }
            });
        }
        for (int i = 0; i < blastViews.size(); i++) {
            blastViews.get(i).setVisibility(View.VISIBLE);
        }
        if (animators != null) {
            for (int i = 0; i < animators.size(); i++) {
                AnimatorSet animatorSet = animators.get(i);
                animatorSet.start();
            }
        }
    }
}
