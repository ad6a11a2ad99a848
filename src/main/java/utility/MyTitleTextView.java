/*
 * Draws title text several times per frame to build a layered look: a drop shadow, then a gradient
 * outline, then a vertical gradient fill on top. Colors, stroke width and shadow come from XML
 * attributes read once in the constructor, with built-in defaults. setShadowLayer keeps the shadow
 * fields in step with calls made in code.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brasanex.solitaire.R;

public class MyTitleTextView extends AppCompatTextView {

    private int fillStartColor,fillEndColor;
    private int strokeEndColor,strokeStartColor;
    private int strokeGradientEndColor;
    private int shadowColor;
    private float shadowRadius, shadowDx, shadowDy;
    private int strokeWidth;

    public MyTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Clearing the shader makes the shadow pass use the plain text color instead of the fill
        // gradient the paint may still hold from the previous frame's last pass.
        getPaint().setShader(null);
        super.onDraw(canvas);

        // Cleared before the outline and fill passes so only the shadow pass casts a shadow.
        getPaint().clearShadowLayer();

        //create shader
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        // The gradient runs from y=0 to y=getTextSize() in view coordinates and is clamped beyond
        // that. With 40px text, the outline shifts from strokeStartColor at the top to
        // strokeGradientEndColor at y=40 and keeps that color below.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize() ,strokeStartColor , strokeGradientEndColor, Shader.TileMode.CLAMP));

        super.onDraw(canvas);

        getPaint().setStyle(Paint.Style.FILL);
        // Color stops sit at 10%, 40% and 90% of the text size. For 40px text that is
        // fillStartColor up to y=4, blending to fillEndColor at y=16 and to strokeEndColor at
        // y=36. Drawn last so the fill covers the inner half of the outline.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), new int[]{fillStartColor, fillEndColor, strokeEndColor}, new float[]{0.1f, 0.4f, 0.9f}, Shader.TileMode.CLAMP));
        super.onDraw(canvas);

    }

    void initAttributes(AttributeSet attrs) {

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setLetterSpacing(0.02f);
        }

        int fillColor = Color.parseColor("#43C2F5");
        int strokeColor = Color.parseColor("#2878E3");

        // Fill start and end share one default color, so without attributes the fill changes color
        // only toward strokeEndColor at its last stop.
        fillStartColor = fillColor;
        fillEndColor = fillColor;
        strokeEndColor = strokeColor;

        shadowColor = Color.parseColor("#2C0302");
        shadowRadius = 1;
        shadowDx = 0;
        shadowDy = 4;

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyTitleTextView);

            if (ta.hasValue(R.styleable.MyTitleTextView_mtt6FillStartColor)) {
                fillStartColor = ta.getColor(R.styleable.MyTitleTextView_mtt6FillStartColor, fillColor);
            }

            if (ta.hasValue(R.styleable.MyTitleTextView_mtt4StrokeEndColor)) {
                strokeEndColor = ta.getColor(R.styleable.MyTitleTextView_mtt4StrokeEndColor, strokeColor);
            }

            if (ta.hasValue(R.styleable.MyTitleTextView_mtt5FillEndColor)) {
                fillEndColor = ta.getColor(R.styleable.MyTitleTextView_mtt5FillEndColor, fillColor);
            }

            // strokeStartColor, strokeGradientEndColor and strokeWidth get no defaults above.
            // Without their attributes they stay 0, which means a fully transparent color and a
            // hairline stroke.
            if (ta.hasValue(R.styleable.MyTitleTextView_mtt8StrokeStartColor)) {
                strokeStartColor = ta.getColor(R.styleable.MyTitleTextView_mtt8StrokeStartColor, fillColor);
            }
            if (ta.hasValue(R.styleable.MyTitleTextView_mtt7StrokeGradientEndColor)) {
                strokeGradientEndColor = ta.getColor(R.styleable.MyTitleTextView_mtt7StrokeGradientEndColor, fillColor);
            }
            if (ta.hasValue(R.styleable.MyTitleTextView_mtt9StrokeWidth)) {
                strokeWidth = ta.getInteger(R.styleable.MyTitleTextView_mtt9StrokeWidth, 5);
            }

            // Any one shadow attribute causes all four to be read, and absent ones take the
            // defaults given here rather than those set above. Giving only the radius yields a dy
            // of 5 and a color of 0, which is transparent.
            if (ta.hasValue(R.styleable.MyTitleTextView_mtt3ShadowRadius) || ta.hasValue(R.styleable.MyTitleTextView_mtt1ShadowDx)
                    || ta.hasValue(R.styleable.MyTitleTextView_mtt2ShadowDy) || ta.hasValue(R.styleable.MyTitleTextView_mtt0ShadowColor)) {
                shadowRadius = ta.getFloat(R.styleable.MyTitleTextView_mtt3ShadowRadius, 1f);
                shadowDx = ta.getFloat(R.styleable.MyTitleTextView_mtt1ShadowDx, 0f);
                shadowDy = ta.getFloat(R.styleable.MyTitleTextView_mtt2ShadowDy, 5f);
                shadowColor = ta.getColor(R.styleable.MyTitleTextView_mtt0ShadowColor, 0);
            }

            // Returns the TypedArray to the shared pool; it must not be read after this.
            ta.recycle();
        }
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);

        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }
}
