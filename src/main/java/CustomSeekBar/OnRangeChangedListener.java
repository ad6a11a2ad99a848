package CustomSeekBar;

/**
 * Told when a RangeSeekBar is touched: start, each new value, and release. The bar has one thumb,
 * so leftValue and rightValue are the same value and isLeft is always true.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean fromUser);

    void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft);
}
