/*
 * Flies one star image from just above the congratulation value to a target point in the window.
 * It adds a new ImageView to the activity and builds a cubic path from the star's start to the
 * target. It then plays, in sequence, a short drop, a 1200 ms move along the path with a full
 * spin, and a fade out. Below API 21 the path is sampled into points that an update listener
 * walks, and a RemoveViewListener is attached to the whole sequence.
 */
package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.Random;

import utility.ResultCallback;
import utility.ScreenUtils;

class StarTrail implements Runnable {
    StarTrail(PlayingSolitaire solitaire, Path path, int[] target, int starIndex, int starCount, boolean isWin, ResultCallback callback) {
        this.solitaire = solitaire;
        this.path = path;
        this.target = target;
        this.starIndex = starIndex;
        this.starCount = starCount;
        this.isWin = isWin;
        this.callback = callback;
    }

    final PlayingSolitaire solitaire;
    final Path path;
    /**
     * Window coordinates, x at index 0 and y at index 1, where the path ends.
     */
    final int[] target;
    final int starIndex;
    final boolean isWin;
    final int starCount;
    final ResultCallback callback;

    @Override
    public void run() {
        final int[] offset = new int[2];
        // Window position of the congratulation value, the anchor for both the start point and the
        // second control point.
        solitaire.findViewById(R.id.txtCongratulationValue).getLocationInWindow(offset);
        // Random horizontal jitter in -50..49, so each star starts at a different spot up to 50 px
        // to either side.
        int star1 = new Random().nextInt(100) - 50;
        int star2 = new Random().nextInt(120);
        int initialX = offset[0] + star1;
        int initialY = offset[1] - 50;


        final ImageView fallingStar = new ImageView(solitaire.getApplicationContext());
        fallingStar.setImageResource(R.drawable.iv_star);

        if (solitaire.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

            // Keeps a 40:36 width-to-height ratio: landscape derives the width from a 36 height,
            // and portrait derives the height from a 40 width.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(((ScreenUtils.scaleToWidth(36) * 40) / 36), ScreenUtils.scaleToBase(36));

            solitaire.addContentView(fallingStar, layoutParams);
        } else {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.scaleToHeight(40), (ScreenUtils.scaleToHeight(40) * 36) / 40);

            solitaire.addContentView(fallingStar, layoutParams);
        }
        fallingStar.setX(((float) initialX));
        fallingStar.setY(((float) initialY));
        // reset discards any curve left from an earlier use of this Path.
        path.reset();

        path.moveTo(((float) initialX), ((float) (initialY + 40)));
        if (solitaire.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

            // The first control point equals the start, and the second sits 90 scaled units left
            // of and below the anchor, bending the curve before it reaches the target.
            path.cubicTo(((float) initialX), ((float) (initialY + 40)), ((float) (offset[0] - ScreenUtils.scaleToBase(90))), ((float) (offset[1] + ScreenUtils.scaleToBase(90))), ((float) target[0]), ((float) target[1]));
        } else {

            path.cubicTo(((float) initialX), ((float) (initialY + 40)), ((float) (offset[0] - ScreenUtils.scaleToHeight(90))), ((float) (offset[1] + ScreenUtils.scaleToHeight(90))), ((float) target[0]), ((float) target[1]));
        }
        path.setFillType(Path.FillType.EVEN_ODD);
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(fallingStar, "translationY", ((float) (initialY + 40)));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fallingStar, "alpha", 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fallingStar, "rotation", 360, 0).setDuration(1200L);

        Animator trailAnimator;
        // From API 21 ObjectAnimator can drive x and y directly from a Path.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            trailAnimator = ObjectAnimator.ofFloat(fallingStar, "x", "y", path);
        } else {

            // Sample the path into points and move the view along them
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();

            float[] pointArray = new float[2];

            PointF[] pointFArray = new PointF[400];
            for (int i1 = 0; i1 < 400; i1++) {
                // Samples 400 evenly spaced points at distance length * i1 / 400; on an 800 px
                // path they are 2 px apart, and the last lies at 399/400 of the length.
                pathMeasure.getPosTan(length * i1 / 400, pointArray, null);
                pointFArray[i1] = new PointF(pointArray[0], pointArray[1]);
            }

            trailAnimator = ValueAnimator.ofInt(0, pointFArray.length - 1);
            ((ValueAnimator) trailAnimator).addUpdateListener(new MoveViewUpdateListener(this, fallingStar, pointFArray));
        }

        trailAnimator.setDuration(1200L);
        AnimatorSet motionSet = new AnimatorSet();
        motionSet.playTogether(trailAnimator, animator2);

        AnimatorSet fullSequence = new AnimatorSet();
        // The order is drop, then the path move and rotation together, then the fade to alpha 0;
        // the interpolator set on the sequence is applied to its child animations.
        fullSequence.playSequentially(animator0, motionSet, animator1);

        fullSequence.setInterpolator(new FastOutSlowInInterpolator());

        fullSequence.start();
        fullSequence.addListener(new RemoveViewListener(this, fallingStar));
    }

}
