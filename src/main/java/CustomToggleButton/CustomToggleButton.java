package CustomToggleButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * On/off switch: one coloured rectangle, green when on and grey when off. A tap flips it and tells
 * the listener; setToggleStatus changes it without telling anyone.
 */
public class CustomToggleButton extends FrameLayout {

    private final ToggleView toggleView;
    private boolean status = false;
    private OnToggleChangedListener listener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggleView = new ToggleView(context);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setToggleStatus(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setToggleStatus(!status);
                if (listener != null) {
                    listener.onToggleChanged(toggleView, status, 0);
                }
            }
        });
    }

    public void setToggleStatus(boolean status) {
        this.status = status;
        toggleView.setBackgroundColor(status ? Color.parseColor("#4CAF50") : Color.parseColor("#9E9E9E"));
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The coloured rectangle.
     */
    public static class ToggleView extends View {
        public ToggleView(Context context) {
            super(context);
        }
    }

    /**
     * duration is the length of the switch animation in ms; this switch does not animate, so 0.
     */
    public interface OnToggleChangedListener {
        void onToggleChanged(ToggleView toggleView, boolean status, int duration);
    }
}
