/*
 * Robolectric tests play the solitaire activity through its own UI: menu clicks, card touches
 * built from raw MotionEvents, and stock taps, each followed by idling the clock so animations and
 * timers finish before the piles, score, moves and time are checked. The deal helper stores a
 * replay with chosen column tops and plays it back so every card position is known, while
 * nearlyWon edits a saved game's JSON and starts a new activity that restores it. State carries
 * between steps through GamePreferences and the static PlayingSolitaire score and moves. So each
 * test first launches, then deals, then acts, idles and asserts, in that order.
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.storage.GameStorage;
import app.storage.PlayingCardView;
import app.storage.ReplayStorage;
import dialogs.NoMoreMovesDialog;
import dialogs.NewAnimationDialog;
import dialogs.ScoreDialog;
import utility.GamePreferences;

/** The play jobs, each driven from the launcher as a user plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** Column tops of the fixed deal: red 7, black 8, ace of spades, 2 of clubs, 5 of hearts, king of clubs, 9 of diamonds. */
    static final String[] TOPS = {"h_7", "s_8", "s_1", "c_2", "h_5", "c_13", "d_9"};

    /** Kings and tens on top: with aces, queens and nines hidden under them nothing can move. */
    static final String[] STUCK = {"s_13", "h_13", "c_13", "d_13", "s_10", "h_10", "c_10"};

    /** Play ▸ the option with this id, then idles until the deal has settled. */
    static void play(PlayingSolitaire game, int option) {
        game.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        // The popup only exists once the idle above has let it show, so it is fetched as the
        // latest dialog and the option is looked up inside it.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(option).performClick();
        Start.dealt();
    }

    /**
     * Stores a replay whose columns end in the given tops (the hidden cards first, then the rest in deck order) and
     * replays it: Play ▸ Replay, so the board is known.
     */
    static void deal(PlayingSolitaire game, String[] tops, String... hidden) throws Exception {
        // Hidden cards go first in the list so they are the first taken as face-down cards. Every
        // code in tops and hidden must match the form used by PlayingCardView.cardCodes, or the
        // contains and removeAll checks miss and a card is dealt twice.
        List<String> rest = new ArrayList<>(Arrays.asList(hidden));
        // Adds the rest of the deck in cardCodes order, skipping the hidden cards already listed.
        for (String card : PlayingCardView.cardCodes) if (!rest.contains(card)) rest.add(card);
        // Takes the tops out of the pool so they are placed only by the loop below. A top also
        // passed as hidden would be removed here too.
        rest.removeAll(Arrays.asList(tops));
        ArrayList<String> order = new ArrayList<>();
        // Column c takes c cards from the front of the pool, then its top. With hidden "d_3",
        // "h_1", "s_2": column ONE gets only h_7, TWO gets d_3 under s_8, and THREE gets h_1 and
        // s_2 under s_1. In all, 21 face-down cards and 7 tops are placed.
        for (int column = 0; column < 7; column++) {
            for (int i = 0; i < column; i++) order.add(rest.remove(0));
            order.add(tops[column]);
        }
        // The 24 cards still in the pool follow the columns in the order, and they become the
        // stock.
        order.addAll(rest);
        JSONObject json = new JSONObject();
        json.put(ReplayStorage.distributeCardsKey, ReplayStorage.stringsToJson(order));
        ReplayStorage.writeReplay(game, json);
        play(game, R.id.frmReplay);
    }

    static PlayingCardView top(PlayingSolitaire game, PlayingSolitaire.TableauColumn column) {
        ArrayList<PlayingCardView> cards = game.tableauPiles.get(column);
        // The last list entry is the card drawn on top. An empty column makes get(-1) throw, so
        // callers only ask for columns that still hold cards.
        return cards.get(cards.size() - 1);
    }

    static void touch(View view, int action, float x, float y) {
        // The coordinates are local to the view, because the event is sent straight to its
        // dispatchTouchEvent. The event is recycled after use, so it must not be kept.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the card, drags its top-left corner onto the target's and lets go. */
    static void drag(PlayingCardView card, View target) {
        // The press and the first in-place move are both at the card's own corner. The second move
        // then gives the offset from there.
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        Start.idle(Duration.ofMillis(200));
        touch(card, MotionEvent.ACTION_MOVE, 0, 0);
        // Adding the negated card position turns the target's parent-relative position into an
        // offset local to the card. For a card at (100, 400) and a target at (300, 50), the move
        // goes to (200, -350), which is exactly the distance between their corners. This needs
        // both views to share a parent coordinate space.
        float dx = -card.getX(), dy = -card.getY();
        touch(card, MotionEvent.ACTION_MOVE, target.getX() + dx, target.getY() + dy);
        touch(card, MotionEvent.ACTION_UP, target.getX() + dx, target.getY() + dy);
        // Waits out the slide to the new pile, or the return of a rejected card, before anything
        // is checked.
        Start.idle(Duration.ofSeconds(1));
    }

    static void tap(View view) {
        // There is no move and no pause between press and release, so the card sees a tap and not
        // a drag.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    static void tapStock(PlayingSolitaire game, int times) {
        for (int i = 0; i < times; i++) {
            // Each click is followed by its own idle, so a draw or recycle finishes before the
            // next tap starts.
            game.findViewById(R.id.iv_bunch).performClick();
            Start.idle(Duration.ofSeconds(1));
        }
    }

    /** Taps the stock, recycling the waste when it runs out, until the card with this code tops the waste. */
    static PlayingCardView drawUntil(PlayingSolitaire game, String code) {
        // Thirty taps cover a whole pass in draw-one mode: 24 draws plus the recycling tap that
        // refills the stock. The method returns null if the card never shows.
        for (int i = 0; i < 30; i++) {
            tapStock(game, 1);
            PlayingCardView top = game.wasteCards.isEmpty() ? null : game.wasteCards.get(game.wasteCards.size() - 1);
            // The trailing "_" stops "c_1" from matching "c_10" or "c_13", since toCodeString
            // carries more after suit and rank.
            if (top != null && top.toCodeString().startsWith(code + "_")) return top;
        }
        return null;
    }

    @Test
    public void newDealInDrawOneAndDrawThree() {
        PlayingSolitaire game = Start.launch();
        for (boolean drawThree : new boolean[]{false, true}) {
            if (drawThree) {
                // Settings ▸ 3-draw mode.
                game.findViewById(R.id.linSetting).performClick();
                Start.idle(Duration.ofSeconds(1));
                Dialog settings = ShadowDialog.getLatestDialog();
                settings.findViewById(R.id.tb3DrawMode).performClick();
                settings.findViewById(R.id.btnClose).performClick();
                Start.idle(Duration.ofSeconds(1));
            }
            // A stock tap first adds a move, so the zero moves checked after the new deal prove
            // that the counters were reset.
            tapStock(game, 1);
            play(game, R.id.frmNewDeal);
            for (PlayingSolitaire.TableauColumn column : PlayingSolitaire.TableauColumn.values()) {
                // Columns hold 1 to 7 cards by ordinal, 28 in all, which leaves 24 of the 52 cards
                // in the stock.
                assertEquals(column.ordinal() + 1, game.tableauPiles.get(column).size());
                assertTrue(top(game, column).getisOpen());
            }
            assertEquals(24, game.stockCards.size());
            // The settings toggle is only clicked on the second pass, so the preference must
            // follow the loop variable.
            assertEquals(drawThree, GamePreferences.isThreeCardGame());
            assertEquals("0", Start.text(game, R.id.tvScoreValue));
            assertEquals("0", Start.text(game, R.id.tvMovesValue));
            assertEquals("00:00", Start.text(game, R.id.tvTimeValue));
        }
    }

    @Test
    public void replayDealsTheStoredLayoutAgain() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        for (PlayingSolitaire.TableauColumn column : PlayingSolitaire.TableauColumn.values()) {
            PlayingCardView card = top(game, column);
            // Cards are rebuilt as suit "_" rank so they compare directly with the codes in TOPS.
            assertEquals(TOPS[column.ordinal()], card.getSuit() + "_" + card.getRank());
        }
        assertEquals("0", Start.text(game, R.id.tvMovesValue));
    }

    @Test
    public void dragMovesALegalCardAndReturnsAnIllegalOne() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        PlayingCardView seven = top(game, PlayingSolitaire.TableauColumn.ONE);
        // Illegal: the red 7 onto the king of clubs goes back.
        drag(seven, top(game, PlayingSolitaire.TableauColumn.SIX));
        // Column ONE held only the 7, so a size of 1 means the rejected card came back.
        assertEquals(1, game.tableauPiles.get(PlayingSolitaire.TableauColumn.ONE).size());
        // Legal: the red 7 onto the black 8.
        drag(seven, top(game, PlayingSolitaire.TableauColumn.TWO));
        assertEquals(0, game.tableauPiles.get(PlayingSolitaire.TableauColumn.ONE).size());
        assertEquals(seven, top(game, PlayingSolitaire.TableauColumn.TWO));
        // Only the legal move counts, so the rejected drag left the counter unchanged.
        assertEquals("1", Start.text(game, R.id.tvMovesValue));
        // The run 8-7 onto the red 9 turns up the card under it: +5.
        drag(game.tableauPiles.get(PlayingSolitaire.TableauColumn.TWO).get(1), top(game, PlayingSolitaire.TableauColumn.SEVEN));
        assertEquals(seven, top(game, PlayingSolitaire.TableauColumn.SEVEN));
        assertEquals(9, game.tableauPiles.get(PlayingSolitaire.TableauColumn.SEVEN).size());
        assertEquals("5", Start.text(game, R.id.tvScoreValue));
        // The ace onto a foundation scores 10 (its column shows its next card: +5).
        drag(top(game, PlayingSolitaire.TableauColumn.THREE), game.foundationView1);
        assertEquals(1, game.foundations.get(PlayingSolitaire.FoundationPile.ONE).size());
        // The score runs 5 from the first turned card, plus 10 for the ace, plus 5 for the card
        // the ace uncovered, giving 20.
        assertEquals("20", Start.text(game, R.id.tvScoreValue));
        assertEquals("3", Start.text(game, R.id.tvMovesValue));
    }

    @Test
    public void tapSendsACardToItsTargetOrShakesIt() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        PlayingCardView king = top(game, PlayingSolitaire.TableauColumn.SIX);
        // No other king top is free, no column is empty, and a king cannot start a foundation, so
        // the king has nowhere to go and only animates in place.
        tap(king);
        assertNotNull(king.getAnimation());
        Start.idle(Duration.ofSeconds(2));
        assertEquals(king, top(game, PlayingSolitaire.TableauColumn.SIX));
        tap(top(game, PlayingSolitaire.TableauColumn.THREE));
        Start.idle(Duration.ofSeconds(2));
        assertEquals(1, game.foundations.get(PlayingSolitaire.FoundationPile.ONE).size());
        tap(top(game, PlayingSolitaire.TableauColumn.ONE));
        Start.idle(Duration.ofSeconds(2));
        // The only legal target for the red 7 is the black 8 on column TWO.
        assertEquals("h_7", top(game, PlayingSolitaire.TableauColumn.TWO).getSuit() + "_" + top(game, PlayingSolitaire.TableauColumn.TWO).getRank());
        // A run goes as a whole: the 8-7 onto the red 9.
        tap(game.tableauPiles.get(PlayingSolitaire.TableauColumn.TWO).get(1));
        Start.idle(Duration.ofSeconds(2));
        assertEquals(9, game.tableauPiles.get(PlayingSolitaire.TableauColumn.SEVEN).size());
        // The score matches the drag test: 10 for the ace plus 5 each for the cards uncovered in
        // columns THREE and TWO. The shake added no move.
        assertEquals("20", Start.text(game, R.id.tvScoreValue));
        assertEquals("3", Start.text(game, R.id.tvMovesValue));
    }

    // A foundation card tapped goes back onto a column, for 10 points.
    @Test
    public void tapTakesAFoundationCardBackToAColumn() throws Exception {
        // The foundations are filled up to the queens, with the four kings on columns ONE to FOUR.
        PlayingSolitaire game = nearlyWon(12);
        ArrayList<PlayingCardView> spades = game.foundations.get(PlayingSolitaire.FoundationPile.ONE);
        // FoundationPile.ONE was built from suit "s", so its top is the queen of spades.
        PlayingCardView queen = spades.get(spades.size() - 1);
        tap(queen);
        Start.idle(Duration.ofSeconds(2));
        // A black queen only fits a red king, and the hearts king was restored on column TWO.
        assertEquals(queen, top(game, PlayingSolitaire.TableauColumn.TWO));
        assertEquals("5", Start.text(game, R.id.tvScoreValue));
    }

    @Test
    public void stockDrawsOneOrThreeAndRecyclesTheWaste() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        tapStock(game, 1);
        // In draw-one mode a tap moves one card: 24 - 1 = 23 in the stock and 1 in the waste.
        assertEquals(23, game.stockCards.size());
        assertEquals(1, game.wasteCards.size());
        assertEquals("1", Start.text(game, R.id.tvMovesValue));
        // The preference change takes effect with the next deal, so the board is dealt again
        // before the three-card draw.
        GamePreferences.setIs3Card(true);
        deal(game, TOPS);
        tapStock(game, 1);
        assertEquals(21, game.stockCards.size());
        assertEquals(3, game.wasteCards.size());
        // Seven more taps of three empty the stock: 24 - 3 × 8 = 0.
        tapStock(game, 7);
        assertEquals(0, game.stockCards.size());
        tapStock(game, 1);
        // The tap on an empty stock turns the whole waste back into the stock.
        assertEquals(24, game.stockCards.size());
        assertEquals(0, game.wasteCards.size());
    }

    @Test
    public void undoTakesBackADrawAndAFoundationMoveWithItsPenalty() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        PlayingCardView ace = top(game, PlayingSolitaire.TableauColumn.THREE);
        drag(ace, game.foundationView1);
        tapStock(game, 1);
        // The draw adds nothing to the 15 earned by the ace and the card it uncovered.
        assertEquals("15", Start.text(game, R.id.tvScoreValue));
        View undo = game.findViewById(R.id.linUndo);
        tap(undo);
        Start.idle(Duration.ofSeconds(2));
        assertEquals(24, game.stockCards.size());
        assertEquals(0, game.wasteCards.size());
        // After two moves, the undo itself is counted, which makes three.
        assertEquals("3", Start.text(game, R.id.tvMovesValue));
        tap(undo);
        Start.idle(Duration.ofSeconds(2));
        assertEquals(ace, top(game, PlayingSolitaire.TableauColumn.THREE));
        // Column THREE holds two face-down cards under the ace, so index 1 is the card the ace had
        // uncovered, turned face down again.
        assertFalse(game.tableauPiles.get(PlayingSolitaire.TableauColumn.THREE).get(1).getisOpen());
        // -12 for the foundation card, -7 for turning the 4 back down: 15 - 19, floored at 0.
        assertEquals("0", Start.text(game, R.id.tvScoreValue));
        // Held down, Undo keeps going back to the start of the deal.
        tapStock(game, 3);
        // The 5-second press with no release in between is what lets undo repeat. After release,
        // the three draws and all earlier moves are gone.
        touch(undo, MotionEvent.ACTION_DOWN, 0, 0);
        Start.idle(Duration.ofSeconds(5));
        touch(undo, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(24, game.stockCards.size());
        assertEquals(0, game.moveHistory.size());
    }

    @Test
    public void undoTakesBackAWasteCardPlayedOnAColumnAndAnAceMovedBetweenFoundations() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        View undo = game.findViewById(R.id.linUndo);
        // The clubs 4 comes up from the stock and goes onto the hearts 5 of column FIVE.
        PlayingCardView four = drawUntil(game, "c_4");
        drag(four, top(game, PlayingSolitaire.TableauColumn.FIVE));
        assertEquals(four, top(game, PlayingSolitaire.TableauColumn.FIVE));
        tap(undo);
        Start.idle(Duration.ofSeconds(2));
        assertEquals(four, game.wasteCards.get(game.wasteCards.size() - 1));
        assertTrue(top(game, PlayingSolitaire.TableauColumn.FIVE).toCodeString().startsWith("h_5_"));

        // The ace of spades goes up to the first foundation, across to the second, and back.

        PlayingCardView ace = top(game, PlayingSolitaire.TableauColumn.THREE);
        drag(ace, game.foundationView1);
        drag(ace, game.foundationView2);
        // Positions are floats, so a tolerance of 1 pixel is allowed when checking that the ace
        // sits on the second foundation.
        assertEquals(game.foundationView2.getX(), ace.getX(), 1f);
        tap(undo);
        Start.idle(Duration.ofSeconds(2));
        assertEquals(game.foundationView1.getX(), ace.getX(), 1f);

        // The ace of clubs goes from the waste to the second foundation and comes back; undo is free again.
        PlayingCardView clubs = drawUntil(game, "c_1");
        // The history size is noted before the move, so that the undo can be shown to remove
        // exactly the entry the move added.
        int history = game.moveHistory.size();
        drag(clubs, game.foundationView2);
        assertEquals(game.foundationView2.getX(), clubs.getX(), 1f);
        tap(undo);
        Start.idle(Duration.ofSeconds(2));
        assertEquals(clubs, game.wasteCards.get(game.wasteCards.size() - 1));
        assertEquals(history, game.moveHistory.size());
        // Undo must leave no animation flag set, or later touches could be held up.
        assertFalse(game.animating);
    }

    @Test
    public void firstMoveStartsTheClockAndEveryTenSecondsCostTwo() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        assertEquals("00:00", Start.text(game, R.id.tvTimeValue));
        drag(top(game, PlayingSolitaire.TableauColumn.THREE), game.foundationView1);
        // The ace gives 10 and the uncovered card 5, and this first move also starts the clock.
        assertEquals("15", Start.text(game, R.id.tvScoreValue));
        assertEquals("1", Start.text(game, R.id.tvMovesValue));
        Start.idle(Duration.ofSeconds(10));
        // Ten seconds in, the time reads 00:1x, and the score has dropped by 2 from 15 to 13.
        assertTrue(Start.text(game, R.id.tvTimeValue).startsWith("00:1"));
        assertEquals("13", Start.text(game, R.id.tvScoreValue));
    }

    @Test
    public void hintShowsAMoveAndAStuckBoardSaysNoMoreMoves() throws Exception {
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        // Frames come with the clock, as on a device: 300 ms into the hint its first step still shows.
        ShadowChoreographer.setPaused(true);
        game.findViewById(R.id.linHint).performClick();
        // Fifteen idles of 20 ms make 300 ms of frames, because the paused choreographer now runs
        // frames only as the clock moves.
        for (int frame = 0; frame < 15; frame++) Start.idle(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvNotification).getVisibility());
        assertTrue(Start.text(game, R.id.tvNotification).startsWith("Move 1 of"));
        assertEquals(View.VISIBLE, ((ViewGroup) game.findViewById(R.id.frmHintsView)).getChildAt(0).getVisibility());
        assertTrue(game.hintShowing);
        ShadowChoreographer.setPaused(false);
        // Frames run freely again and the hint is given time to finish before the board is dealt
        // again.
        Start.idle(Duration.ofSeconds(5));
        // The twelve hidden cards fill the face-down slots in order. Column TWO gets s_1, THREE
        // gets h_1 and c_1, FOUR gets d_1, s_12 and h_12, FIVE gets c_12, d_12, s_9 and h_9, and
        // SIX starts with c_9 and d_9. The remaining face-down slots take cards in deck order.
        deal(game, STUCK, "s_1", "h_1", "c_1", "d_1", "s_12", "h_12", "c_12", "d_12", "s_9", "h_9", "c_9", "d_9");
        GamePreferences.setGameOverPrompts(false);
        // With game-over prompts off, the hint only shows a notification title.
        game.findViewById(R.id.linHint).performClick();
        TextView toast = game.findViewById(R.id.tvNotificationTitle);
        assertEquals(game.getString(R.string.no_more_move), toast.getText().toString());
        Start.idle(Duration.ofSeconds(5));
        GamePreferences.setGameOverPrompts(true);
        game.findViewById(R.id.linHint).performClick();
        // With prompts back on, the same hint opens a NoMoreMovesDialog, which the idle lets show.
        Start.idle(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoMoreMovesDialog && dialog.isShowing());
        // The board text is kept so that the deal from the dialog can be shown to differ from it.
        String stuck = Start.describe(game);
        dialog.findViewById(R.id.tvNewGame).performClick();
        Start.dealt();
        assertEquals(24, game.stockCards.size());
        assertNotEquals(stuck, Start.describe(game));
    }

    @Test
    public void quickPlaySendsExposedAcesToTheFoundations() throws Exception {
        GamePreferences.setQuickPlay(true);
        PlayingSolitaire game = Start.launch();
        // Column three: ace of hearts and 2 of spades face down under the ace of spades. Tapping
        // the ace sends it up; the 2 and then the ace of hearts follow by themselves.
        deal(game, TOPS, "d_3", "h_1", "s_2");
        tap(top(game, PlayingSolitaire.TableauColumn.THREE));
        Start.idle(Duration.ofSeconds(5));
        int cards = 0;
        for (ArrayList<PlayingCardView> pile : game.foundations.values()) cards += pile.size();
        // The three cards on the foundations are the ace of spades, the 2 of spades and the ace of
        // hearts, which leaves column THREE empty.
        assertEquals(3, cards);
        assertEquals(0, game.tableauPiles.get(PlayingSolitaire.TableauColumn.THREE).size());
    }

    @Test
    public void leavingSavesTheGameAndARestartRestoresIt() throws Exception {
        // The controller is kept so that the lifecycle can be driven to pause, stop and destroy,
        // which saves the game.
        ActivityController<PlayingSolitaire> controller = Start.launchController();
        PlayingSolitaire game = controller.get();
        deal(game, TOPS);
        drag(top(game, PlayingSolitaire.TableauColumn.THREE), game.foundationView1);
        // The moves now stand at 3, one drag and two draws, with 22 cards left in the stock and 2
        // in the waste.
        tapStock(game, 2);
        Start.idle(Duration.ofSeconds(3));
        String board = Start.describe(game);
        String time = Start.text(game, R.id.tvTimeValue);
        controller.pause().stop().destroy();
        Start.idle(Duration.ofSeconds(1));
        // A new process: the static score and moves start from nothing.
        PlayingSolitaire.score = 0;
        PlayingSolitaire.moves = 0;
        PlayingSolitaire again = Robolectric.buildActivity(PlayingSolitaire.class).setup().get();
        // The new activity is given time to read the save and rebuild the board before anything is
        // checked.
        Start.idle(Duration.ofSeconds(15));
        // Only the text from "Stock" onward is compared, so any part of the description before it
        // does not count.
        assertEquals(board.substring(board.indexOf("Stock")), Start.describe(again).substring(Start.describe(again).indexOf("Stock")));
        assertEquals("15", Start.text(again, R.id.tvScoreValue));
        assertEquals("3", Start.text(again, R.id.tvMovesValue));
        assertEquals(time, Start.text(again, R.id.tvTimeValue));
        // Play goes on: the clock runs on from the restored time.
        tap(top(again, PlayingSolitaire.TableauColumn.ONE));
        Start.idle(Duration.ofSeconds(2));
        // The comparison is done on the text, which works because the time is zero-padded as
        // mm:ss.
        assertTrue(Start.text(again, R.id.tvTimeValue).compareTo(time) > 0);
        // The undo history came back too: after the new move, the last draw goes back to the stock.
        tap(again.findViewById(R.id.linUndo));
        Start.idle(Duration.ofSeconds(2));
        // The first undo takes back the new tap and the second takes back a draw: 22 + 1 = 23 in
        // the stock and 2 - 1 = 1 in the waste.
        tap(again.findViewById(R.id.linUndo));
        Start.idle(Duration.ofSeconds(2));
        assertEquals(23, again.stockCards.size());
        assertEquals(1, again.wasteCards.size());
    }

    /**
     * A game saved near its end, as leaving the app saves it: foundations up to the given rank,
     * the kings face up on the first four columns and the cards between in the stock; then the
     * app is started again and restores it.
     */
    static PlayingSolitaire nearlyWon(int foundationTop) throws Exception {
        ActivityController<PlayingSolitaire> controller = Start.launchController();
        PlayingSolitaire game = controller.get();
        deal(game, TOPS);
        // One move is made before leaving so that the save holds a game in progress with a stock
        // to copy from.
        drag(top(game, PlayingSolitaire.TableauColumn.THREE), game.foundationView1);
        controller.pause().stop().destroy();
        Start.idle(Duration.ofSeconds(1));
        JSONObject save = GameStorage.readSave(game);
        // The first stock card's JSON is the template, so the built cards keep any fields the
        // loader expects. This needs the saved stock to be non-empty.
        JSONObject template = save.getJSONArray("DackCards").getJSONObject(0);
        String[] suits = {"s", "h", "c", "d"};
        JSONArray foundations = new JSONArray(), columns = new JSONArray(), stock = new JSONArray();
        for (int pile = 0; pile < 4; pile++) {
            JSONArray cards = new JSONArray();
            for (int rank = 1; rank <= 13; rank++) {
                // Copying through toString makes each card an independent object, so the later put
                // calls do not change the template or other cards.
                JSONObject card = new JSONObject(template.toString())
                        .put("Suit", suits[pile]).put("Rank", rank).put("SuitInt", pile).put("isOpen", true);
                // With foundationTop 11, each suit puts ace to jack on its foundation, its queen
                // face down in the stock and its king face up on the column whose ordinal matches
                // the suit index. With 12 the stock ends empty, and with 13 no king reaches a
                // column.
                if (rank <= foundationTop) cards.put(card);
                else if (rank == 13) columns.put(new JSONObject().put("key", PlayingSolitaire.TableauColumn.values()[pile].name()).put("val", new JSONArray().put(card)));
                else stock.put(card.put("isOpen", false));
            }
            foundations.put(new JSONObject().put("key", PlayingSolitaire.FoundationPile.values()[pile].name()).put("val", cards));
        }
        // The foundation, column and stock entries are replaced outright. The waste and listOfData
        // are emptied, and columns FIVE to SEVEN get no entry at all.
        save.put("FinalCardMap", foundations).put("FinalArrayOfSeven", columns).put("DackCards", stock)
                .put("OpenDackCard", new JSONArray()).put("listOfData", new JSONArray());
        GameStorage.writeSave(game, save);
        // setup runs the whole start-up lifecycle, so the rebuilt save is loaded as a restart
        // would load it.
        PlayingSolitaire again = Robolectric.buildActivity(PlayingSolitaire.class).setup().get();
        Start.idle(Duration.ofSeconds(15));
        return again;
    }

    static int onFoundations(PlayingSolitaire game) {
        int cards = 0;
        for (ArrayList<PlayingCardView> pile : game.foundations.values()) cards += pile.size();
        return cards;
    }

    @Test
    public void autoCompletePlaysOutTheStockAndTheColumns() throws Exception {
        PlayingSolitaire game = nearlyWon(11);
        // Its stock holds the four queens and the kings are face up, so the auto-complete button
        // is visible.
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvAutoComplete).getVisibility());
        game.findViewById(R.id.tvAutoComplete).performClick();
        // The footer's rows are disabled while the cards fly, and their images show it.
        assertEquals(game.getColor(R.color.button_disabled), ((ColorDrawable) game.findViewById(R.id.btnUndo).getBackground().getCurrent()).getColor());
        Start.idle(Duration.ofSeconds(20));
        assertEquals(52, onFoundations(game));
        // The four queens come from the stock as part of the play-out, so the stock ends empty.
        assertEquals(0, game.stockCards.size());
        assertEquals("95", Start.text(game, R.id.tvScoreValue));
    }

    @Test
    public void theLastCardOnAFoundationWinsTheGame() throws Exception {
        PlayingSolitaire game = nearlyWon(12);
        View[] foundations = {game.foundationView1, game.foundationView2, game.foundationView3, game.foundationView4};
        for (PlayingSolitaire.TableauColumn column : Arrays.copyOf(PlayingSolitaire.TableauColumn.values(), 4)) {
            // Foundation index i holds suit i up to the queen, and column i holds the king of the
            // same suit, so each king fits.
            drag(top(game, column), foundations[column.ordinal()]);
        }
        assertEquals(52, onFoundations(game));
        Start.idle(Duration.ofSeconds(20));
        // The twenty idle seconds let the win sequence reach its congratulation text and dialogs.
        assertEquals(game.getString(R.string.new_personal_best), Start.text(game, R.id.txtCongratulation));
        // A deal animation unlocked by this game is announced before the score card.
        Dialog latest = ShadowDialog.getLatestDialog();
        // The announcement dialog only appears when this game unlocks a deal animation, so it is
        // closed only if present.
        if (latest instanceof NewAnimationDialog) {
            latest.findViewById(R.id.tvNewAnimationOk).performClick();
            Start.idle(Duration.ofSeconds(5));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreDialog);
    }

    /** A winning deal lays each suit out from high to low: no column covers a card with a higher one of its suit. */
    static boolean isWinningLayout(PlayingSolitaire game) {
        // Lower indices are cards deeper in a column. Any deeper card of the same suit with a
        // lower rank than one above it breaks the layout, so a column [s_3, s_9] fails, while
        // empty or one-card columns pass.
        for (ArrayList<PlayingCardView> column : game.tableauPiles.values()) {
            for (int i = 0; i < column.size(); i++) {
                for (int j = i + 1; j < column.size(); j++) {
                    if (column.get(i).getSuit().equals(column.get(j).getSuit()) && column.get(i).getRank() < column.get(j).getRank()) return false;
                }
            }
        }
        return true;
    }

    @Test
    public void winningDealPercentageAndTheWinningDealButton() {
        // Sets the static game preference to 3 before launch, so it is in effect from the start of
        // the activity.
        GamePreferences.setStaticGame(3);
        PlayingSolitaire game = Start.launch();
        game.findViewById(R.id.linSetting).performClick();
        Start.idle(Duration.ofSeconds(1));
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.llWinningDeal).performClick();
        Start.idle(Duration.ofSeconds(1));
        Dialog winningDeal = ShadowDialog.getLatestDialog();
        View seekBar = winningDeal.findViewById(R.id.seekBarWinningDeal);
        // A press and release at the left end of the seek bar sets the winning-deal percentage to
        // 0, which the check below confirms.
        touch(seekBar, MotionEvent.ACTION_DOWN, 0, 0);
        touch(seekBar, MotionEvent.ACTION_UP, 0, 0);
        winningDeal.findViewById(R.id.tvDone).performClick();
        Start.idle(Duration.ofSeconds(1));
        settings.findViewById(R.id.btnClose).performClick();
        Start.idle(Duration.ofSeconds(1));
        assertEquals(0, GamePreferences.getWinningDeal());
        // 0 %: a new deal reshuffles the last cards, never a fresh winning deal.
        play(game, R.id.frmNewDeal);
        assertFalse(isWinningLayout(game));
        game.findViewById(R.id.linPlay).performClick();
        Start.idle(Duration.ofSeconds(1));
        // The Play popup is opened again so that its winning-deal option can be used directly.
        View winningDealButton = ShadowDialog.getLatestDialog().findViewById(R.id.frmWinningDeal);
        assertEquals(View.VISIBLE, winningDealButton.getVisibility());
        winningDealButton.performClick();
        Start.dealt();
        // The winning option lays out a winning deal even with the percentage at 0, and it still
        // leaves 24 cards in the stock.
        assertTrue(isWinningLayout(game));
        assertEquals(24, game.stockCards.size());
    }

    @Test
    public void tenIdleSecondsShowTheAutoHint() throws Exception {
        // Auto hints are switched on before launch, so the idle timer is running from the first
        // deal.
        GamePreferences.setAutoHints(true);
        PlayingSolitaire game = Start.launch();
        deal(game, TOPS);
        tapStock(game, 1);
        // The stock tap is a user action, so no hint shows right after it.
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.tvNotification).getVisibility());
        Start.idle(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvNotification).getVisibility());
        // The notification names the ace of spades, which is free on top of column THREE.
        assertEquals("Move the Ace to the foundation", Start.text(game, R.id.tvNotification));
        // Emphasized hints are off: no arrow.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.frmHintsView)).getChildCount());
    }
}
