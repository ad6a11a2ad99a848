/*
 * Full-screen activity that shows game statistics in two swipeable tabs, one fragment for draw-1
 * play and one for draw-3. onCreate sets orientation and theme before super.onCreate. It returns
 * early if GamePreferences holds a pid from another process, and otherwise inflates the layout,
 * hides the system bars and wires the close button and tabs. The close button is debounced and is
 * the only way out, since back presses are ignored.
 */
package com.brasanex.solitaire;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class Statistics extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time of the last accepted click, from elapsedRealtime; rejected clicks leave it unchanged,
     * so the 600 ms window counts from the last click that got through.
     */
    public long lastClickTime = 0;
    public final long minClickInterval = 600;
    ViewPager viewPager;
    TabLayout tabLayout;

    TabPagerAdapter pagerAdapter;


    private void hideSystemUi() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Hides the status and navigation bars in sticky immersive mode, laying out as if they
            // were absent so the content does not jump when they reappear.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // If the bars were revealed, the FULLSCREEN bit is clear and the same flags
                    // are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the window is kept out of display cutout areas.
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }

    }


    private void setupCloseButton() {
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    private void applyTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.btnClose)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    public boolean relaunchIfNewProcess() {
        // A stored pid of 0 means none was saved, so nothing happens. Any other pid that differs
        // from the current one means the app now runs in a different process, so the whole task is
        // closed and PlayingSolitaire is started again. Callers return at once when this is true.
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), PlayingSolitaire.class));
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        // For example, with clicks at 1000 ms and 1400 ms, the second comes 400 ms after the
        // first, under 600, and is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < minClickInterval) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);

        int id = view.getId();
        if (id == R.id.btnClose) {
            finish();
            // Plays the same down-up transition as onStart.
            overridePendingTransition(R.anim.in_downupanim, R.anim.out_downupanim);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation preference is applied on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(GamePreferences.getOrientation());

        }

        // Theme styles are applied here, before super.onCreate and setContentView, so the inflated
        // views pick them up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);

        }
        super.onCreate(savedInstanceState);

        // Stops before inflating when the activity is being replaced by a fresh PlayingSolitaire.
        if (relaunchIfNewProcess()) return;

        setContentView(R.layout.activity_statistics);
        // Set here and again in onResume, so it points at this activity while it is in front.
        ScreenUtils.activity = this;
        hideSystemUi();
        applyTypefaces();
        setupCloseButton();
        tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.viewPager);

        // Fragments are added before setAdapter, since the adapter never signals a data change;
        // their order fixes the tab order.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());


        pagerAdapter.addFragment(new Draw1StatsFragment(), getResources().getString(R.string.draw1));


        pagerAdapter.addFragment(new Draw3StatsFragment(), getResources().getString(R.string.draw3));



        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Of the three callbacks, only onTabSelected plays the click sound.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SoundManager.getInstance(Statistics.this).playSound(SoundManager.soundBtnClick);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Back presses do nothing; only the close button finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the process check on every resume, not only at creation.
        if (relaunchIfNewProcess()) return;

        ScreenUtils.activity = this;
        // Reapplies the saved language on each resume.
        GamePreferences.applyLocale(this, GamePreferences.getLanguage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.in_downupanim, R.anim.out_downupanim);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i
     * gives page i and its tab title.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
