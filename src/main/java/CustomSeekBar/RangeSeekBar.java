/*
 * Paints a one-thumb seek bar and turns touches into progress from 0 to 100. onDraw and
 * onTouchEvent share one mapping: radius is half the view height, and the thumb's centre runs from
 * radius to width minus radius, so the thumb stays inside the view. Touches redraw and notify;
 * setProgress only redraws.
 */
package CustomSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar for a value from 0 to 100: a grey track and a round thumb that follows the finger.
 */
public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the thumb without telling the listener.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        // The track is half a radius thick, centred on the thumb's line.
        canvas.drawRect(radius, radius - radius / 4, getWidth() - radius, radius + radius / 4, paint);
        paint.setColor(Color.parseColor("#2878E3"));
        // Width 300, height 40: radius 20, span 260, so progress 50 puts the centre at 20 + 130 =
        // 150.
        canvas.drawCircle(radius + (getWidth() - 2 * radius) * progress / 100f, radius, radius, paint);
    }

    /**
     * The thumb goes where the finger is, kept between 0 and 100.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        // Inverse of onDraw's mapping: x 150 gives 130 * 100 / 260 = 50; any x left of 20 clamps
        // to 0.
        progress = Math.max(0, Math.min(100, (event.getX() - radius) * 100f / (getWidth() - 2 * radius)));
        invalidate();
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onStartTrackingTouch(this, true);
            }
            listener.onRangeChanged(this, progress, progress, true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onStopTrackingTouch(this, true);
            }
        }
        // Consuming every event keeps the moves and the up of the gesture coming here.
        return true;
    }
}
