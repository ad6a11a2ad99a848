/*
 * Shows a drawable through an image matrix that the user moves by dragging and zooms by pinching,
 * and cuts a centred crop window of the set width and height out of what is drawn. On the first
 * global layout it either centres the drawable and scales it up to fill the crop window, or, when
 * matrix saving is on, restores values kept in LandScapePortraitImage's static arrays for the
 * current orientation. Each matrix change from layout, pinch or drag is copied back into the
 * portrait array when orientation equals REQUEST_PORTRAIT, or into the landscape array otherwise,
 * so those arrays hold state shared beyond this view. Crop size, shape, orientation and the save
 * flag should be set before the first layout, which reads them once.
 */
package VelveLia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brasanex.solitaire.LandScapePortraitImage;

/** 缩放裁剪视图 */
public class CropImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Scratch buffer for Matrix.getValues, reused on each getScale call.
     */
    private final float[] matrixValues;
    /**
     * Accumulates every translate and scale posted here; it is replaced outright only when saved
     * values are restored.
     */
    private final Matrix matrix;
    /**
     * Upper bound on the X scale that onScale lets a pinch reach; minScale is the lower bound.
     */
    public float maxScale;
    private final float minScale;
    private float baseScale;
    /**
     * Set to false after the first layout that finds a drawable, so the initial fit runs once.
     */
    private boolean firstLayout;
    /** 缩放手势监听 */
    private ScaleGestureDetector scaleDetector;
    /**
     * Used to spot a finger being added or lifted, so the pan baseline can be reset without a
     * jump.
     */
    private int lastPointerCount;
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    private boolean isDragging;
    /** 裁剪形状，默认矩形 */
    private int cropShape;
    /**
     * Crop window size in view pixels, centred in the view; both are 0 until setCropSize is
     * called.
     */
    private int cropWidth;
    private int cropHeight;
    /** 屏幕方向 */
    private int orientation;
    /** 是否保存裁剪窗口视图矩阵信息 */
    private boolean isSaveMatrix;

    public CropImageView(final Context context) {
        this(context, null);
    }

    public CropImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public CropImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        matrixValues = new float[9];
        matrix = new Matrix();
        maxScale = 4;
        minScale = 0.03f;
        baseScale = 1;
        firstLayout = true;
        scaleDetector = null;
        orientation = -1;
        isSaveMatrix = false;
        // The MATRIX scale type is needed for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    /**
     * Draws the whole view into an offscreen bitmap clipped to the crop shape, cuts out the crop
     * rectangle and scales it to the requested size. For a 1080x1920 view and an 800x800 crop,
     * l=140 and t=560, so the window spans x 140..940 and y 560..1360.
     */
    public Bitmap getCroppedBitmap(int bitmapWidth, int bitmapHeight) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final int l = (viewWidth - cropWidth) / 2;
        final int t = (viewHeight - cropHeight) / 2;

        final Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Any part of the window the image does not cover, and the corners outside an oval, come
        // out black.
        canvas.drawColor(Color.BLACK);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        final Path path = new Path();
        final RectF f = new RectF(l, t, viewWidth - l, viewHeight - t);
        // 0 gives a rectangle and 1 an oval; for any other value the path stays empty.
        switch (cropShape) {
            case 0:
                path.addRect(f, Path.Direction.CW);
                break;
            case 1:
                path.addOval(f, Path.Direction.CW);
                break;
        }
        canvas.clipPath(path);
        draw(canvas);

        // The crop must fit inside the view: a larger crop makes l or t negative, and createBitmap
        // then throws.
        final Bitmap bm = Bitmap.createBitmap(bitmap, l, t, cropWidth, cropHeight);
        // Passing false turns off bilinear filtering for the final resize.
        return Bitmap.createScaledBitmap(bm, bitmapWidth, bitmapHeight, false);
    }

    public void setCropSize(final int cropWidth, final int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    /**
     * Only checks the order of the two bounds; neither maxScale nor minScale is changed.
     */
    public void validateScaleRange(final float scaleMin, final float scaleMax) {
        if (scaleMin > scaleMax) {
            throw new IllegalArgumentException("scaleMin must not be greater than scaleMax");
        }
    }

    /**
     * The matrix built here only posts uniform scales, so the X scale stands for the zoom.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout listening is tied to window attachment and removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!firstLayout) {
            return;
        }
        final Drawable d = getDrawable();
        // With no drawable yet, firstLayout stays true and a later layout retries.
        if (d == null) {
            return;
        }
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int bitmapWidth = d.getIntrinsicWidth();
        final int bitmapHeight = d.getIntrinsicHeight();
        float scale = 1;
        // Scales up only, so the image covers the crop. A 400x1000 image with an 800x800 crop gets
        // 2.0. A 400x300 image gets max(2.0, 2.67) = 2.67. An image at least as large as the crop
        // on both sides keeps 1.
        if (bitmapWidth < cropWidth && bitmapHeight > cropHeight) {
            scale = cropWidth * 1f / bitmapWidth;
        }
        if (bitmapHeight < cropHeight && bitmapWidth > cropWidth) {
            scale = cropHeight * 1f / bitmapHeight;
        }
        if (bitmapWidth < cropWidth && bitmapHeight < cropHeight) {
            final float _scaleW = cropWidth * 1f / bitmapWidth;
            final float _scaleH = cropHeight * 1f / bitmapHeight;
            scale = Math.max(_scaleW, _scaleH);
        }
        baseScale = scale;
        if (isSaveMatrix) {
            if (orientation == LandScapePortraitImage.REQUEST_PORTRAIT) {
                matrix.setValues(LandScapePortraitImage.portraitMatrixValues);
            } else {
                matrix.setValues(LandScapePortraitImage.landscapeMatrixValues);
            }
            setImageMatrix(matrix);
        } else {
            // Centres the image first, then scales about the view centre so it stays centred.
            matrix.postTranslate((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2);
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            // Apply the changes
            setImageMatrix(matrix);
        }
        firstLayout = false;
        // Records the starting matrix so a later restore can reuse it.
        if (orientation == LandScapePortraitImage.REQUEST_PORTRAIT) {
            matrix.getValues(LandScapePortraitImage.portraitMatrixValues);
        } else {
            matrix.getValues(LandScapePortraitImage.landscapeMatrixValues);
        }
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // A pinch applies only when growing below the maximum or shrinking above the minimum. The
        // factor is clamped so the result lands on the bound: at 3.5 with factor 1.5, 5.25 exceeds
        // 4, so the factor becomes 4/3.5, about 1.14.
        final boolean scalingUpPastMax = scale < maxScale && scaleFactor > 1;
        final boolean scalingDownPastMin = scale > minScale && scaleFactor < 1;
        if (scalingUpPastMax || scalingDownPastMin) {
            if (scale * scaleFactor < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }
            // Scaling about the focus point keeps the content between the fingers in place.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            if (orientation == LandScapePortraitImage.REQUEST_PORTRAIT) {
                matrix.getValues(LandScapePortraitImage.portraitMatrixValues);
            } else {
                matrix.getValues(LandScapePortraitImage.landscapeMatrixValues);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale.
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(final View view, final MotionEvent ev) {
        // The pinch detector sees every event, and panning then follows the centroid of all
        // pointers.
        scaleDetector.onTouchEvent(ev);
        final int pointerCount = ev.getPointerCount();
        float x = 0.0F, y = 0.0F;
        for (int i = 0; i < pointerCount; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // A change in finger count restarts the drag and moves the baseline to the new centroid.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastTouchX = x;
            lastTouchY = y;
        }
        lastPointerCount = pointerCount;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                // Once the slop is exceeded, every later move in this segment pans by its full
                // delta.
                if (!isDragging) {
                    isDragging = exceedsTouchSlop(dx, dy);
                }
                if (isDragging && getDrawable() != null) {
                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                    if (orientation == LandScapePortraitImage.REQUEST_PORTRAIT) {
                        matrix.getValues(LandScapePortraitImage.portraitMatrixValues);
                    } else {
                        matrix.getValues(LandScapePortraitImage.landscapeMatrixValues);
                    }
                }
                // The baseline moves only while dragging, so small moves add up until they pass
                // the slop.
                if (isDragging) {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the next gesture to reset its baseline.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    private boolean exceedsTouchSlop(final float dx, final float dy) {
        // Compares the straight-line distance from the baseline with the system touch slop.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    public void setCropShape(int shape) {
        cropShape = shape;
    }

    public void setIsSaveMatrix(boolean isSaveMatrix) {
        this.isSaveMatrix = isSaveMatrix;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
