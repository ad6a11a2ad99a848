/*
 * Robolectric tests that start the solitaire activity and drive it through footer buttons and
 * popups as a player would. They check ads, the remove-ads purchase, the rate and review prompts,
 * the update listener, daily reminder alarms, the footer toggle, the back key and rotation. Shared
 * static helpers do the clicking: launch keeps the ActivityController so tests can change focus,
 * stop or rotate the activity. openSettings and newDeal click footer views and then advance the
 * main looper by fixed durations. latestDialog and showing read Robolectric's record of shown
 * dialogs. Every assertion relies on those idle periods letting animations and posted work finish
 * first.
 */
package com.brasanex.solitaire;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import dialogs.NewAnimationDialog;
import dialogs.RemoveAdsDialog;
import dialogs.ScoreDialog;
import utility.GameNotification;
import utility.GamePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads, remove-ads, rate, update, reminders, sounds and the rest of the table,
 * each driven from the start as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /** As Start.launch, keeping the controller for focus, stop and rotation; the window has focus. */
    static ActivityController<PlayingSolitaire> launch() {
        // Start.launchController resets the game's static flags, initialises Firebase, builds the
        // activity through setup and idles through the first deal, closing a remove-ads popup if
        // one appears on the way.
        ActivityController<PlayingSolitaire> controller = Start.launchController();
        // Tests that later drop and regain focus, such as the banner test, start from this focused
        // state.
        controller.windowFocusChanged(true);
        return controller;
    }

    static Dialog latestDialog() {
        // This is the most recently shown dialog of any kind, so callers must idle long enough for
        // the popup they expect to have been shown.
        return ShadowDialog.getLatestDialog();
    }

    static Dialog openSettings(PlayingSolitaire game) {
        game.findViewById(R.id.linSetting).performClick();
        // Two seconds of looper time pass before the lookup, so any posted show call or show
        // animation of the settings popup has run.
        Start.idle(Duration.ofSeconds(2));
        return latestDialog();
    }

    static void newDeal(PlayingSolitaire game) {
        game.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        // frmNewDeal sits in the play popup opened by linPlay. The six-second idle lets the deal
        // finish before the caller's next step.
        latestDialog().findViewById(R.id.frmNewDeal).performClick();
        Start.idle(Duration.ofSeconds(6));
    }

    @Test
    public void removeAdsPurchaseEndsUnpaidAndAdsStay() {
        // Settings ▸ remove ads opens the RemoveAdsDialog with its price label. Tapping the label
        // ends with the SomethingWrong toast, and the purchase flag stays false while ads stay
        // enabled.
        PlayingSolitaire game = launch().get();
        openSettings(game).findViewById(R.id.llRemoveAds).performClick();
        Start.idle(Duration.ofSeconds(5));
        Dialog popup = latestDialog();
        assertTrue(popup instanceof RemoveAdsDialog && popup.isShowing());
        assertEquals("$ 4.99", ((TextView) popup.findViewById(R.id.tvRemoveAds)).getText().toString());

        popup.findViewById(R.id.tvRemoveAds).performClick();
        Start.idle(Duration.ofSeconds(2));

        assertEquals(game.getString(R.string.SomethingWrong), ShadowToast.getTextOfLatestToast());
        assertFalse(GamePreferences.isPurchases());
        assertTrue(GamePreferences.isAdEnabled(game));
    }

    @Test
    public void bannerShowsInPortraitOnceMoreThanThreeGamesAndAds() {
        ActivityController<PlayingSolitaire> controller = launch();
        PlayingSolitaire game = controller.get();
        // The banner's tag starts as Boolean.FALSE. It is expected to read TRUE once more than
        // three plays and ads have been counted.
        assertEquals(Boolean.FALSE, game.adView.getTag());

        // Deals until plays plus ads shown exceed three, capped at ten deals so the loop always
        // ends. If each deal adds one play and no ad, a start at 0 stops after four deals, when
        // the sum is 4.
        for (int i = 0; i < 10 && GamePreferences.getPlayCount() + GamePreferences.getAdsShown() <= 3; i++) {
            newDeal(game);
        }
        // Focus is dropped and returned after the deals, and the banner is checked only
        // afterwards, so its display is expected to be decided when focus comes back.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        Start.idle(Duration.ofSeconds(1));

        assertEquals(Boolean.TRUE, game.adView.getTag());
        assertTrue(game.adView.isShown());
        float density = game.getResources().getDisplayMetrics().density;
        // The banner measures 320 by 50 dp in pixels. At density 1.5, for example, that is 480 by
        // 75.
        assertEquals(Math.round(320 * density), game.adView.getWidth());
        assertEquals(Math.round(50 * density), game.adView.getHeight());
        // The footer stands whole above the banner.
        assertTrue(onScreen(game.findViewById(R.id.linFooterMainOuter)).bottom <= onScreen(game.adView).top);

        // Unlocked (the game starts locked in portrait) and turned to landscape, the banner hides.
        openSettings(game).findViewById(R.id.tbLockOrientation).performClick();
        // Adding the land qualifier and calling configurationChange rotates the device. The
        // asserts keep using the same game object and its adView.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Start.idle(Duration.ofSeconds(2));
        assertFalse(game.adView.isShown());
    }

    @Test
    public void interstitialBetweenDealsThenRemoveAdsOffer() {
        PlayingSolitaire game = launch().get();
        // The ad counter is taken before dealing, so the test can show that at least one
        // interstitial was counted.
        long adsShown = GamePreferences.getAdsShown();
        // Deals up to forty times, until the latest dialog is a showing RemoveAdsDialog;
        // Start.dealt describes that offer as coming ahead of some interstitials.
        for (int i = 0; i < 40 && !(latestDialog() instanceof RemoveAdsDialog && latestDialog().isShowing()); i++) {
            newDeal(game);
        }
        Dialog offer = latestDialog();
        assertTrue(offer instanceof RemoveAdsDialog && offer.isShowing());
        assertTrue(GamePreferences.getAdsShown() > adsShown);

        offer.findViewById(R.id.btnClose).performClick();
        Start.idle(Duration.ofSeconds(6));

        assertFalse(offer.isShowing());
        // 52 cards minus the 28 laid out in seven columns (1+2+…+7) leaves 24 in the stock, which
        // shows a fresh deal completed once the offer closed.
        assertEquals(24, game.stockCards.size());
    }

    @Test
    public void ownRatePromptAfterTheScoreCardAtFifteenPlays() {
        // Fourteen stored plays plus the launch's own deal make fifteen, which is the threshold in
        // the test name. The assert counts plays and replays together.
        GamePreferences.setPlayCount(14);
        PlayingSolitaire game = launch().get();
        assertEquals(15, GamePreferences.getPlayCount() + GamePreferences.getReplayCount());

        win(game);

        assertTrue(showing(ScoreDialog.class));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The rate prompt is an AlertDialog carrying the game's own rate message, and it appears
        // while the score card is showing.
        assertEquals(game.getString(R.string.hs_TextRATEGame), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle(Duration.ofSeconds(1));
        assertTrue(GamePreferences.isIsRated());
        // The positive button marks the game as rated and opens the store page through a market
        // URI built from the package name.
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void playReviewRequestedAfterTheScoreCardAtThreePlays() {
        // Two stored plays plus the launch's deal make three plays. At that count the in-app
        // review path is taken rather than the game's own prompt.
        GamePreferences.setPlayCount(2);
        PlayingSolitaire game = launch().get();

        win(game);

        assertTrue(showing(ScoreDialog.class));
        boolean requested = false;
        // The review request is detected from Robolectric's captured log, by looking for any line
        // that carries the review service's message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            requested |= item.msg.contains("ReviewService : requestInAppReview");
        }
        assertTrue(requested);
        // No AlertDialog was shown at all, so the game's own rate prompt stayed away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The winning tap; a deal animation unlocked by the game is announced first, and the user taps OK. */
    static void win(PlayingSolitaire game) {
        // DailyWinTest.oneMoveFromWin arranges the board and returns the view whose tap wins.
        // Twenty seconds covers the win sequence up to the score card.
        tap(DailyWinTest.oneMoveFromWin(game));
        Start.idle(Duration.ofSeconds(20));
        // The NewAnimationDialog appears only when the win unlocks a deal animation, so it is
        // closed only if it is showing.
        if (showing(NewAnimationDialog.class)) {
            latestDialog().findViewById(R.id.tvNewAnimationOk).performClick();
            Start.idle(Duration.ofSeconds(5));
        }
    }

    static boolean showing(Class<? extends Dialog> type) {
        // Every dialog Robolectric saw shown is checked, not just the latest, because a later
        // dialog such as the rate prompt can be shown after the score card.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return true;
        }
        return false;
    }

    static void tap(View view) {
        // A down and then an up at 0,0, stamped with the current uptime and dispatched straight to
        // the view, give its touch listener a tap with no movement.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void updateListenerRegisteredAfterStartAndRemovedOnStop() throws Exception {
        // The library keeps one manager per process, built with the first test's application and
        // holding earlier tests' listeners; it is dropped so this start builds it, as a fresh
        // process does.
        Field manager = Class.forName("com.google.android.play.core.appupdate.zzb").getDeclaredField("zza");
        // The field is static, so set(null, null) clears it for the whole test process.
        manager.setAccessible(true);
        manager.set(null, null);
        ActivityController<PlayingSolitaire> controller = launch();
        // Exactly one receiver for the install-status action means the activity registered one
        // update listener on start.
        assertEquals(1, installStatusReceivers());

        // Pausing and then stopping must unregister that receiver, leaving none.
        controller.pause().stop();

        assertEquals(0, installStatusReceivers());
    }

    static int installStatusReceivers() {
        int n = 0;
        // Counts receivers registered on the application whose intent filter has the
        // install-status action. Receivers for other actions are not counted.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("com.google.android.play.core.install.ACTION_INSTALL_STATUS")) n++;
        }
        return n;
    }

    @Test
    public void threeDailyRemindersHonourSettingsAndClearOnResume() throws Exception {
        ActivityController<PlayingSolitaire> controller = launch();
        PlayingSolitaire game = controller.get();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Launch schedules three alarms. Each one repeats daily and targets GameNotification.
        assertEquals(3, alarms.size());
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Calendar.getInstance uses the default time zone, so the hours compared are local
            // hours of each trigger time.
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(time.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(GameNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Sorting removes the scheduling order from the check, leaving only the set of hours 9, 13
        // and 18.
        Collections.sort(hours);
        assertEquals(Arrays.asList(9, 13, 18), hours);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

        // Firing the first alarm's PendingIntent by hand delivers it to GameNotification, which
        // posts one notification.
        alarms.get(0).operation.send();
        Start.idle(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(notifications).size());

        // A pause and resume of the activity clears the posted notification.
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).size());

        Start.idle(Duration.ofSeconds(2));
        // tbNoti starts on (SettingsTest shows one tap turns it off). After that tap, firing the
        // second alarm posts nothing.
        openSettings(game).findViewById(R.id.tbNoti).performClick();
        alarms.get(1).operation.send();
        Start.idle(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tappingTheTableHidesAndShowsTheFooter() {
        PlayingSolitaire game = launch().get();
        View footer = game.findViewById(R.id.linFooter);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Each tap on frmInnerMain flips the footer between VISIBLE and GONE. The two-second idles
        // let any show or hide animation end before visibility is read.
        game.findViewById(R.id.frmInnerMain).performClick();
        Start.idle(Duration.ofSeconds(2));
        assertEquals(View.GONE, footer.getVisibility());

        game.findViewById(R.id.frmInnerMain).performClick();
        Start.idle(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        PlayingSolitaire game = launch().get();
        // The first back press only shows the alert_msg toast and keeps the activity. The second
        // press comes with no looper time in between and finishes it.
        pressBack(game);
        assertEquals(game.getString(R.string.alert_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());

        pressBack(game);
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rotationRelaysBoardAndOpenDialogAndLeftHandMirrors() {
        ActivityController<PlayingSolitaire> controller = launch();
        PlayingSolitaire game = controller.get();
        View stock = game.findViewById(R.id.iv_bunch);
        View firstColumn = game.tableauPiles.get(PlayingSolitaire.TableauColumn.ONE).get(0);
        Dialog settings = openSettings(game);
        // Left-hand mode and unlocking are set before the rotation, so the landscape layout is
        // checked in its left-handed form.
        settings.findViewById(R.id.tbLeftHandMode).performClick();
        settings.findViewById(R.id.tbLockOrientation).performClick();
        Start.idle(Duration.ofSeconds(1));

        game.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        Dialog play = latestDialog();
        // In portrait the play popup has a linLevel row and the score row is vertical.
        assertNotNull(play.findViewById(R.id.linLevel));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) game.findViewById(R.id.linScore)).getOrientation());

        // The first column's portrait Y is kept to show that the board moves up in landscape.
        float portraitY = firstColumn.getY();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Start.idle(Duration.ofSeconds(2));

        assertTrue(firstColumn.getY() < portraitY);
        assertTrue(stock.getX() < firstColumn.getX());
        // Left-handed in landscape, the stock and the four foundation spots lie in the window, clear of the footer.
        View root = game.getWindow().getDecorView();
        Rect footer = onScreen(game.findViewById(R.id.linFooterMainOuter));
        for (int id : new int[]{R.id.iv_bunch, R.id.ivAce1, R.id.ivAce2, R.id.ivAce3, R.id.ivAce4}) {
            Rect spot = onScreen(game.findViewById(id));
            // Each spot's rectangle must lie inside the decor view's bounds and must not overlap
            // the footer's rectangle.
            assertTrue(new Rect(0, 0, root.getWidth(), root.getHeight()).contains(spot) && !Rect.intersects(spot, footer));
        }

        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) game.findViewById(R.id.linScore)).getOrientation());
        // The play popup stays showing across the rotation, but it now has no linLevel view.
        assertTrue(play.isShowing());
        assertNull(play.findViewById(R.id.linLevel));
    }

    static Rect onScreen(View view) {
        int[] at = new int[2];
        // The view's top-left corner in window coordinates plus its size gives rectangles in one
        // shared space, so views with different parents can be compared.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    static void pressBack(PlayingSolitaire game) {
        // An Activity acts on back at the key-up that follows a tracked key-down, so both events
        // are sent.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
