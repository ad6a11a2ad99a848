/*
 * Wins a game with a single tap and checks the counters GamePreferences keeps for draw-one and
 * draw-three. It then reaches the Statistics screen through the settings dialog and checks both
 * tabs, each Reset answer, and Back and Close. The helpers build on each other: touch sends a raw
 * event, tapCard pairs a press and a release, and playAndWin uses DailyWinTest.oneMoveFromWin to
 * get the winning card. playAndWin then idles long enough for the win to be recorded before
 * anything is read.
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.storage.PlayingCardView;
import utility.GamePreferences;

/** Statistics: what a won game records and the Statistics screen with its tabs and Reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsTest {

    /**
     * Builds one single-pointer event at (0, 0) with a down time of 0 and sends it straight to the
     * view; recycle hands the event back to the pool after dispatch.
     */
    static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: press and release on the card. */
    static void tapCard(PlayingCardView card) {
        touch(card, MotionEvent.ACTION_DOWN);
        // The 100 ms gap between press and release is well under Android's long-press timeout, so
        // the gesture counts as a tap.
        Start.idle(Duration.ofMillis(100));
        touch(card, MotionEvent.ACTION_UP);
    }

    /** Starts a game and wins it with one tap on the last card, then waits for the win sequence. */
    static void playAndWin(PlayingSolitaire game) {
        tapCard(DailyWinTest.oneMoveFromWin(game));
        // Twenty seconds of idle gives the win sequence time to finish; the counters asserted by
        // callers are only written once it has run.
        Start.idle(Duration.ofSeconds(20));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aWonDrawOneGameIsRecorded() {
        // is3Card is not set here, and the win lands in the Draw1 counters, so the default mode
        // under test is draw-one.
        PlayingSolitaire game = SettingsTest.launchSeen();
        playAndWin(game);

        assertEquals(1, GamePreferences.getDraw1GamesPlayed());
        assertEquals(1, GamePreferences.getDraw1GamesWon());
        assertEquals(1, GamePreferences.getDraw1GamesWonWithoutUndo());
        // A single won game of one move scores 10 and takes 1000, so best, total and most each
        // equal that one value.
        assertEquals(10, GamePreferences.getDraw1BestScore());
        assertEquals(10, GamePreferences.getDraw1TotalScore());
        assertEquals(1000, GamePreferences.getDraw1BestTime());
        assertEquals(1000, GamePreferences.getDraw1TotalTime());
        assertEquals(1000, GamePreferences.getDraw1MostTime());
        assertEquals(1, GamePreferences.getDraw1BestMove());
        assertEquals(1, GamePreferences.getDraw1TotalMove());
        assertEquals(1, GamePreferences.getDraw1MostMove());
        assertEquals(1, GamePreferences.getDraw1CurrentWinStreak());
        assertEquals(1, GamePreferences.getDraw1LongestWinStreak());
        // Only the draw-one counters move; draw-three stays at 0.
        assertEquals(0, GamePreferences.getDraw3GamesPlayed());
    }

    @Test
    public void aWonDrawThreeGameIsRecordedUnderDrawThree() {
        // Setting is3Card before launch routes the same one-tap win to the Draw3 counters, leaving
        // Draw1 untouched.
        GamePreferences.setIs3Card(true);
        PlayingSolitaire game = SettingsTest.launchSeen();
        playAndWin(game);

        assertEquals(1, GamePreferences.getDraw3GamesPlayed());
        assertEquals(1, GamePreferences.getDraw3GamesWon());
        assertEquals(10, GamePreferences.getDraw3BestScore());
        assertEquals(1, GamePreferences.getDraw3CurrentWinStreak());
        assertEquals(0, GamePreferences.getDraw1GamesPlayed());
    }

    @Test
    public void statisticsScreenShowsBothTabsAndResets() {
        // Draw-three is seeded with 4 played and 1 won, so its tab has known figures: losses
        // should read 4 - 1 = 3.
        GamePreferences.setDraw3GamesPlayed(4);
        GamePreferences.setDraw3GamesWon(1);
        PlayingSolitaire game = SettingsTest.launchSeen();
        playAndWin(game);
        // The settings button shows a dialog kept in game.settingsDialog; the 600 ms idle lets it
        // appear before its Statistics row is clicked.
        game.findViewById(R.id.linSetting).performClick();
        Start.idle(Duration.ofMillis(600));
        game.settingsDialog.findViewById(R.id.llStatistics).performClick();
        // Robolectric only records the started intent, so it is checked here and then replayed
        // into a new Statistics activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Statistics.class.getName(), intent.getComponent().getClassName());

        // setup() runs the activity through create, start, resume and visible, so the tabs exist
        // before the one-second idle settles the pager.
        Statistics screen = Robolectric.buildActivity(Statistics.class, intent).setup().get();
        Start.idle(Duration.ofSeconds(1));
        assertEquals(2, screen.tabLayout.getTabCount());
        assertEquals("Draw 1", screen.tabLayout.getTabAt(0).getText().toString());
        // The pager keeps both tabs' views; their ids differ (…Draw1, …Draw3).
        View tabs = screen.getWindow().getDecorView();
        // The draw-one tab shows the single win: 1 played, 1 won, 0 lost, and an average score of
        // 10 / 1 = 10.
        assertEquals("1", text(tabs, R.id.tvTotalPlayedValueDraw1));
        assertEquals("1", text(tabs, R.id.tvTotalWinsValueDraw1));
        assertEquals("0", text(tabs, R.id.tvTotalLossesValueDraw1));
        assertEquals("10", text(tabs, R.id.tvAvgScoreValueDraw1));
        // The recorded time of 1000 is shown as 00:01 in minutes and seconds.
        assertEquals("00:01", text(tabs, R.id.tvBestTimeValueDraw1));
        assertEquals("1", text(tabs, R.id.tvLongestStreakValueDraw1));
        // The seeded draw-three figures show on their own tab: 4 played with 1 won gives 3 losses.
        assertEquals("4", text(tabs, R.id.tvTotalPlayedValueDraw3));
        assertEquals("3", text(tabs, R.id.tvTotalLossesValueDraw3));

        // Reset, No: kept.
        tabs.findViewById(R.id.frmResetDraw1).performClick();
        // The 700 ms idle lets the confirmation dialog appear so that getLatestDialog returns it.
        Start.idle(Duration.ofMillis(700));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvResetNo).performClick();
        // No leaves both the label and the stored counter at 1.
        assertEquals("1", text(tabs, R.id.tvTotalPlayedValueDraw1));
        assertEquals(1, GamePreferences.getDraw1GamesPlayed());

        // Reset, Yes: every figure of the tab is zero; the other tab keeps its own.
        tabs.findViewById(R.id.frmResetDraw1).performClick();
        Start.idle(Duration.ofMillis(700));
        // Yes must refresh the labels in place, because the same tabs view is read again
        // afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvResetYes).performClick();
        int[] values = {R.id.tvTotalPlayedValueDraw1, R.id.tvTotalWinsValueDraw1, R.id.tvTotalLossesValueDraw1,
                R.id.tvWinUndoValueDraw1, R.id.tvBestScoreValueDraw1, R.id.tvAvgScoreValueDraw1,
                R.id.tvBestMovesValueDraw1, R.id.tvAvgMovesValueDraw1, R.id.tvMostMovesValueDraw1,
                R.id.tvCurrentStreakValueDraw1, R.id.tvLongestStreakValueDraw1};
        for (int id : values) assertEquals("0", text(tabs, id));
        // Time fields read 00:00 rather than 0, since they are formatted as minutes and seconds.
        int[] times = {R.id.tvBestTimeValueDraw1, R.id.tvAvgTimeValueDraw1, R.id.tvMostTimeValueDraw1};
        for (int id : times) assertEquals("00:00", text(tabs, id));
        // Draw-three keeps its seeded 4, so Reset clears only the tab it was pressed on.
        assertEquals(4, GamePreferences.getDraw3GamesPlayed());

        // Back is ignored; Close returns.
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }
}
