/*
 * Tests the Theme screen by driving the game and Theme activities by hand with Robolectric
 * controllers. openTheme clicks the game's Theme button, replays the recorded intent into Theme
 * and stops the game behind it; closeTheme and backFrom walk the lifecycle back. Picks are made by
 * scrolling a fragment's grid to a position and clicking that tile; the game's image views are
 * then read back through drawableName. Gallery picks are simulated by writing a PNG into
 * MediaStore and answering the picker request with its URI, which opens a crop screen whose saved
 * files are decoded and measured.
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.storage.PlayingCardView;
import utility.GamePreferences;

/**
 * The Theme screen's jobs, from the footer's Theme button to what the table shows: backgrounds,
 * card backs, card faces, a gallery picture cropped for the background and the card back, and
 * items unlocked by rewarded videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * The game's controller; every test calls openTheme first, which sets this field and leaves
     * the game stopped until closeTheme restarts it.
     */
    ActivityController<PlayingSolitaire> game;
    /**
     * Theme's controller, built from the intent the game started; null until openTheme runs.
     */
    ActivityController<Theme> theme;

    @Test
    public void themeOpensOnItsTabsWithTheGridsFilled() {
        openTheme();
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) theme.get().findViewById(R.id.tab_layout)).getTabCount());
        // Gallery + 29 backgrounds, gallery + 34 card backs, 10 face sets less the one the code drops.
        assertEquals(30, grid(BackgroundFragment.class).getAdapter().getItemCount());
        assertEquals(35, grid(CardBackFragment.class).getAdapter().getItemCount());
        assertEquals(9, grid(CardFaceFragment.class).getAdapter().getItemCount());
        // A child count above zero shows the grids were actually bound and laid out, not only that
        // their adapters hold items.
        assertTrue(grid(BackgroundFragment.class).getChildCount() > 0);
        assertTrue(grid(CardBackFragment.class).getChildCount() > 0);
        assertTrue(grid(CardFaceFragment.class).getChildCount() > 0);
    }

    @Test
    public void backgroundPickedIsOnTheTableInPortraitAndLandscapeAfterARestart() {
        openTheme();
        // Position 0 is the gallery tile, so position 3 is background 3.
        tap(BackgroundFragment.class, 3);
        // The table changes at once while Theme is still open, and keeps that background after
        // Theme closes and the game resumes.
        assertEquals("protrait_background_3", drawableName(background(game.get())));
        closeTheme();
        assertEquals("protrait_background_3", drawableName(background(game.get())));

        // Restarted in landscape, with the orientation unlocked as Settings writes it.
        GamePreferences.setLockOrientation(false);
        GamePreferences.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // A leading "+" adds landscape to the current qualifiers; the relaunched game must pick
        // the landscape resource with the same number.
        RuntimeEnvironment.setQualifiers("+land");
        PlayingSolitaire restarted = Start.launchController().get();
        assertEquals("landscap_background_3", drawableName(background(restarted)));
    }

    @Test
    public void cardBackPickedTurnsEveryFaceDownCard() {
        openTheme();
        // Card-back position 5 gives iv_blind_card_5, again offset by the gallery tile at 0.
        tap(CardBackFragment.class, 5);
        List<PlayingCardView> down = cards(game.get(), false);
        // 21 face-down tableau cards (0 + 1 + … + 6) plus the 24 stock cards; each must show the
        // chosen back.
        assertEquals(21 + 24, down.size());
        for (PlayingCardView card : down) {
            assertEquals("iv_blind_card_5", drawableName(card.getIvCardBase()));
        }
    }

    @Test
    public void cardFaceSetPickedRedrawsEveryFaceUpCard() {
        openTheme();
        // Item 1 is set 2 (the code drops set 3 from the list).
        tap(CardFaceFragment.class, 1);
        List<PlayingCardView> up = cards(game.get(), true);
        // Seven face-up cards, the last card of each tableau column; each base becomes the blank
        // of set 2.
        assertEquals(7, up.size());
        for (PlayingCardView card : up) {
            assertEquals("iv_card_blank_2", drawableName(card.getIvCardBase()));
        }

        // Turning the Theme screen (it handles orientation itself) rebuilds the grid on the same nine sets.
        Configuration turned = new Configuration(theme.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // The old width is read from the activity's own configuration because the copy's width
        // field was overwritten on the previous line.
        turned.screenHeightDp = theme.get().getResources().getConfiguration().screenWidthDp;
        // configurationChange delivers the new configuration to the running Theme instance instead
        // of recreating it, since Theme handles orientation itself.
        theme.configurationChange(turned);
        Start.idle(Duration.ofSeconds(1));
        CardFaceFragment.CardFaceAdapter sets = (CardFaceFragment.CardFaceAdapter) grid(CardFaceFragment.class).getAdapter();
        assertEquals(9, sets.getItemCount());
        // Positions list sets 1, 2, 4, 5, …, 10, so position 2 is set 4 and position 8 is set 10.
        assertEquals(4, sets.getCard(2).getNumber());
        assertEquals(10, sets.getCard(8).getNumber());
    }

    /**
     * NATIVE graphics gives bitmaps real pixels, so the crops can be written to files and decoded
     * back with their true sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureCroppedForTheBackgroundAndTheCardBack() throws Exception {
        openTheme();
        // The path is read relative to the directory the tests run in; any PNG on disk serves as
        // the gallery picture.
        Uri picture = galleryPicture("src/main/res/drawable/protrait_background_5.png");
        // Tapping the gallery tile starts the system picker request that cropScreen then answers.
        tap(BackgroundFragment.class, 0);
        ActivityController<LandScapePortraitImage> crop = cropScreen(LandScapePortraitImage.class, picture);
        crop.get().findViewById(R.id.btnDone).performClick(); // portrait crop
        Start.idle(Duration.ofSeconds(1));
        crop.get().findViewById(R.id.btnDone).performClick(); // landscape crop
        backFrom(crop);
        // Both crops are stored in preferences as file URIs; decoding them shows the landscape
        // file is the portrait one with width and height swapped, and the portrait is taller than
        // it is wide.
        Bitmap portrait = BitmapFactory.decodeFile(Uri.parse(GamePreferences.getBfgp()).getPath());
        Bitmap landscape = BitmapFactory.decodeFile(Uri.parse(GamePreferences.getBfgl()).getPath());
        assertEquals(portrait.getWidth(), landscape.getHeight());
        assertEquals(portrait.getHeight(), landscape.getWidth());
        assertTrue(portrait.getWidth() < portrait.getHeight());
        // The saved picture adds a tile, 30 → 31, at position 1 just after the gallery tile.
        assertEquals(31, grid(BackgroundFragment.class).getAdapter().getItemCount());
        tap(BackgroundFragment.class, 1);
        // Picking it clears isBackground and sets cpBg to the portrait file, so the table shows a
        // decoded bitmap whose resource id is 0.
        assertFalse(GamePreferences.isBackground());
        assertEquals(GamePreferences.getBfgp(), GamePreferences.getCpBg());
        assertNotNull(background(game.get()).getDrawable());
        assertEquals(0, shadowOf(background(game.get()).getDrawable()).getCreatedFromResId());

        tap(CardBackFragment.class, 0);
        ActivityController<ZoomCropImageActivityBlindCard> cardCrop = cropScreen(ZoomCropImageActivityBlindCard.class, picture);
        // A finger's jitter within the touch slop leaves the picture in place; a longer drag pans it.
        View cropView = cardCrop.get().findViewById(R.id.cropImageView);
        // The matrix is copied because getImageMatrix returns the view's live matrix, which would
        // change along with the view.
        Matrix placed = new Matrix(((ImageView) cropView).getImageMatrix());
        drag(cropView, 2);
        assertEquals(placed, ((ImageView) cropView).getImageMatrix());
        drag(cropView, 60);
        assertNotEquals(placed, ((ImageView) cropView).getImageMatrix());
        cardCrop.get().findViewById(R.id.btnDone).performClick();
        backFrom(cardCrop);
        Bitmap cardBack = BitmapFactory.decodeFile(Uri.parse(GamePreferences.getIfgb()).getPath());
        // The card-back crop is saved as a 98 x 148 pixel file.
        assertEquals(98, cardBack.getWidth());
        assertEquals(148, cardBack.getHeight());
        // The saved back adds a tile, 35 → 36, at position 1.
        assertEquals(36, grid(CardBackFragment.class).getAdapter().getItemCount());
        tap(CardBackFragment.class, 1);
        assertEquals(GamePreferences.getIfgb(), GamePreferences.getCbc());
        // A stock card is face down, so it shows the picture in its gallery image view over the
        // blank base instead of a numbered back.
        PlayingCardView faceDown = game.get().stockCards.get(0);
        assertEquals(View.VISIBLE, faceDown.getIvGalleryImageBlindCard().getVisibility());
        assertNotNull(faceDown.getIvGalleryImageBlindCard().getDrawable());
        assertEquals("iv_blind_card_blank", drawableName(faceDown.getIvCardBase()));
    }

    @Test
    public void lockedItemsUnlockByRewardedVideos() {
        openTheme();
        // Background item 15 needs backgroundUnlockVideos[14] = 2 videos.
        assertEquals("X 2", ((TextView) tile(BackgroundFragment.class, 15).findViewById(R.id.tvAdsCount)).getText().toString());
        tap(BackgroundFragment.class, 15);
        watchVideo();
        // After one of the two videos the count stored under background_small_15 is 1, and the
        // table still shows background 1, so a partly unlocked item is not applied.
        assertEquals(1, GamePreferences.getIntByKey("background_small_15"));
        assertEquals("protrait_background_1", drawableName(background(game.get())));
        tap(BackgroundFragment.class, 15);
        watchVideo();
        // The second video completes the unlock: the video badge frame is hidden and background 15
        // goes on the table.
        assertEquals(View.GONE, tile(BackgroundFragment.class, 15).findViewById(R.id.frmAdsBg).getVisibility());
        assertEquals("protrait_background_15", drawableName(background(game.get())));

        // Card back item 11 and face set item 3 (set 5) need one video each.
        tap(CardBackFragment.class, 11);
        watchVideo();
        assertEquals("iv_blind_card_11", drawableName(game.get().stockCards.get(0).getIvCardBase()));
        tap(CardFaceFragment.class, 3);
        watchVideo();
        // Position 3 holds set 5, so getCcfi returns 5 after that one video.
        assertEquals(5, GamePreferences.getCcfi());
    }

    /** The footer's Theme button, as the user taps it; the game goes behind the Theme screen. */
    void openTheme() {
        game = Start.launchController();
        game.get().findViewById(R.id.linTheme).performClick();
        Start.idle(Duration.ofSeconds(1));
        // Robolectric does not start the next activity itself; the recorded intent is checked and
        // replayed into a new Theme controller.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Theme.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the game mirrors it going behind Theme; closeTheme later restarts
        // and resumes it from this state.
        game.pause().stop();
        theme = Robolectric.buildActivity(Theme.class, intent).setup();
        Start.idle(Duration.ofSeconds(1));
    }

    /**
     * Undoes openTheme in reverse: Close is clicked, Theme is torn down, the game is restarted and
     * resumed, then the queue is idled.
     */
    void closeTheme() {
        theme.get().findViewById(R.id.btnClose).performClick();
        theme.pause().stop().destroy();
        game.restart().resume();
        Start.idle(Duration.ofSeconds(1));
    }

    /** The system picker answers the fragment's ACTION_PICK with the picture's content URI; the crop screen it starts opens. */
    <T extends Activity> ActivityController<T> cropScreen(Class<T> type, Uri picture) {
        ShadowActivity.IntentForResult pick = shadowOf(theme.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Theme is paused before the result arrives, as when the picker covers it; receiveResult
        // then passes the picture URI to the result handler.
        theme.pause();
        shadowOf(theme.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The result handler must start the crop activity of the expected type; Theme is stopped
        // behind it while that activity is built from the intent.
        Intent cropIntent = shadowOf(theme.get()).getNextStartedActivity();
        assertEquals(type.getName(), cropIntent.getComponent().getClassName());
        theme.stop();
        ActivityController<T> crop = Robolectric.buildActivity(type, cropIntent).setup();
        Start.idle(Duration.ofSeconds(1));
        return crop;
    }

    /**
     * One horizontal gesture sharing a single down time: down at (100, 100), a move by distance 10
     * ms later, and up at the same point 10 ms after that.
     */
    static void drag(View view, float distance) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + distance, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + distance, 100, 0));
    }

    /**
     * Done must have finished the crop screen; it is then torn down and Theme restarted and
     * resumed, so the grids read afterwards come from the resumed screen.
     */
    void backFrom(ActivityController<? extends Activity> crop) {
        Start.idle(Duration.ofSeconds(1));
        assertTrue(crop.get().isFinishing());
        crop.pause().stop().destroy();
        theme.restart().resume();
        Start.idle(Duration.ofSeconds(1));
    }

    /** A picture in the device's gallery (MediaStore), as a camera or download puts it there. */
    static Uri galleryPicture(String png) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns the new row's content URI; the PNG bytes are written through that URI,
        // and try-with-resources closes the stream so the write is complete before the URI is
        // used.
        Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(picture)) {
            out.write(Files.readAllBytes(Paths.get(png)));
        }
        return picture;
    }

    void watchVideo() {
        // Takes the most recent dialog as the prompt raised by tapping a locked tile; its positive
        // button starts the video, and the idle lets the reward be counted before the caller
        // checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle(Duration.ofSeconds(1));
    }

    RecyclerView grid(Class<? extends Fragment> type) {
        // Returns the grid of the first attached fragment of the given class; if none is attached,
        // an AssertionError naming the class fails the test.
        for (Fragment fragment : theme.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.mRecyclerView);
        }
        throw new AssertionError(type);
    }

    View tile(Class<? extends Fragment> type, int position) {
        RecyclerView grid = grid(type);
        // A RecyclerView only binds rows on screen, and findViewHolderForAdapterPosition returns
        // null for an unbound position, so the grid is scrolled and idled first.
        grid.scrollToPosition(position);
        Start.idle(Duration.ofSeconds(1));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(Class<? extends Fragment> type, int position) {
        // The one-second idle lets any dialog, intent or table change caused by the click be
        // posted before the caller checks it.
        tile(type, position).performClick();
        Start.idle(Duration.ofSeconds(1));
    }

    static ImageView background(PlayingSolitaire game) {
        return game.findViewById(R.id.ivPlayingBackground);
    }

    static List<PlayingCardView> cards(PlayingSolitaire game, boolean open) {
        // Gathers the stock and every tableau column, then keeps the cards whose open flag
        // matches: on a fresh deal that is 45 for false and 7 for true.
        List<PlayingCardView> all = new ArrayList<>(game.stockCards);
        for (PlayingSolitaire.TableauColumn column : PlayingSolitaire.TableauColumn.values()) {
            all.addAll(game.tableauPiles.get(column));
        }
        List<PlayingCardView> result = new ArrayList<>();
        for (PlayingCardView card : all) {
            if (card.getisOpen() == open) result.add(card);
        }
        return result;
    }

    static String drawableName(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Maps the drawable back to the resource it was created from; the result is null when
        // there is no drawable or it did not come from a resource, such as a decoded gallery
        // bitmap.
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id == 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
