/*
 * Robolectric tests of the Settings popup opened from the footer. They cover each toggle, the
 * card-spot and left-hand choices, the language picker, the how-to-play dialog, and the rows that
 * start share, mail, privacy and store intents. Most tests start through launchSeen, open the
 * popup with openSettings and tap rows with tap, which gives the main looper 600 ms after every
 * click. Saved choices are read back from GamePreferences, sometimes after a second launch.
 * Effects are observed through Robolectric shadows of the sound pool, vibrator, drawables and
 * started intents. Board setups come from aTwoThatFitsNowhere here and from PlayTest,
 * StatisticsTest and DailyWinTest helpers.
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import app.storage.PlayingCardView;

import dialogs.HowToPlayDialog;
import dialogs.NewAnimationDialog;
import dialogs.ResetConfirmDialog;
import dialogs.ScoreDialog;
import dialogs.SettingsDialog;
import utility.GamePreferences;
import utility.SoundManager;

/** The footer's Settings popup: its toggles, language, how to play and the rows that leave the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /** A started game with the first-launch how-to-play already seen. */
    static PlayingSolitaire launchSeen() {
        // The step is stored before launch so the first-launch how-to-play dialog does not cover
        // the board. howToPlayShowsOnceOnFirstLaunchAndFromSettings launches without it to see
        // that dialog.
        GamePreferences.setTutorialStep(7);
        return Start.launch();
    }

    /** Taps the footer's Settings and returns the popup it opens. */
    static SettingsDialog openSettings(PlayingSolitaire game) {
        game.findViewById(R.id.linSetting).performClick();
        Start.idle(Duration.ofMillis(600));
        // Returns the game's settingsDialog field rather than Robolectric's latest dialog, so the
        // result stays correct even if another popup is shown later.
        return game.settingsDialog;
    }

    /** What the game's SoundManager has played. */
    static ShadowSoundPool sounds(PlayingSolitaire game) throws Exception {
        // The SoundPool is a private field of the SoundManager instance for this game. It is read
        // by reflection to reach its shadow, which records every resource played.
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(SoundManager.getInstance(game)));
    }

    static void tap(View view) {
        view.performClick();
        // 600 ms of looper time after each click lets click handlers and posted work run before
        // the next tap or assertion.
        Start.idle(Duration.ofMillis(600));
    }

    @Test
    public void everyToggleIsSavedAtOnce() {
        PlayingSolitaire game = launchSeen();
        SettingsDialog settings = openSettings(game);
        int[] toggles = {R.id.tbSounds, R.id.tbVibration, R.id.tbNoti, R.id.tbWinAnim, R.id.tbAutoHints,
                R.id.tbEmphasizedAutoHints, R.id.tbAutoComplete, R.id.tb3DrawMode, R.id.tbCardShake,
                R.id.tbQuickPlay, R.id.tbGameOverPropmpts, R.id.tbDailyChallengeUncomplete, R.id.tbLockOrientation};
        // Each toggle is tapped once from its default, so the asserts below show every default
        // inverted. For example, sounds start on and end off, while auto hints start off and end
        // on.
        for (int id : toggles) tap(settings.findViewById(id));

        assertFalse(GamePreferences.isSo());
        assertFalse(GamePreferences.isVibration());
        assertFalse(GamePreferences.isNotification());
        assertFalse(GamePreferences.isWinAnimation());
        assertTrue(GamePreferences.isAutoHints());
        assertTrue(GamePreferences.isEmphasizedAutoHints());
        assertFalse(GamePreferences.isAutoComplete());
        assertTrue(GamePreferences.isIs3Card());
        assertFalse(GamePreferences.isCardShake());
        assertTrue(GamePreferences.isQuickPlay());
        assertFalse(GamePreferences.isGameOverPrompts());
        assertFalse(GamePreferences.isDailyChallengeAlert());
        // Unlocking hands the orientation back to the sensor.
        assertFalse(GamePreferences.isLockOrientation());
        // The requested orientation changes while the popup is still open, before Close is tapped.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, game.getRequestedOrientation());
        // Turning auto complete off hides the board's auto-complete button straight away.
        assertEquals(View.GONE, game.findViewById(R.id.tvAutoComplete).getVisibility());

        tap(settings.findViewById(R.id.btnClose));
        assertFalse(settings.isShowing());
    }

    @Test
    public void soundsOffSilencesTheClicks() throws Exception {
        PlayingSolitaire game = launchSeen();
        ShadowSoundPool sounds = sounds(game);
        SettingsDialog settings = openSettings(game);
        // Opening settings already played the button click, which confirms this shadow belongs to
        // the pool the game plays through.
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_btn_click));

        tap(settings.findViewById(R.id.tbSounds));
        // The record is cleared so that only clicks made after sounds were turned off are counted.
        sounds.clearPlayed();
        tap(settings.findViewById(R.id.llHowToPlay));
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_btn_click));

        // With the game's sounds on again, the device's silent ringer keeps the clicks quiet.
        tap(settings.findViewById(R.id.tbSounds));
        ((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Sounds are back on here, so the silent ringer mode alone must keep the click from
        // playing.
        sounds.clearPlayed();
        tap(settings.findViewById(R.id.llHowToPlay));
        assertTrue(GamePreferences.isSo());
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_btn_click));
    }

    @Test
    public void leftHandModeMirrorsTheBoardAndCardSpotsRepaint() {
        PlayingSolitaire game = launchSeen();
        View stock = game.findViewById(R.id.iv_bunch);
        View foundation = game.findViewById(R.id.ivAce1);
        // Right-handed, the stock sits to the right of the foundations, and left-hand mode swaps
        // the two sides.
        assertTrue(stock.getX() > foundation.getX());
        SettingsDialog settings = openSettings(game);

        tap(settings.findViewById(R.id.tbLeftHandMode));
        Start.idle(Duration.ofSeconds(1));
        assertTrue(GamePreferences.isLeftHanded());
        assertTrue(stock.getX() < foundation.getX());

        ((RadioGroup) settings.findViewById(R.id.rgCardSpot)).check(R.id.rbCardSpotDark);
        assertEquals(1, GamePreferences.getCardSpots());
        assertEquals(R.drawable.iv_ace_base_black,
                shadowOf(((ImageView) foundation).getDrawable()).getCreatedFromResId());

        // Both are kept after a restart.
        PlayingSolitaire again = Start.launch();
        assertTrue(again.findViewById(R.id.iv_bunch).getX() < again.findViewById(R.id.ivAce1).getX());
        assertEquals(R.drawable.iv_ace_base_black,
                shadowOf(((ImageView) again.findViewById(R.id.ivAce1)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Puts every card in the stock but one 2, face up and alone on column ONE: with empty
     * foundations and columns it fits nowhere.
     */
    static PlayingCardView aTwoThatFitsNowhere(PlayingSolitaire game) {
        // Every column's cards go into the stock, which leaves all seven columns empty.
        for (ArrayList<PlayingCardView> cards : game.tableauPiles.values()) {
            game.stockCards.addAll(cards);
            cards.clear();
        }
        PlayingCardView two = null;
        // The loop keeps the last rank-2 card in stock order; its suit does not matter here.
        for (PlayingCardView card : game.stockCards) {
            if (card.getRank() == 2) two = card;
        }
        // The card is removed from the stock first, so it sits in exactly one pile once it is
        // added to column ONE.
        game.stockCards.remove(two);
        two.setIsOpen(true);
        // The card is placed at the first column's position and brought to the front, so it is
        // drawn and touched above the column spot.
        two.setX(game.tableauView1.getX());
        two.setY(game.tableauView1.getY());
        two.bringToFront();
        // The game lets a column's top card be touched; a card from the stock has no listener yet.
        two.setOnTouchListener(game.cardTouchListener);
        game.tableauPiles.get(PlayingSolitaire.TableauColumn.ONE).add(two);
        return two;
    }

    @Test
    public void cardShakeAndVibrationOnAWrongTap() throws Exception {
        PlayingSolitaire game = launchSeen();
        PlayingCardView two = aTwoThatFitsNowhere(game);
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        StatisticsTest.tapCard(two);
        // With vibration on by default, a wrong tap starts vibrating at once.
        assertTrue(vibrator.isVibrating());
        // One second lets the shake and the vibration end before the next tap.
        Start.idle(Duration.ofSeconds(1));

        SettingsDialog settings = openSettings(game);
        tap(settings.findViewById(R.id.tbVibration));
        tap(settings.findViewById(R.id.btnClose));
        StatisticsTest.tapCard(two);
        assertFalse(vibrator.isVibrating());
        // With vibration off, the tap still shakes the card, as the shake sound shows.
        assertTrue(sounds(game).wasResourcePlayed(R.raw.sound_shake));
        Start.idle(Duration.ofSeconds(1));

        settings = openSettings(game);
        tap(settings.findViewById(R.id.tbCardShake));
        tap(settings.findViewById(R.id.btnClose));
        sounds(game).clearPlayed();
        StatisticsTest.tapCard(two);
        // With card shake also off, the wrong tap plays no shake sound.
        assertFalse(sounds(game).wasResourcePlayed(R.raw.sound_shake));
    }

    @Test
    public void dailyChallengeAlertOffKeepsThePromptAway() {
        PlayingSolitaire game = launchSeen();
        // The daily challenge prompt shows at launch by default. Try Later only closes it and
        // leaves the alert setting on.
        assertTrue(game.dailyChallengeDialog.isShowing());
        tap(game.dailyChallengeDialog.findViewById(R.id.tvTryLater));
        assertFalse(game.dailyChallengeDialog.isShowing());
        SettingsDialog settings = openSettings(game);
        tap(settings.findViewById(R.id.tbDailyChallengeUncomplete));
        assertFalse(GamePreferences.isDailyChallengeAlert());

        PlayingSolitaire again = Start.launch();
        // With the alert off, the next launch keeps the prompt hidden.
        assertFalse(again.dailyChallengeDialog.isShowing());
    }

    @Test
    public void tapToMoveAndDraggingCannotBothBeOff() {
        PlayingSolitaire game = launchSeen();
        SettingsDialog settings = openSettings(game);
        tap(settings.findViewById(R.id.tbTapToMove));
        assertFalse(GamePreferences.isTapToMove());

        // Tap-to-move is already off, so turning drag off too would leave no way to move cards.
        // Instead, the drag preference stays true and an oops notice built on ResetConfirmDialog
        // appears.
        tap(settings.findViewById(R.id.tbCardDrag));
        assertTrue(GamePreferences.isCardDrag());
        ResetConfirmDialog notice = (ResetConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(game.getString(R.string.oops), ((TextView) notice.findViewById(R.id.tvResetLabel)).getText().toString());
        tap(notice.findViewById(R.id.tvResetNo));
        assertFalse(notice.isShowing());
    }

    /** Settings ▸ the given toggles tapped, then Close. */
    static void toggle(PlayingSolitaire game, int... ids) {
        SettingsDialog settings = openSettings(game);
        for (int id : ids) tap(settings.findViewById(id));
        tap(settings.findViewById(R.id.btnClose));
    }

    // With auto hints and emphasized hints on, the idle hint brings the bobbing arrow; off stops it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoHintsAndEmphasizedHints() throws Exception {
        PlayingSolitaire game = launchSeen();
        PlayTest.deal(game, PlayTest.TOPS);
        FrameLayout arrows = game.findViewById(R.id.frmHintsView);
        View hint = game.findViewById(R.id.tvNotification);
        // Both hint toggles start off, so one tap each turns them on.
        toggle(game, R.id.tbAutoHints, R.id.tbEmphasizedAutoHints);
        PlayTest.tapStock(game, 1);
        // Ten seconds of idle after a stock tap is long enough for the idle hint to fire.
        Start.idle(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Exactly one arrow view is added to the hint layer.
        assertEquals(1, arrows.getChildCount());
        // The arrow (its art is solid #FFEB3B) is drawn on the board under its card.
        Bitmap screen = Start.screen(game.getWindow());
        // Native graphics mode renders real pixels, so the whole screen is scanned for the arrow's
        // exact opaque colour.
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFFFFEB3B));

        // With auto hints off again, the same stock tap and idle leave the hint notice not
        // visible.
        toggle(game, R.id.tbAutoHints);
        PlayTest.tapStock(game, 1);
        Start.idle(Duration.ofSeconds(10));
        assertNotEquals(View.VISIBLE, hint.getVisibility());
    }

    // Auto complete off hides the button and keeps it away; on brings it back.
    @Test
    public void autoCompleteOffHidesTheButton() throws Exception {
        PlayingSolitaire game = PlayTest.nearlyWon(11);
        View button = game.findViewById(R.id.tvAutoComplete);
        // The nearlyWon board already offers auto complete before any setting changes.
        assertEquals(View.VISIBLE, button.getVisibility());
        toggle(game, R.id.tbAutoComplete);
        assertEquals(View.GONE, button.getVisibility());
        // A queen from the stock onto her foundation re-checks the board.
        PlayTest.tapStock(game, 1);
        // After one stock tap the waste holds the queen, and tapping her moves her up, so the
        // foundations reach 45 cards.
        PlayTest.tap(game.wasteCards.get(0));
        Start.idle(Duration.ofSeconds(2));
        assertEquals(45, PlayTest.onFoundations(game));
        // The board re-check after that move still honours the saved off setting.
        assertEquals(View.GONE, button.getVisibility());
        toggle(game, R.id.tbAutoComplete);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    // With the win animation off, a win flies no cards and still ends on the score card.
    @Test
    public void winAnimationOffSkipsTheFlyingCards() throws Exception {
        PlayingSolitaire game = PlayTest.nearlyWon(12);
        // The win animation starts on, so one tap turns it off.
        toggle(game, R.id.tbWinAnim);
        View[] foundations = {game.foundationView1, game.foundationView2, game.foundationView3, game.foundationView4};
        for (int column = 0; column < 4; column++) {
            // Each of the four columns' top cards is dragged onto its matching foundation, in
            // order, to finish the game.
            PlayTest.drag(PlayTest.top(game, PlayingSolitaire.TableauColumn.values()[column]), foundations[column]);
        }
        Start.idle(Duration.ofSeconds(20));
        // With the animation off, no cards are added to frmCenterCards1.
        assertEquals(0, ((FrameLayout) game.findViewById(R.id.frmCenterCards1)).getChildCount());
        Dialog latest = ShadowDialog.getLatestDialog();
        // A newly unlocked deal animation may be announced first, so it is closed before checking
        // for the score card.
        if (latest instanceof NewAnimationDialog) {
            latest.findViewById(R.id.tvNewAnimationOk).performClick();
            Start.idle(Duration.ofSeconds(5));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreDialog);
    }

    @Test
    public void languagePickedRelabelsAndIsKeptAfterRestart() {
        PlayingSolitaire game = launchSeen();
        SettingsDialog settings = openSettings(game);
        tap(settings.findViewById(R.id.llLanguage));
        RadioGroup languages = game.languageDialog.findViewById(R.id.rgLanguages);
        // The picker offers two languages, and the second one sets the language to de.
        assertEquals(2, languages.getChildCount());
        tap(languages.getChildAt(1));

        assertFalse(game.languageDialog.isShowing());
        assertEquals("de", GamePreferences.getLanguage());
        // The settings popup that is still open gets new labels immediately, and so do the footer
        // labels behind it.
        assertEquals("Einstellungen", ((TextView) settings.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Sprache", ((TextView) settings.findViewById(R.id.tvLanguage)).getText().toString());
        assertEquals("Einstellungen", Start.text(game, R.id.tvSetting));
        assertEquals("Punkte", Start.text(game, R.id.tvScore));

        // A relaunch keeps the chosen language for the footer texts.
        PlayingSolitaire again = Start.launch();
        assertEquals("Einstellungen", Start.text(again, R.id.tvSetting));
        assertEquals("Spielen", Start.text(again, R.id.tvPlay));
    }

    @Test
    public void howToPlayShowsOnceOnFirstLaunchAndFromSettings() {
        // Launching without launchSeen shows how-to-play on first start. Closing it marks it as
        // seen, so the next launch keeps it hidden.
        PlayingSolitaire game = Start.launch();
        HowToPlayDialog first = game.howToPlayDialog;
        assertTrue(first.isShowing());
        tap(first.findViewById(R.id.tvHowToPlayClose));
        assertFalse(first.isShowing());

        PlayingSolitaire again = Start.launch();
        assertFalse(again.howToPlayDialog.isShowing());
        SettingsDialog settings = openSettings(again);
        // The Settings row still opens the dialog on demand.
        tap(settings.findViewById(R.id.llHowToPlay));
        assertTrue(again.howToPlayDialog.isShowing());
    }

    @Test
    public void shareFeedbackPrivacyAndRateStartTheirIntents() {
        PlayingSolitaire game = launchSeen();
        SettingsDialog settings = openSettings(game);
        // Share and rate both use this store path, built from the package name.
        String store = "details?id=" + game.getPackageName();

        tap(settings.findViewById(R.id.llShareApp));
        // getNextStartedActivity returns started activities in order, so each intent is read right
        // after its own tap.
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": http://play.google.com/store/apps/" + store));

        tap(settings.findViewById(R.id.llFeedBack));
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback opens a mailto URI through ACTION_SENDTO.
        assertTrue(mail.getData().toString().startsWith("mailto:support@cardgames.example"));

        tap(settings.findViewById(R.id.llPolicy));
        Intent policy = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy row opens its web page through ACTION_VIEW.
        assertEquals("https://www.appmaker.example/privacypolicy.html", policy.getDataString());

        tap(settings.findViewById(R.id.llRateUs));
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate us opens the store page through the market scheme, the same URI the post-win rate
        // prompt uses.
        assertEquals("market://" + store, rate.getDataString());
    }
}
