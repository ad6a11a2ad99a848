/*
 * Presents a settings popup where a range seek bar picks a winning-deal percentage, which is saved
 * to GamePreferences when Done is pressed. Construction inflates the layout for the current
 * orientation, sizes its views through ScreenUtils scaling, applies the stored language and fills
 * the texts. It also seeds the seek bar and the pending field winningDealPercent from the stored
 * setting. Seek bar moves change only the pending value and its label; onClick writes the value
 * back and dismisses. showSafely shows the popup without focus first, so the host activity's
 * system bar flags carry over, and keeps copying them while the popup is visible.
 */
package dialogs;

import CustomSeekBar.OnRangeChangedListener;
import CustomSeekBar.RangeSeekBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class WinningDealDialog extends Dialog implements View.OnClickListener {
    /**
     * Host activity; it supplies resources and orientation, its isFinishing state gates showing
     * and dismissing, and it is the source of the system UI flags copied in showSafely.
     */
    private final Activity activity;
    /**
     * Minimum gap in milliseconds between two accepted clicks, measured against
     * SystemClock.elapsedRealtime.
     */
    public final long clickDelay = 500;
    /**
     * Elapsed-realtime timestamp of the last accepted click; it starts at 0, so a first click
     * passes the debounce check.
     */
    private long lastClickTime = 0;

    public WinningDealDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;
        // Must run before setContentView inside setupLayout, because a window feature cannot be
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout();
        setCancelable(false);
        // Set once the layout exists, so the slide animation applies when the dialog enters and
        // exits.
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        hideSystemUi();
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags are reapplied by the listener below whenever the fullscreen flag clears in the
            // reported visibility, so the bars hide again after the user reveals them. showSafely
            // later replaces this listener with one that copies the activity's flags instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
            // From Android P on, content is kept out of display cutout areas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    private void setupSeekBar() {
        // Clicks on Done go to onClick below; the lookups run after setContentView, so they find
        // views in the layout just inflated.
        findViewById(R.id.tvDone).setOnClickListener(this);
        ((RangeSeekBar) findViewById(R.id.seekBarWinningDeal)).setProgress(GamePreferences.getWinningDeal());
        // Seeds the pending value from the stored setting, so pressing Done without dragging saves
        // the unchanged value. The listener is attached only after setProgress, so the initial
        // progress never passes through it.
        winningDealPercent = GamePreferences.getWinningDeal();
        ((RangeSeekBar) findViewById(R.id.seekBarWinningDeal)).setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean fromUser) {
                // The float left-thumb value is truncated, e.g. 37.8 becomes 37; only the pending
                // field changes, and nothing is persisted until Done.
                winningDealPercent = (int) leftValue;
                // Zero shows the select_each_time text; any other value shows the number, a
                // percent sign and the winning_deal string, e.g. 37 gives "37% " followed by that
                // string.
                if (winningDealPercent == 0) {
                    ((TextView) findViewById(R.id.tvSelectSeek)).setText(activity.getResources().getString(R.string.select_each_time));
                } else {
                    ((TextView) findViewById(R.id.tvSelectSeek)).setText(winningDealPercent + "% " + activity.getResources().getString(R.string.winning_deal));
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }
        });
    }

    /**
     * Pending percentage chosen on the seek bar; written by setupSeekBar and its listener, and
     * read only when Done is clicked.
     */
    int winningDealPercent = 0;

    /**
     * Builds the initial label from the stored setting in the same format the seek bar listener
     * uses, because the seek bar's progress is set before that listener exists.
     */
    private void updateSeekLabel() {
        if (GamePreferences.getWinningDeal() == 0) {
            ((TextView) findViewById(R.id.tvSelectSeek)).setText(activity.getResources().getString(R.string.select_each_time));
        } else {
            ((TextView) findViewById(R.id.tvSelectSeek)).setText(GamePreferences.getWinningDeal() + "% " + activity.getResources().getString(R.string.winning_deal));
        }
    }

    /**
     * Landscape sizing: each dimension goes through ScreenUtils.scaleToBase, and where one side is
     * derived, the height is scaled first and the width follows the design ratio. Multiplying
     * before dividing limits integer truncation; e.g. if scaleToBase(35) returned 70, frmSeek gets
     * width 70*300/35 = 600 and bottom margin 70*2/35 = 4. Each LayoutParams cast must match the
     * view's parent type in the landscape XML, or a ClassCastException is thrown. The params are
     * changed in place, so when run from the constructor before showing, the first layout pass
     * picks them up.
     */
    private void applyLandscapeLayout() {
        findViewById(R.id.linScroll).setPadding(ScreenUtils.scaleToBase(10), ScreenUtils.scaleToBase(10), ScreenUtils.scaleToBase(10), ScreenUtils.scaleToBase(10));
        ((TextView) findViewById(R.id.tvDesc1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvDesc1)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 10
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTitle1).getLayoutParams()).topMargin = ScreenUtils.scaleToBase(10);
        // Add title1 text size 20
        ((TextView) findViewById(R.id.tvTitle1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(20));
        ((TextView) findViewById(R.id.tvTitle1)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        // Add desc2 text size 18
        ((TextView) findViewById(R.id.tvDesc2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvDesc2)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 10
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTitle2).getLayoutParams()).topMargin = ScreenUtils.scaleToBase(10);
        // Add title2 text size 20
        ((TextView) findViewById(R.id.tvTitle2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(20));
        ((TextView) findViewById(R.id.tvTitle2)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        // Add desc3 text size 18
        ((TextView) findViewById(R.id.tvDesc3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvDesc3)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 5
        ((LinearLayout.LayoutParams) findViewById(R.id.tvDesc4).getLayoutParams()).topMargin = ScreenUtils.scaleToBase(5);
        // Add desc4 text size 18
        ((TextView) findViewById(R.id.tvDesc4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvDesc4)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Set width and height to 50
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).width = ScreenUtils.scaleToBase(50);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).height = ScreenUtils.scaleToBase(50);
        // Add margin top and bottom 15 in ratio to the star size
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).topMargin = ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).bottomMargin = ScreenUtils.scaleToBase(50) * 15 / 50;

        // Add desc5 text size 18
        ((TextView) findViewById(R.id.tvDesc5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvDesc5)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Set line height to 5
        ((LinearLayout.LayoutParams) findViewById(R.id.ivLine1).getLayoutParams()).height = ScreenUtils.scaleToBase(5);
        // Set layout height frmMainSeek to 85
        ((LinearLayout.LayoutParams) findViewById(R.id.frmMainSeek).getLayoutParams()).height = ScreenUtils.scaleToBase(85);
        // Add tv select text size 18
        ((TextView) findViewById(R.id.tvSelectSeek)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(18));
        ((TextView) findViewById(R.id.tvSelectSeek)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        // Set width linTv to 260
        ((FrameLayout.LayoutParams) findViewById(R.id.linTv).getLayoutParams()).width = ScreenUtils.scaleToBase(260);
        // Set topMargin linTv to 25
        ((FrameLayout.LayoutParams) findViewById(R.id.linTv).getLayoutParams()).topMargin = ScreenUtils.scaleToBase(25);

        // Add text size to tvAllRandom 14
        ((TextView) findViewById(R.id.tvAllRandom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(14));
        ((TextView) findViewById(R.id.tvAllRandom)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add text size to tvAllWinning 14
        ((TextView) findViewById(R.id.tvAllWinning)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(14));
        ((TextView) findViewById(R.id.tvAllWinning)).setTypeface(GamePreferences.getInstance().sfProFont);


        // Add height frmSeek to 35
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).height = ScreenUtils.scaleToBase(35);
        // Keep ratio Width according to height frmSeek
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).width = ScreenUtils.scaleToBase(35) * 300 / 35;
        // Add bottomMargin frmSeek 2 in ratio to height frmSeek
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).bottomMargin = ScreenUtils.scaleToBase(35) * 2 / 35;

        // Set seekBarWinningDeal height to 35
        // Keep ratio Width according to height seekBarWinningDeal
        ((FrameLayout.LayoutParams) findViewById(R.id.seekBarWinningDeal).getLayoutParams()).height = ScreenUtils.scaleToBase(35);
        ((FrameLayout.LayoutParams) findViewById(R.id.seekBarWinningDeal).getLayoutParams()).width = ScreenUtils.scaleToBase(35) * 300 / 35;


        // Add line2 height to 5
        ((LinearLayout.LayoutParams) findViewById(R.id.ivLine2).getLayoutParams()).height = ScreenUtils.scaleToBase(5);
        // Add frmButton height to 60
        ((LinearLayout.LayoutParams) findViewById(R.id.frmButton).getLayoutParams()).height = ScreenUtils.scaleToBase(60);

        // Add btnDone height to 40
        ((FrameLayout.LayoutParams) findViewById(R.id.tvDone).getLayoutParams()).height = ScreenUtils.scaleToBase(40);
        // Keep ratio Width according to height btnDone
        ((FrameLayout.LayoutParams) findViewById(R.id.tvDone).getLayoutParams()).width = ScreenUtils.scaleToBase(40) * 170 / 40;
        // Add Text size to done 22
        ((TextView) findViewById(R.id.tvDone)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToBase(22));
        ((TextView) findViewById(R.id.tvDone)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Portrait counterpart using ScreenUtils.scaleToHeight. Here width is the primary side for
     * frmSeek, the seek bar and tvDone, and their heights are derived from it. linTv's top margin
     * comes from its scaled width instead of being scaled directly as in landscape. Integer
     * division truncates: if scaleToHeight(300) returned 450, the seek bar height is 450*35/300 =
     * 52 and frmSeek's bottom margin is 450*2/300 = 3. The casts depend on the parent types in the
     * portrait XML.
     */
    private void applyPortraitLayout() {
        findViewById(R.id.linScroll).setPadding(ScreenUtils.scaleToHeight(10),
                ScreenUtils.scaleToHeight(10), ScreenUtils.scaleToHeight(10), ScreenUtils.scaleToHeight(10));
        ((TextView) findViewById(R.id.tvDesc1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvDesc1)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 10
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTitle1).getLayoutParams()).topMargin = ScreenUtils.scaleToHeight(10);
        // Add title1 text size 20
        ((TextView) findViewById(R.id.tvTitle1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvTitle1)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        // Add desc2 text size 18
        ((TextView) findViewById(R.id.tvDesc2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvDesc2)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 10
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTitle2).getLayoutParams()).topMargin = ScreenUtils.scaleToHeight(10);
        // Add title2 text size 20
        ((TextView) findViewById(R.id.tvTitle2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvTitle2)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        // Add desc3 text size 18
        ((TextView) findViewById(R.id.tvDesc3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvDesc3)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add margin top 5
        ((LinearLayout.LayoutParams) findViewById(R.id.tvDesc4).getLayoutParams()).topMargin = ScreenUtils.scaleToHeight(5);
        // Add desc4 text size 18
        ((TextView) findViewById(R.id.tvDesc4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvDesc4)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Set width and height to 50
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).width = ScreenUtils.scaleToHeight(50);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).height = ScreenUtils.scaleToHeight(50);
        // Add margin top and bottom 15 in ratio to the star size
        ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).topMargin = ((LinearLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).bottomMargin = ScreenUtils.scaleToHeight(50) * 15 / 50;

        // Add desc5 text size 18
        ((TextView) findViewById(R.id.tvDesc5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvDesc5)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Set line height to 5
        ((LinearLayout.LayoutParams) findViewById(R.id.ivLine1).getLayoutParams()).height = ScreenUtils.scaleToHeight(5);
        // Set layout height frmMainSeek to 85
        ((LinearLayout.LayoutParams) findViewById(R.id.frmMainSeek).getLayoutParams()).height = ScreenUtils.scaleToHeight(85);
        // Add tv select text size 18
        ((TextView) findViewById(R.id.tvSelectSeek)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(18));
        ((TextView) findViewById(R.id.tvSelectSeek)).setTypeface(GamePreferences.getInstance().sfProBoldFont);


        // Set width linTv to 260
        ((FrameLayout.LayoutParams) findViewById(R.id.linTv).getLayoutParams()).width = ScreenUtils.scaleToHeight(260);
        // Set topMargin linTv to 25 in ratio to its width
        ((FrameLayout.LayoutParams) findViewById(R.id.linTv).getLayoutParams()).topMargin = ScreenUtils.scaleToHeight(260) * 25 / 260;

        // Add text size to tvAllRandom 14
        ((TextView) findViewById(R.id.tvAllRandom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(14));
        ((TextView) findViewById(R.id.tvAllRandom)).setTypeface(GamePreferences.getInstance().sfProFont);
        // Add text size to tvAllWinning 14
        ((TextView) findViewById(R.id.tvAllWinning)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(14));
        ((TextView) findViewById(R.id.tvAllWinning)).setTypeface(GamePreferences.getInstance().sfProFont);


        // Add width frmSeek to 300
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).width = ScreenUtils.scaleToHeight(300);
        // Keep ratio Height according to width frmSeek
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).height = ScreenUtils.scaleToHeight(300) * 35 / 300;
        // Add bottomMargin frmSeek 2 in ratio to width frmSeek
        ((FrameLayout.LayoutParams) findViewById(R.id.frmSeek).getLayoutParams()).bottomMargin = ScreenUtils.scaleToHeight(300) * 2 / 300;

        // Set seekBarWinningDeal width to 300
        // Keep ratio Height according to width seekBarWinningDeal
        ((FrameLayout.LayoutParams) findViewById(R.id.seekBarWinningDeal).getLayoutParams()).width = ScreenUtils.scaleToHeight(300);
        ((FrameLayout.LayoutParams) findViewById(R.id.seekBarWinningDeal).getLayoutParams()).height = ScreenUtils.scaleToHeight(300) * 35 / 300;


        // Add line2 height to 5
        ((LinearLayout.LayoutParams) findViewById(R.id.ivLine2).getLayoutParams()).height = ScreenUtils.scaleToHeight(5);
        // Add frmButton height to 60
        ((LinearLayout.LayoutParams) findViewById(R.id.frmButton).getLayoutParams()).height = ScreenUtils.scaleToHeight(60);

        // Add btnDone width to 170
        ((FrameLayout.LayoutParams) findViewById(R.id.tvDone).getLayoutParams()).width = ScreenUtils.scaleToHeight(170);
        // Keep ratio Height according to width btnDone
        ((FrameLayout.LayoutParams) findViewById(R.id.tvDone).getLayoutParams()).height = ScreenUtils.scaleToHeight(170) * 40 / 170;
        // Add Text size to done 22
        ((TextView) findViewById(R.id.tvDone)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaleToHeight(22));
        ((TextView) findViewById(R.id.tvDone)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Returns early when the activity is finishing or the dialog is already showing, so repeated
     * calls show it at most once.
     */
    public void showSafely() {
        if (activity.isFinishing()) {
            return;
        }
        if (this.isShowing()) {
            return;
        }
        // Show without focus so the activity's system UI flags are kept
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
        // Copies the activity's current system UI flags onto the dialog right after it is
        // attached.
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        final View decorView = getWindow().getDecorView();
        // Replaces the listener set by hideSystemUi: when the fullscreen bit drops, the dialog
        // copies whatever flags the activity has at that moment instead of a fixed set.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        // Focus is allowed only after the flags are synced, so from here on the dialog can take
        // focus and key input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Public, so it may run again: a later call re-inflates the content for the current
     * orientation and re-registers the Done and seek bar listeners. It also resets
     * winningDealPercent to the stored value, discarding any unsaved drag.
     */
    public void setupLayout() {
        // The activity's current configuration picks both the layout resource and the matching
        // sizing method.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.popup_winning_deal_landscape);
            applyLandscapeLayout();
        } else {
            setContentView(R.layout.popup_winning_deal_portrait);
            applyPortraitLayout();
        }
        // The stored language is applied before the label and texts are read, so getString
        // resolves strings in that language.
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        // updateSeekLabel fills the label from the stored value; setupSeekBar then attaches the
        // listener that keeps it current.
        updateSeekLabel();
        setupSeekBar();
        applyTexts();
    }

    /**
     * Applies the locale again itself, so it also works when called on its own, then sets the
     * title, description, option and button texts from string resources. runOnUiThread runs the
     * block at once when already on the UI thread and posts it otherwise.
     */
    public void applyTexts() {
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.winning_deal));
                ((TextView) findViewById(R.id.tvDesc1)).setText(activity.getResources().getString(R.string.desc1));
                ((TextView) findViewById(R.id.tvTitle1)).setText(activity.getResources().getString(R.string.random_deal_title));
                ((TextView) findViewById(R.id.tvDesc2)).setText(activity.getResources().getString(R.string.desc2));
                ((TextView) findViewById(R.id.tvTitle2)).setText(activity.getResources().getString(R.string.winning_deal_title));
                ((TextView) findViewById(R.id.tvDesc3)).setText(activity.getResources().getString(R.string.desc3));
                ((TextView) findViewById(R.id.tvDesc4)).setText(activity.getResources().getString(R.string.desc4));
                ((TextView) findViewById(R.id.tvDesc5)).setText(activity.getResources().getString(R.string.desc5));
                ((TextView) findViewById(R.id.tvAllRandom)).setText(activity.getResources().getString(R.string.all_random));
                ((TextView) findViewById(R.id.tvAllWinning)).setText(activity.getResources().getString(R.string.all_winning));
                ((TextView) findViewById(R.id.tvDone)).setText(activity.getResources().getString(R.string.done));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Debounce: a click within 500 ms of the last accepted one is dropped without updating
        // lastClickTime. E.g. after a click accepted at 10000, a click at 10400 is ignored and one
        // at 10500 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // The click sound plays for each accepted click before the view id is checked.
        SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
        switch (view.getId()) {
            case R.id.tvDone:
                // Saved before the finishing and showing checks, so the choice persists even when
                // the dialog is not dismissed.
                GamePreferences.setWinningDeal(winningDealPercent);
                if (activity.isFinishing()) {
                    return;
                }
                if (!this.isShowing()) {
                    return;
                }
                dismiss();
                break;
        }
    }
}
