/*
 * Moves an ImageView along a precomputed path. On each frame, the animator's current value is used
 * as an index into points, and the view is placed at that point. The animator must yield Integer
 * values within the array's bounds, because the cast fails on any other type.
 */
package com.brasanex.solitaire;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

class MoveViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StarTrail trail;
    final ImageView view;
    final PointF[] points;

    MoveViewUpdateListener(StarTrail trail, ImageView view, PointF[] points) {
        this.trail = trail;
        this.view = view;
        this.points = points;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int i = (int) animation.getAnimatedValue();
        view.setX(points[i].x);
        view.setY(points[i].y);
    }
}
