package com.brasanex.solitaire;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;


import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Theme screen with one tab each for backgrounds, card backs and card faces, laid out like
 * Statistics. The fragments rebuild their grids in onConfigurationChanged, so the manifest declares
 * this activity with configChanges="orientation|screenSize".
 */
public class Theme extends AppCompatActivity implements View.OnClickListener {
    public long lastClickTime = 0;
    public final long minClickInterval = 600;
    ViewPager viewPager;
    TabLayout tabLayout;

    Statistics.TabPagerAdapter pagerAdapter;

    /**
     * Same check as Statistics: a process restarted behind this screen goes back to the game.
     */
    public boolean relaunchIfNewProcess() {
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), PlayingSolitaire.class));
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < minClickInterval) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(this).playSound(SoundManager.soundBtnClick);

        if (view.getId() == R.id.btnClose) {
            finish();
            overridePendingTransition(R.anim.in_downupanim, R.anim.out_downupanim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(GamePreferences.getOrientation());
        super.onCreate(savedInstanceState);

        if (relaunchIfNewProcess()) return;

        setContentView(R.layout.activity_theme);
        // The fragments' dialogs and sizes use ScreenUtils.activity.
        ScreenUtils.activity = this;
        findViewById(R.id.btnClose).setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new Statistics.TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new BackgroundFragment(), getResources().getString(R.string.tabBackgrounds));
        pagerAdapter.addFragment(new CardBackFragment(), getResources().getString(R.string.tabCardBacks));
        pagerAdapter.addFragment(new CardFaceFragment(), getResources().getString(R.string.tabCardFaces));

        // All three pages stay created, so each grid keeps its list while the tabs change.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SoundManager.getInstance(Theme.this).playSound(SoundManager.soundBtnClick);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (relaunchIfNewProcess()) return;

        ScreenUtils.activity = this;
        GamePreferences.applyLocale(this, GamePreferences.getLanguage());
    }
}
