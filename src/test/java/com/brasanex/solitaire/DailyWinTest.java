/*
 * Robolectric tests that drive the game activity to a win and check what follows it: the level-up
 * and new-animation dialogs, the score card, the level bar, animation unlocks, and the
 * daily-challenge calendar and prompt. Helpers rearrange a fresh deal so one tap wins
 * (oneMoveFromWin, win), find the newest showing dialog and check its type (latest), click a view
 * and let scheduled work run (click), and relaunch the activity so stored state is read again
 * (restart). Tests that need stored values set them through GamePreferences before Start.launch.
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.storage.PlayingCardView;
import app.storage.ChallengeDay;
import app.storage.DailyChallenge;
import dialogs.AnimationCollectionDialog;
import dialogs.DailyChallengeDialog;
import dialogs.DailyRewardDialog;
import dialogs.LevelUpDialog;
import dialogs.NewAnimationDialog;
import dialogs.NewDailyChallengeDialog;
import dialogs.PlayPopupDialog;
import dialogs.ScoreDialog;
import dialogs.SettingsDialog;
import utility.GamePreferences;
import utility.ScreenUtils;

/** The after-win jobs: score card, level, deal animations, the daily challenge. */
@RunWith(RobolectricTestRunner.class)
public class DailyWinTest {

    /**
     * Arranges the dealt board one move from a win: three suits complete on their foundations,
     * the fourth up to its queen, its king alone on column ONE. Returns the king.
     */
    static PlayingCardView oneMoveFromWin(PlayingSolitaire game) {
        // Every card outside the foundations is collected from the stock, waste and all columns,
        // and those piles are emptied; the code below expects 52 cards.
        ArrayList<PlayingCardView> all = new ArrayList<>();
        all.addAll(game.stockCards);
        all.addAll(game.wasteCards);
        game.stockCards.clear();
        game.wasteCards.clear();
        for (ArrayList<PlayingCardView> cards : game.tableauPiles.values()) {
            all.addAll(cards);
            cards.clear();
        }
        // Sorting by suit and then by rank puts each suit in a run of 13 from lowest to highest
        // rank, so the last card is the king of the last suit.
        Collections.sort(all, new Comparator<PlayingCardView>() {
            @Override
            public int compare(PlayingCardView a, PlayingCardView b) {
                int suit = a.getSuit().compareTo(b.getSuit());
                return suit != 0 ? suit : a.getRank() - b.getRank();
            }
        });
        View[] spots = {game.foundationView1, game.foundationView2, game.foundationView3, game.foundationView4};
        // Each foundation gets a fresh empty list, so cards left over from earlier play cannot
        // stay in it.
        PlayingSolitaire.FoundationPile[] piles = PlayingSolitaire.FoundationPile.values();
        for (PlayingSolitaire.FoundationPile pile : piles) {
            game.foundations.put(pile, new ArrayList<PlayingCardView>());
        }
        // Indexes 0 to 50 fill three whole suits and the fourth's first twelve cards; i / 13 picks
        // the pile, e.g. card 27 goes to piles[2] at the third foundation view.
        for (int i = 0; i < 51; i++) {
            PlayingCardView card = all.get(i);
            // Each card is turned face up and moved onto its foundation's view, so what is drawn
            // matches the lists.
            card.setIsOpen(true);
            card.setX(spots[i / 13].getX());
            card.setY(spots[i / 13].getY());
            game.foundations.get(piles[i / 13]).add(card);
        }
        // The remaining card is placed alone at column ONE's position and brought to the front so
        // it draws above the other cards.
        PlayingCardView king = all.get(51);
        king.setIsOpen(true);
        king.setX(game.tableauView1.getX());
        king.setY(game.tableauView1.getY());
        king.bringToFront();
        // A card that was in the stock has no touch listener yet; a column card has this one.
        king.setOnTouchListener(game.cardTouchListener);
        game.tableauPiles.get(PlayingSolitaire.TableauColumn.ONE).add(king);
        return king;
    }

    static void touch(View view, int action, float x, float y) {
        // The event is dispatched straight to the view, not through its parent, so 0,0 is the
        // view's own corner.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Wins the dealt game with one tap (tap to move) and waits for the win sequence. */
    static void win(PlayingSolitaire game) {
        PlayingCardView king = oneMoveFromWin(game);
        // A down and an up with no movement make a tap, which tap-to-move turns into the king's
        // move to its foundation, the winning move.
        touch(king, MotionEvent.ACTION_DOWN, 0, 0);
        touch(king, MotionEvent.ACTION_UP, 0, 0);
        // Twenty seconds of scheduled time pass so the win sequence can finish before any dialog
        // is looked up.
        Start.idle(Duration.ofSeconds(20));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The last shown dialog still showing, which must be a T. */
    static <T extends Dialog> T latest(Class<T> type) {
        // Searches from the newest shown dialog; the first one still showing must be of the asked
        // type, otherwise the assertion names the dialog actually on top.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                assertTrue(shown.get(i) + " is not a " + type.getSimpleName(), type.isInstance(shown.get(i)));
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no dialog showing");
    }

    static boolean showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return true;
        }
        return false;
    }

    static PlayingSolitaire restart(PlayingSolitaire game) {
        // The old activity is finished and a new one set up, so anything checked afterwards must
        // come from stored state; Start.dealt then waits for the deal, as after every other deal.
        game.finish();
        PlayingSolitaire again = Robolectric.buildActivity(PlayingSolitaire.class).setup().get();
        Start.dealt();
        return again;
    }

    static void click(Dialog dialog, int id) {
        // performClick runs the listener directly; the three seconds that follow let the dismiss
        // and the next dialog take place.
        dialog.findViewById(id).performClick();
        Start.idle(Duration.ofSeconds(3));
    }

    static void assertDealt(PlayingSolitaire game) {
        // A complete fresh deal has 24 cards in the stock and 7 in the last column.
        assertEquals(24, game.stockCards.size());
        assertEquals(7, game.tableauPiles.get(PlayingSolitaire.TableauColumn.SEVEN).size());
    }

    @Test
    public void winShowsLevelUpNewAnimationAndTheScoreCard() {
        // A level of 1.9 is just under 2, so the coming win crosses it.
        GamePreferences.setLevel(1.9f);
        PlayingSolitaire game = Start.launch();
        win(game);
        // After the win the dialogs come one at a time: level-up, then new animation, then the
        // score card, and each OK brings the next one.
        click(latest(LevelUpDialog.class), R.id.tvLevelUpOk);
        click(latest(NewAnimationDialog.class), R.id.tvNewAnimationOk);
        ScoreDialog card = latest(ScoreDialog.class);
        // One move scores 10 points, and as the first win it is also the best score.
        assertEquals("10", text(card, R.id.tvScoreYou));
        assertEquals("1", text(card, R.id.tvMovesYou));
        assertEquals("10", text(card, R.id.tvScoreBest));
        // Leave on the score card brings up the play menu, whose New deal starts the second game.
        click(card, R.id.frmLeave);
        PlayPopupDialog menu = latest(PlayPopupDialog.class);
        menu.findViewById(R.id.frmNewDeal).performClick();
        Start.dealt();
        assertDealt(game);
        // The second win neither levels up nor unlocks: straight to the score card.
        win(game);
        // New deal on the score card deals directly, without going through the menu.
        click(latest(ScoreDialog.class), R.id.frmNewDeal);
        Start.dealt();
        assertDealt(game);
    }

    @Test
    public void winFillsTheLevelBarAndTheLevelIsKept() {
        GamePreferences.setLevel(1.9f);
        PlayingSolitaire game = Start.launch();
        win(game);
        // 1.9 + 0.25 (win, best score, time and moves): the bar fills, the level turns 2 at 15 %.
        assertEquals("2", Start.text(game, R.id.tvLevelValue));
        // 1.9 + 0.25 = 2.15: the bar shows the fractional 0.15 as 15.
        assertEquals(15, ((ProgressBar) game.findViewById(R.id.pgLevel)).getProgress());
        // The gain of 0.25 is shown as +25.
        assertEquals("+25", Start.text(game, R.id.txtCongratulationValue));
        // Relaunching checks that the level comes back from storage.
        PlayingSolitaire again = restart(game);
        // The level-up not yet seen is shown at the next start.
        click(latest(LevelUpDialog.class), R.id.tvLevelUpOk);
        // linPlay opens the play menu, whose level text must show the stored 2.
        again.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        assertEquals("2", text(latest(PlayPopupDialog.class), R.id.tvLevelValue));
    }

    @Test
    public void everyEighthGameUnlocksADealAnimationShownInTheCollection() {
        // Animation 0 is marked unlocked beforehand, so together with the new unlock two rows
        // should read unlocked.
        GamePreferences.setBooleanByKey("iv_animation_0", true);
        GamePreferences.setPlayCount(6);
        PlayingSolitaire game = Start.launch();
        // The 7th deal and the 1st win make the 8th game: a locked animation unlocks.
        win(game);
        click(latest(NewAnimationDialog.class), R.id.tvNewAnimationOk);
        click(latest(ScoreDialog.class), R.id.frmNewDeal);
        Start.dealt();
        game.findViewById(R.id.linSetting).performClick();
        Start.idle(Duration.ofSeconds(1));
        click(latest(SettingsDialog.class), R.id.llAnimationCollection);
        // The collection builds one row for each of the 12 animations.
        LinearLayout rows = latest(AnimationCollectionDialog.class).findViewById(R.id.linAnimations);
        assertEquals(12, rows.getChildCount());
        int shown = 0;
        for (int i = 0; i < 12; i++) {
            // Matching the ": unlocked" ending relies on the English dlg_unlocked text.
            if (((TextView) rows.getChildAt(i)).getText().toString().endsWith(": unlocked")) shown++;
        }
        assertEquals(2, shown);
    }

    static String columns(PlayingSolitaire game) {
        // Joins every column's cards in enum order into one string, so two deals can be compared
        // as equal or not.
        StringBuilder s = new StringBuilder();
        for (PlayingSolitaire.TableauColumn column : PlayingSolitaire.TableauColumn.values()) {
            s.append(Start.cards(game.tableauPiles.get(column)));
        }
        return s.toString();
    }

    /** Play ▸ Daily: the calendar of months. */
    static DailyRewardDialog calendar(PlayingSolitaire game) {
        game.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        click(latest(PlayPopupDialog.class), R.id.frmDaily);
        return latest(DailyRewardDialog.class);
    }

    /** Each shown month page as "December 2026: 1 / 31". */
    static List<String> months(DailyRewardDialog calendar) {
        // Only the pages the pager has built as child views are read.
        ViewGroup pager = calendar.findViewById(R.id.viewpagerHistory);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(((TextView) page.findViewById(R.id.tvMonthYear)).getText() + ": "
                    + ((TextView) page.findViewById(R.id.tvMonthDay)).getText());
        }
        return pages;
    }

    static void play(DailyRewardDialog calendar) {
        // frmPlay starts the calendar's deal; Start.dealt follows as after any deal.
        calendar.findViewById(R.id.frmPlay).performClick();
        Start.dealt();
    }

    @Test
    public void dailyDealIsFixedAndItsWinIsMarkedAndKept() {
        PlayingSolitaire game = Start.launch();
        DailyRewardDialog calendar = calendar(game);
        // Six months are listed, and the test treats index 5 of ScreenUtils.challengeMonths as the
        // current month.
        assertEquals(6, ((ViewPager) calendar.findViewById(R.id.viewpagerHistory)).getAdapter().getCount());
        // Splitting on ':' keeps the "Month Year" part of the first built page.
        String month = months(calendar).get(0).split(":")[0];
        assertTrue(months(calendar).contains(month + ": 0 / " + ScreenUtils.challengeMonths.get(5).getTotalDayOfMonth()));
        play(calendar);
        String deal = columns(game);
        // Opening the calendar again and playing gives the same columns, so the daily deal is
        // fixed and not shuffled anew.
        play(calendar(game));
        assertEquals(deal, columns(game));
        win(game);
        click(latest(NewAnimationDialog.class), R.id.tvNewAnimationOk);
        // Next deal during a daily challenge reopens the calendar: today is done.
        click(latest(ScoreDialog.class), R.id.frmNewDeal);
        // One of the month's days is done, e.g. "1 / 31" for a 31-day month.
        String done = month + ": 1 / " + ScreenUtils.challengeMonths.get(5).getTotalDayOfMonth();
        assertTrue(months(latest(DailyRewardDialog.class)).contains(done));
        // After a relaunch the page count, the done mark and the fixed deal must all come back
        // from storage.
        PlayingSolitaire again = restart(game);
        calendar = calendar(again);
        assertEquals(6, ((ViewPager) calendar.findViewById(R.id.viewpagerHistory)).getAdapter().getCount());
        assertTrue(months(calendar).contains(done));
        play(calendar);
        assertEquals(deal, columns(again));
    }

    // The last day of a month lights its trophy
    @Test
    public void completingAMonthLightsItsTrophy() {
        PlayingSolitaire game = Start.launch();
        // Last month done but its last day (the day its calendar page selects).
        DailyChallenge last = ScreenUtils.challengeMonths.get(4);
        for (ChallengeDay day : last.getDateList()) {
            // Entries with date 0 are skipped and the last day is left open; every other day is
            // marked done.
            if (day.getDate() != 0 && day.getDate() != last.getTotalDayOfMonth()) day.setComplete(true);
        }
        last.setTotalCompleteTaskOfMonth(last.getTotalDayOfMonth() - 1);
        DailyRewardDialog calendar = calendar(game);
        // btnLeftSide pages back from the current month to the month at index 4.
        click(calendar, R.id.btnLeftSide);
        play(calendar);
        win(game);
        click(latest(NewAnimationDialog.class), R.id.tvNewAnimationOk);
        // Winning the month's last open day completes it, so its trophy dialog comes after the
        // new-animation one and before the score card.
        click(latest(NewDailyChallengeDialog.class), R.id.tvNewDailyChallengeOk);
        latest(ScoreDialog.class);
        // After a relaunch the month shows its trophy and all its days counted, e.g. 30 of 30.
        restart(game);
        assertTrue(ScreenUtils.challengeMonths.get(4).isOpenTrophy());
        assertEquals(last.getTotalDayOfMonth(), ScreenUtils.challengeMonths.get(4).getTotalCompleteTaskOfMonth());
    }

    /** After a frame (which moves the pager), the month of the page whose trophy, count and days show whole, the days as wide as the weekday row above them. */
    static String shownMonth(DailyRewardDialog calendar) {
        Start.screen(calendar.getWindow());
        Start.idle(Duration.ofSeconds(1));
        ViewGroup pager = calendar.findViewById(R.id.viewpagerHistory);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewGroup days = page.findViewById(R.id.recyclerViewDate);
            // A page counts as shown only with all three parts fully on screen; more than 27 cells
            // means at least 28, the shortest month's days, and neighbour pages lying off screen
            // fail the whole check.
            if (whole(page.findViewById(R.id.ivTrophy)) && whole(page.findViewById(R.id.tvMonthDay)) && whole(days)
                    && days.getWidth() == page.findViewById(R.id.linDay).getWidth() && days.getChildCount() > 27) {
                return ((TextView) page.findViewById(R.id.tvMonthYear)).getText().toString();
            }
        }
        return null;
    }

    static boolean whole(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view wholly off screen, and a partly clipped
        // view gives a smaller rectangle, so both width and height must match.
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void calendarShowsTheWholeMonthAndItsArrowsPageBackAndForth() {
        PlayingSolitaire game = Start.launch();
        // monthName counts from 0 and the months from 1, hence the minus one: month 12 reads
        // names[11].
        String[] names = game.getResources().getStringArray(R.array.monthName);
        DailyChallenge now = ScreenUtils.challengeMonths.get(5), before = ScreenUtils.challengeMonths.get(4);
        DailyRewardDialog calendar = calendar(game);
        assertEquals(names[now.getCurrentMonth() - 1] + " " + now.getCurrentYear(), shownMonth(calendar));
        click(calendar, R.id.btnLeftSide);
        assertEquals(names[before.getCurrentMonth() - 1] + " " + before.getCurrentYear(), shownMonth(calendar));
        // Every month page that the pager built, not only the first, has the bold weekday letters.
        ViewGroup pager = calendar.findViewById(R.id.viewpagerHistory);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertSame(GamePreferences.getInstance().sfProBoldFont, ((TextView) pager.getChildAt(i).findViewById(R.id.tv_day_1)).getTypeface());
        }
        click(calendar, R.id.btnRightSide);
        assertEquals(names[now.getCurrentMonth() - 1] + " " + now.getCurrentYear(), shownMonth(calendar));
    }

    @Test
    public void unsolvedDailyChallengePromptAtStart() {
        // With tutorial step 7 stored before launch, the daily prompt must be the dialog on top,
        // which latest checks.
        GamePreferences.setTutorialStep(7);
        PlayingSolitaire game = Start.launch();
        DailyChallengeDialog prompt = latest(DailyChallengeDialog.class);
        DailyChallenge month = ScreenUtils.challengeMonths.get(5);
        // The detail text starts with today's date, taken from the current month entry.
        assertTrue(text(prompt, R.id.tvDetail).startsWith("Your daily challenge of " + month.getCurrentDate() + " "));
        click(prompt, R.id.tvTryLater);
        assertFalse(prompt.isShowing());
        // Try later closes the prompt and leaves the normal game running, not a daily challenge.
        assertFalse(game.isDailyChallenge);
        // Play now deals today's challenge, the deal the calendar plays for today.
        game = restart(game);
        click(latest(DailyChallengeDialog.class), R.id.tvPlayNow);
        Start.dealt();
        assertTrue(game.isDailyChallenge);
        String deal = columns(game);
        play(calendar(game));
        assertEquals(deal, columns(game));
        // Do not show again.
        game = restart(game);
        prompt = latest(DailyChallengeDialog.class);
        ((CheckBox) prompt.findViewById(R.id.CheckBox)).setChecked(true);
        // The box is checked before Try later, so the choice is stored and the next start shows no
        // prompt.
        click(prompt, R.id.tvTryLater);
        game = restart(game);
        assertFalse(showing(DailyChallengeDialog.class));
        // Settings > Daily challenge alert turns it back on.
        game.findViewById(R.id.linSetting).performClick();
        Start.idle(Duration.ofSeconds(1));
        // tbDailyChallengeUncomplete turns the alert back on, so the prompt shows again at the
        // next start.
        click(latest(SettingsDialog.class), R.id.tbDailyChallengeUncomplete);
        restart(game);
        assertTrue(showing(DailyChallengeDialog.class));
    }
}
