/*
 * A modal calendar of daily challenges: each entry of months becomes one ViewPager page, and each
 * page holds a seven-column RecyclerView grid of that month's dates. Tapping a date moves that
 * month's single select flag and rebuilds the pages. The play button reports the current page
 * index and the selected date's list index to the play callback, then dismisses. State shared
 * across these parts is the months list, whose DailyChallenge date entries are changed in place,
 * plus cellSize, currentPage and one lastClickTime that debounces every button and date tap.
 * Listeners and showLatestMonth need the months constructor to have built the layout first.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasanex.solitaire.R;

import java.util.ArrayList;

import app.storage.DailyChallenge;
import utility.ActionCallback;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class DailyRewardDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    /**
     * Shared with the page adapters and DateAdapter, which read it on every page build and bind.
     * The select flags of its date entries are written both here and by date taps, so the caller's
     * objects change.
     */
    ArrayList<DailyChallenge> months;

    /**
     * Both arrays have six entries, indexed by getTrophyImagesIndex, so that index must stay
     * within 0 to 5. winTrophyIcons is used only when every day of the month is complete.
     */
    private int[] trophyIcons = {R.drawable.iv_trophy_1, R.drawable.iv_trophy_2, R.drawable.iv_trophy_3, R.drawable.iv_trophy_4, R.drawable.iv_trophy_5, R.drawable.iv_trophy_6};
    private int[] winTrophyIcons = {R.drawable.iv_win_trophy_1, R.drawable.iv_win_trophy_2, R.drawable.iv_win_trophy_3, R.drawable.iv_win_trophy_4, R.drawable.iv_win_trophy_5, R.drawable.iv_win_trophy_6};

    private String monthNames[];
    ViewPager viewPager;
    PageChangeListener pageChangeListener;
    /**
     * One debounce clock shared by close, play, the arrow buttons and date cells, so a tap on any
     * of them blocks the others for the delay.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds between accepted button taps. Date cells use their own 300 ms window against
     * the same clock.
     */
    public final long clickDelay = 500;
    /**
     * Pixel side of one date cell. It is computed in setupLayout and read by both page adapters
     * and DateAdapter, so it must be set before any page is instantiated.
     */
    int cellSize = 0;
    /**
     * Written by showLatestMonth and by PageChangeListener while pages scroll, and read when the
     * pager is first set up.
     */
    private int currentPage;
    private ActionCallback playListener = null;
    private ActionCallback closeListener = null;
    RecyclerView dateRecyclerView;

    /**
     * Only stores the theme and activity. No layout is inflated, so nothing that calls
     * findViewById has views to find after this constructor.
     */
    public DailyRewardDialog(Activity context) {

        super(context, R.style.Theme_Transparent);
        this.activity = context;

    }

    /**
     * Jumps to the last entry of months and shows the dialog if it is not already up and the
     * activity is not finishing.
     */
    public void showLatestMonth() {

        currentPage = months.size() - 1;
        viewPager.setCurrentItem(currentPage, true);
        Log.d("DAILY_CHALLENGE", "setDataPortrait  0 : " + currentPage);
        // Without this guard, showing a dialog for a finishing activity, or showing it twice,
        // would fail or do nothing.
        if (!activity.isFinishing() && !this.isShowing()) {
            // The window stays unfocusable while it is shown, so the activity's system UI flags
            // can be copied onto the dialog before it takes focus. This keeps the immersive bars
            // hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // This replaces the listener set in setupFullscreen. From here on, whenever the
            // fullscreen bit drops, the activity's current flags are restored instead of the fixed
            // immersive set.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Focus is given back only after the flags are copied, so the dialog can still receive
            // touches and keys.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * The working constructor: it builds the layout for the current orientation, disables back-key
     * cancel and applies the slide animation and immersive flags. The close and play handlers must
     * be attached afterwards.
     */
    public DailyRewardDialog(Activity context, ArrayList<DailyChallenge> months) {

        super(context, R.style.Theme_Transparent);
        this.activity = context;
        this.months = months;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout();
        // With cancel off, the dialog leaves the screen only through the close and play handlers,
        // which call dismiss themselves.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.DownUpInterpolatorAnimation;

        setupFullscreen();

    }

    /**
     * Public, so it can be called again to rebuild the content. Because setContentView replaces
     * every view, any stored close or play listener is rebound at the end.
     */
    public void setupLayout() {

        // The locale is applied before the month-name array is read, so the names come back in the
        // chosen language.
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

        monthNames = activity.getResources().getStringArray(R.array.monthName);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(R.layout.popup_daily_reward_landscape);

            // Both casts truncate. For example, a screen height of 1080 gives 1080 / 7 = 154.28,
            // which becomes 154, and 154 * 0.7 = 107.8, which becomes 107 pixels.
            cellSize = (int) ((int) (ScreenUtils.screenHeight / 7f) * 0.7f);
            applyLandscapeFonts();

            // With null or empty months no adapter is set. viewPager then stays unset, and the
            // arrows, play and showLatestMonth all read it.
            if (months != null && months.size() > 0) {
                setupLandscapePager();
            }

        } else {

            setContentView(R.layout.popup_daily_reward_portrait);

            // Same formula with a 0.75 factor: with a height of 1080, 154 * 0.75 = 115.5 becomes
            // 115 pixels.
            cellSize = (int) ((int) (ScreenUtils.screenHeight / 7f) * 0.75f);

            applyPortraitFonts();

            if (months != null && months.size() > 0) {
                setupPortraitPager();
            }

        }

        // Both arrow buttons route to this dialog's onClick, which tells them apart by view id.
        bindNavigationButtons();

        updateLabels();

        if (closeListener != null) {
            setOnCloseListener(closeListener);
        }
        if (playListener != null) {
            setOnPlayListener(playListener);
        }

    }

    /**
     * Hides the status and navigation bars with sticky immersive mode, and re-applies the same
     * flags whenever the system clears the fullscreen bit. Below KitKat, nothing is changed.
     */
    private void setupFullscreen() {

        int immersiveFlags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(immersiveFlags);
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(immersiveFlags);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // On Android P and later, the window is kept out of the display cutout area.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }

    }

    private void bindNavigationButtons() {

        findViewById(R.id.btnRightSide).setOnClickListener(this);
        findViewById(R.id.btnLeftSide).setOnClickListener(this);

    }

    /**
     * Marks one date per month as selected, then attaches the landscape adapter.
     */
    private void setupLandscapePager() {

        for (int i = 0; i < months.size(); i++) {

            // The selected list index is date - 2. For example, a current date of 15 with a
            // minimum day of 3 gives 18, so index 16 is selected and every other entry is cleared.
            // If the result falls outside the list, no entry is selected.
            int date = months.get(i).getCurrentDate() + months.get(i).getMinimumDayOfMonth();
            for (int j = 0; j < months.get(i).getDateList().size(); j++) {
                if (date - 2 == j) {
                    months.get(i).getDateList().get(j).setSelect(true);
                } else {
                    months.get(i).getDateList().get(j).setSelect(false);
                }
            }

        }

        viewPager = findViewById(R.id.viewpagerHistory);
        pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new LandscapePagerAdapter());
        // When called from the constructor, currentPage is still 0, so the pager starts on the
        // first month until showLatestMonth moves it.
        viewPager.setCurrentItem(currentPage, true);

    }

    private void setupPortraitPager() {

        // Same selection pass as the landscape setup. Only the adapter class differs.
        for (int i = 0; i < months.size(); i++) {

            int date = months.get(i).getCurrentDate() + months.get(i).getMinimumDayOfMonth();
            for (int j = 0; j < months.get(i).getDateList().size(); j++) {
                if (date - 2 == j) {
                    months.get(i).getDateList().get(j).setSelect(true);
                } else {
                    months.get(i).getDateList().get(j).setSelect(false);
                }
            }

        }

        viewPager = findViewById(R.id.viewpagerHistory);
        pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new PortraitPagerAdapter());
        viewPager.setCurrentItem(currentPage, true);

    }

    private void applyLandscapeFonts() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    private void applyPortraitFonts() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Builds one landscape month page per entry of months, with no view reuse. Each page is
     * inflated fresh and removed when the pager destroys it.
     */
    private class LandscapePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_daily_challange_landscape, container, false);
            container.addView(parent);
            configurePage(position, parent);
            return parent;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every live
         * page. That is how a date tap redraws the selection ring.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void configurePage(int position, ViewGroup parent) {

            // A month counts as won only when completed tasks equal its total days, for example 30
            // / 30. 29 / 30 shows the plain trophy.
            if (months.get(position).getTotalDayOfMonth() == months.get(position).getTotalCompleteTaskOfMonth()) {
                ((ImageView) parent.findViewById(R.id.ivTrophy)).setImageResource(winTrophyIcons[months.get(position).getTrophyImagesIndex()]);
            } else {
                ((ImageView) parent.findViewById(R.id.ivTrophy)).setImageResource(trophyIcons[months.get(position).getTrophyImagesIndex()]);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.findViewById(R.id.linDay).getLayoutParams();
            // The row and header width is seven cells plus a scaled 60-unit margin. With cellSize
            // 107 that is 749 pixels plus the scaled margin.
            params.width = cellSize * 7 + ScreenUtils.scaleToBase(60);
            params.height = cellSize;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) parent.findViewById(R.id.frmHeaderCalender).getLayoutParams();
            // getCurrentMonth is treated as 1-based: month 1 reads monthNames[0].
            params1.width = cellSize * 7 + ScreenUtils.scaleToBase(60);
            ((TextView) parent.findViewById(R.id.tvMonthYear)).setText(monthNames[months.get(position).getCurrentMonth() - 1] + " " + months.get(position).getCurrentYear());
            ((TextView) parent.findViewById(R.id.tvMonthDay)).setText(months.get(position).getTotalCompleteTaskOfMonth() + " / " + months.get(position).getTotalDayOfMonth());

            ((TextView) parent.findViewById(R.id.tvMonthYear)).setTypeface(GamePreferences.getInstance().sfProFont);
            ((TextView) parent.findViewById(R.id.tvMonthDay)).setTypeface(GamePreferences.getInstance().sfProFont);

            ((TextView) parent.findViewById(R.id.tv_day_1)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_2)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_3)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_4)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_5)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_6)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_7)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

            // The field ends up holding the grid of whichever page was instantiated last. That can
            // be an off-screen neighbour rather than the visible page.
            dateRecyclerView = (RecyclerView) parent.findViewById(R.id.recyclerViewDate);
            dateRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false));
            // Each grid is freshly inflated, so exactly one decoration is added per grid. It
            // spaces cells horizontally only.
            dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = ScreenUtils.scaleToBase(5);
                    outRect.right = ScreenUtils.scaleToBase(5);
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            });
            // The adapter is bound to this page's month index, so its cells read and write that
            // month's date list.
            dateRecyclerView.setAdapter(new DateAdapter(position));
        }

    }

    /**
     * Portrait twin of the landscape adapter. Margins and spacing are scaled with scaleToHeight
     * instead of scaleToBase.
     */
    private class PortraitPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_daily_challange_portrait, container, false);
            container.addView(parent);
            configurePage(position, parent);
            return parent;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void configurePage(int position, ViewGroup parent) {

            if (months.get(position).getTotalDayOfMonth() == months.get(position).getTotalCompleteTaskOfMonth()) {
                ((ImageView) parent.findViewById(R.id.ivTrophy)).setImageResource(winTrophyIcons[months.get(position).getTrophyImagesIndex()]);
            } else {
                ((ImageView) parent.findViewById(R.id.ivTrophy)).setImageResource(trophyIcons[months.get(position).getTrophyImagesIndex()]);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.findViewById(R.id.linDay).getLayoutParams();
            // Here the margin is 70 units scaled to height. With cellSize 115 the width is 805
            // pixels plus that margin.
            params.width = cellSize * 7 + ScreenUtils.scaleToHeight(70);
            params.height = cellSize;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) parent.findViewById(R.id.frmHeaderCalender).getLayoutParams();
            params1.width = cellSize * 7 + ScreenUtils.scaleToHeight(70);
            ((TextView) parent.findViewById(R.id.tvMonthYear)).setText(monthNames[months.get(position).getCurrentMonth() - 1] + " " + months.get(position).getCurrentYear());
            ((TextView) parent.findViewById(R.id.tvMonthDay)).setText(months.get(position).getTotalCompleteTaskOfMonth() + " / " + months.get(position).getTotalDayOfMonth());

            ((TextView) parent.findViewById(R.id.tvMonthYear)).setTypeface(GamePreferences.getInstance().sfProFont);
            ((TextView) parent.findViewById(R.id.tvMonthDay)).setTypeface(GamePreferences.getInstance().sfProFont);

            ((TextView) parent.findViewById(R.id.tv_day_1)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_2)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_3)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_4)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_5)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_6)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
            ((TextView) parent.findViewById(R.id.tv_day_7)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

            dateRecyclerView = (RecyclerView) parent.findViewById(R.id.recyclerViewDate);
            dateRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false));
            dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = ScreenUtils.scaleToHeight(5);
                    outRect.right = ScreenUtils.scaleToHeight(5);
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            });
            dateRecyclerView.setAdapter(new DateAdapter(position));

        }

    }

    /**
     * Shows the close button and wires it up. On an accepted tap it plays the click sound, calls
     * onComplete and then dismisses. It returns the dialog so calls can be chained.
     */
    public DailyRewardDialog setOnCloseListener(ActionCallback listener) {

        closeListener = listener;
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within clickDelay of any earlier accepted tap are dropped, including taps
                // on other buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);

                // The callback runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onComplete();
                }
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;

    }

    /**
     * Wires the play area so an accepted tap reports the selected date of the visible page, then
     * dismisses. It returns the dialog for chaining.
     */
    public DailyRewardDialog setOnPlayListener(ActionCallback listener) {

        playListener = listener;
        findViewById(R.id.frmPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);

                // The values reported are the page index and the index in the date list, not a
                // calendar month or day number. If no date on the page is selected, 0 and 0 are
                // sent.
                int month = 0, day = 0;
                // The scan does not stop at the first match. If several entries were selected, the
                // last one would win.
                for (int i = 0; i < months.get(viewPager.getCurrentItem()).getDateList().size(); i++) {
                    if (months.get(viewPager.getCurrentItem()).getDateList().get(i).isSelect()) {
                        month = viewPager.getCurrentItem();
                        day = i;
                    }
                }
                // onProgress receives the values before the dialog is dismissed.
                if (listener != null) {
                    listener.onProgress(month, day);
                }

                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;

    }

    /**
     * Re-applies the locale and sets the title and play labels. The text change is posted to the
     * UI thread, so this method may be called from any thread.
     */
    public void updateLabels() {
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.daily_challenges));
                ((TextView) findViewById(R.id.tvPlay)).setText(activity.getResources().getString(R.string.play));
            }
        });

    }

    /**
     * Binds one month's date list into the grid, one cell per list entry, and moves that month's
     * single selection when a cell is tapped.
     */
    class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

        int monthIndex;

        public DateAdapter(int monthIndex) {
            this.monthIndex = monthIndex;
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false));
        }

        public class DateViewHolder extends RecyclerView.ViewHolder {

            FrameLayout container;
            ImageView dayIcon;
            TextView dayText;

            public DateViewHolder(View itemView) {
                super(itemView);

                container = (FrameLayout) itemView.findViewById(R.id.frmDateBlock);
                dayIcon = (ImageView) itemView.findViewById(R.id.ivSelectDate);
                dayText = (TextView) itemView.findViewById(R.id.tvDate);

            }

        }

        @Override
        public void onBindViewHolder(DateAdapter.DateViewHolder holder, int position) {

            // Cells are square at cellSize. The layout params are changed in place and take effect
            // when the cell is laid out.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.container.getLayoutParams();
            lp.width = cellSize;
            lp.height = cellSize;

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int pad = ScreenUtils.scaleToBase(2);
                holder.dayIcon.setPadding(pad, pad, pad, pad);
                // Icon, text and colour are reset first because recycled holders keep whatever an
                // earlier position left in them.
                holder.dayIcon.setImageResource(0);
                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
                holder.dayText.setText("");
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.enable_date));
                holder.dayText.setTypeface(GamePreferences.getInstance().sfProBoldFont);
            } else {
                int pad = ScreenUtils.scaleToHeight(2);
                holder.dayIcon.setPadding(pad, pad, pad, pad);
                holder.dayIcon.setImageResource(0);
                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
                holder.dayText.setText("");
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.enable_date));
                holder.dayText.setTypeface(GamePreferences.getInstance().sfProBoldFont);
            }

            // The checks below run in order, and a later match overrides an earlier one. A
            // complete, enabled, non-blank day shows a star.
            if (months.get(monthIndex).getDateList().get(position).isComplete() && months.get(monthIndex).getDateList().get(position).getDate() != 0 && months.get(monthIndex).getDateList().get(position).isEnable()) {
                holder.dayIcon.setImageResource(R.drawable.iv_star);
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.enable_date));
            }

            // A selected non-blank day shows the ring with white text, replacing the star. This
            // branch does not check isEnable.
            if (months.get(monthIndex).getDateList().get(position).isSelect() && months.get(monthIndex).getDateList().get(position).getDate() != 0) {
                holder.dayIcon.setImageResource(R.drawable.iv_circle_date);
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // A selected day that is also complete gets the ring-with-star, overriding both
            // earlier icons.
            if (months.get(monthIndex).getDateList().get(position).isSelect() && months.get(monthIndex).getDateList().get(position).getDate() != 0 && months.get(monthIndex).getDateList().get(position).isComplete()) {
                holder.dayIcon.setImageResource(R.drawable.iv_circle_date_with_star);
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // Only non-zero dates get text. An entry with date 0 stays blank.
            if (months.get(monthIndex).getDateList().get(position).getDate() != 0) {
                holder.dayText.setText("" + months.get(monthIndex).getDateList().get(position).getDate());
                holder.container.setEnabled(true);
            }

            // Disabled or blank entries get the dim colour, and their container is disabled, so
            // the tap listener below never fires for them.
            if (!months.get(monthIndex).getDateList().get(position).isEnable() || months.get(monthIndex).getDateList().get(position).getDate() == 0) {
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.disable_date));
                holder.container.setEnabled(false);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Date taps use a 300 ms window but share lastClickTime with the buttons.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);

                    // Clearing every flag before setting one keeps at most one selected entry in
                    // this month. Other months keep their own selection.
                    for (int i = 0; i < months.get(monthIndex).getDateList().size(); i++) {
                        months.get(monthIndex).getDateList().get(i).setSelect(false);
                    }
                    months.get(monthIndex).getDateList().get(position).setSelect(true);
                    try {
                        // This rebuilds all live pages, because the page adapters return
                        // POSITION_NONE. Any failure is printed and ignored, so a tap never
                        // crashes the dialog.
                        viewPager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The grid has exactly as many cells as the month's date list. With seven columns, 35
            // entries make 5 rows.
            return months.get(monthIndex).getDateList().size();
        }
    }

    /**
     * Keeps currentPage in step with the pager and shows or hides the arrows at the ends.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int newCurrentItem, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(newCurrentItem, positionOffset, positionOffsetPixels);
            // During a drag, this reports the page on the left of the gesture, so currentPage can
            // lag by one until the scroll settles.
            currentPage = newCurrentItem;
            // The four checks let the first page hide the left arrow and the last page hide the
            // right one. With a single month both arrows are hidden, since index 0 is both first
            // and last.
            if (newCurrentItem == 0) {
                findViewById(R.id.btnLeftSide).setVisibility(View.GONE);
            }
            if (newCurrentItem < viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnRightSide).setVisibility(View.VISIBLE);
            }
            if (newCurrentItem == viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnRightSide).setVisibility(View.GONE);
            }
            if (newCurrentItem > 0) {
                findViewById(R.id.btnLeftSide).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Handles the two arrow buttons, with the same debounce and click sound as the other buttons.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);

        if (view.getId() == R.id.btnRightSide) {
            // Bounds are checked here, so a stray tap at either end leaves the page unchanged.
            if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        } else if (view.getId() == R.id.btnLeftSide) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }

    }

}
