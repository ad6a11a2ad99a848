package com.brasanex.solitaire;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.storage.PlayingCardView;
import dialogs.RemoveAdsDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the manifest's launcher activity under Robolectric, as a device would start it.
 * Run with {@code mvn -q test -Dtest=Start}. It prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        PlayingSolitaire game = launch();
        System.out.println(describe(game));
        Bitmap bitmap = screen(game.getWindow());
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** What the window shows, drawn as the device draws it. */
    static Bitmap screen(Window window) {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The host's part (Firebase's init provider does not run under Robolectric), then the launcher activity. */
    static PlayingSolitaire launch() {
        return launchController().get();
    }

    /** As launch, keeping the controller (for focus, stop and rotation). */
    static ActivityController<PlayingSolitaire> launchController() {
        // Tests share one process: the game's static flags start as in a new one.
        PlayingSolitaire.animating = false;
        PlayingSolitaire.autoPlay = false;
        PlayingSolitaire.score = 0;
        PlayingSolitaire.moves = 0;
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        ActivityController<PlayingSolitaire> controller = Robolectric.buildActivity(PlayingSolitaire.class).setup();
        dealt();
        return controller;
    }

    /**
     * Idles through a deal. Half the deals pass the interstitial, and half of those offer the
     * remove-ads popup first; the deal waits for it: it is closed, as a user would, and idled again.
     */
    static void dealt() {
        idle(Duration.ofSeconds(15));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RemoveAdsDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.btnClose).performClick();
                idle(Duration.ofSeconds(15));
            }
        }
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static String describe(PlayingSolitaire game) {
        StringBuilder s = new StringBuilder();
        s.append("Score ").append(text(game, R.id.tvScoreValue))
                .append("  Moves ").append(text(game, R.id.tvMovesValue))
                .append("  Time ").append(text(game, R.id.tvTimeValue)).append('\n');
        s.append("Stock: ").append(cards(game.stockCards)).append('\n');
        s.append("Waste: ").append(cards(game.wasteCards)).append('\n');
        for (PlayingSolitaire.FoundationPile pile : PlayingSolitaire.FoundationPile.values()) {
            s.append("Foundation ").append(pile).append(": ").append(cards(game.foundations.get(pile))).append('\n');
        }
        for (PlayingSolitaire.TableauColumn column : PlayingSolitaire.TableauColumn.values()) {
            s.append("Column ").append(column).append(": ").append(cards(game.tableauPiles.get(column))).append('\n');
        }
        return s.toString();
    }

    static String text(PlayingSolitaire game, int id) {
        TextView view = game.findViewById(id);
        return view == null ? "?" : view.getText().toString();
    }

    static String cards(List<PlayingCardView> cards) {
        if (cards == null) return "[]";
        List<String> names = new ArrayList<>();
        for (PlayingCardView card : cards) {
            names.add(card.getRank() + card.getSuit() + (card.getisOpen() ? "" : "(down)"));
        }
        return cards.size() + " " + names;
    }
}
