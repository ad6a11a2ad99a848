package com.brasanex.solitaire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.PlayingCardView;
import dialogs.DailyRewardDialog;
import dialogs.LanguageDialog;
import dialogs.RemoveAdsDialog;
import dialogs.SettingsDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.MyTitleTextView;

/**
 * Game screen. Keeps the stock, waste and seven tableau piles as lists of card views, lays out the
 * level panel, and builds the closed outlines stored in animPath.
 */
public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    /**
     * Width-to-height ratio used by computeCardSize. A 148 px wide card becomes floor(148 /
     * 0.6622) = 223 px tall.
     */
    public static float cardAspectRatio = 0.6622f;
    public static int cardWidth;
    /**
     * Class-load default with a 49:74 shape and integer truncation, so a width of 98 gives 98 * 74
     * / 49 = 148. computeCardSize later overwrites both statics, and the path builders read
     * whichever values are current.
     */
    public static int cardHeight = (cardWidth = utility.ScreenUtils.scaleToHeight(49)) * 74 / 49;
    public static boolean autoPlay = false;
    private String[] cardNames;
    ImageView wasteView3;
    ImageView wasteView2;
    ImageView wasteView;
    Vibrator vibrator;
    SettingsDialog settingsDialog;
    RemoveAdsDialog removeAdsDialog;
    LanguageDialog languageDialog;
    DailyRewardDialog dailyRewardDialog;
    private boolean autoCompleteDisabled = false;
    int moveCount = 0;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    /**
     * Columns with no entry are skipped by the destination checks in rejectInvalidMove.
     */
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean gameStarted = false;
    boolean dragging = false;
    private boolean animating2 = false;
    boolean isFirstRun = true;
    boolean isMultiMove = false;
    boolean foundationMoved = false;
    private long lastTapTime;
    ArrayList<PlayingCardView> selectedCards;
    Path animPath;

    public enum TableauColumn {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    /**
     * Traces a hexagon into animPath. Call this only after frmPathAnimView has been laid out.
     * Before layout getWidth() returns 0, which makes pathWidth negative and flips the shape.
     */
    private void buildHexagonPath() {
        // Subtracting a card width keeps a card whose left edge follows the path inside the frame
        // horizontally.
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            // Landscape points are shifted by the frame's position in the window, so the path is
            // in window coordinates.
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            // The shape is sized from pathWidth on both axes. Here the vertical extent is about
            // 0.87 × pathWidth (2 × sin 60°), centred on pathHeight / 2 whatever pathHeight is.
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            // Both axes use the horizontal radius
            float radius = centerX;

            // Vertex 0 sits at (pathWidth, centerY). Because y grows downward, each 60° step runs
            // clockwise on screen.
            for (int i = 0; i < 6; i++) {
                double angle = Math.toRadians(i * 60);
                float x = (float) (centerX + radius * Math.cos(angle));
                float y = (float) (centerY + radius * Math.sin(angle));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }
            animPath.close();
        } else {
            // Portrait uses no window offset. It shifts the shape down by 2.2 card heights
            // instead, e.g. 2.2 × 148 = 325.6 px.
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            float radius = centerX;

            for (int j = 0; j < 6; j++) {
                double angle = Math.toRadians(j * 60);
                float x = (float) (centerX + radius * Math.cos(angle));
                float y = (float) (centerY + radius * Math.sin(angle));

                if (j == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }
            animPath.close();
        }
    }

    /**
     * Moves every waste card to one of three slots: the newest to wasteView3, the one before to
     * wasteView2, and all older ones stacked on wasteView. With two cards they use wasteView2 and
     * wasteView; with one, only wasteView. An empty waste does nothing. Targets are read from the
     * slot views at call time.
     */
    private void animateCardsToPiles(int duration) {
        float[] target;
        if (!GamePreferences.isLeftHanded()) {
            for (int i = 0; i < wasteCards.size(); i++) {
                target = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView3.getX();
                        target[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else {
                    target[0] = wasteView.getX();
                    target[1] = wasteView.getY();
                }
                // Redraw the face or the back to match the open flag before the move starts.
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                // Each card gets its own set and all start at once. A duration of 0 snaps the
                // cards into place.
                AnimatorSet restAnim = new AnimatorSet();
                restAnim.playTogether(ObjectAnimator.ofFloat(wasteCards.get(i), View.X, target[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, target[1]));
                restAnim.setDuration(duration);
                restAnim.start();
            }
        } else {
            for (int i = 0; i < wasteCards.size(); i++) {
                target = new float[2];
                if (wasteCards.size() > 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView3.getX();
                        target[1] = wasteView3.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else if (wasteCards.size() == 2) {
                    if (i == wasteCards.size() - 1) {
                        target[0] = wasteView2.getX();
                        target[1] = wasteView2.getY();
                    } else if (i == wasteCards.size() - 2) {
                        target[0] = wasteView.getX();
                        target[1] = wasteView.getY();
                    }
                } else {
                    target[0] = wasteView.getX();
                    target[1] = wasteView.getY();
                }
                if (wasteCards.get(i).getisOpen()) {
                    wasteCards.get(i).updateCardFace();
                } else {
                    wasteCards.get(i).showBlindCard();
                }
                AnimatorSet restAnim = new AnimatorSet();
                restAnim.playTogether(ObjectAnimator.ofFloat(wasteCards.get(i), View.X, target[0]),
                        ObjectAnimator.ofFloat(wasteCards.get(i), View.Y, target[1]));
                restAnim.setDuration(duration);
                restAnim.start();
            }
        }
    }

    /**
     * Fits seven card widths into the screen height less 40 px, so 1080 px gives (1080 - 40) / 7 ≈
     * 148 px wide. Writes the static sizes shared by every instance.
     */
    private void computeCardSize() {
        utility.ScreenUtils.getInstance();
        float height = (utility.ScreenUtils.screenHeight - 40) / 7;
        cardWidth = (int) Math.floor(height);
        cardHeight = (int) Math.floor(height / cardAspectRatio);
    }

    /**
     * Stacks the level panel vertically and sizes its parts with scaleToHeight from fixed base
     * sizes.
     */
    private void adjustLevelLayout() {
        ((LinearLayout) findViewById(R.id.linLevelMain)).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmLevel).getLayoutParams()).leftMargin = 0;

        int levelHeaderHeight = utility.ScreenUtils.scaleToHeight(90);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmHeaderLevel).getLayoutParams()).height = levelHeaderHeight;

        ((TextView) findViewById(R.id.tvLevel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvLevelValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(20));
        ((TextView) findViewById(R.id.tvLevelValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        // The progress bar keeps its 216:17 base ratio, so a size of 432 gives a height of 34.
        int pgLevelSize = utility.ScreenUtils.scaleToHeight(216);
        ((FrameLayout.LayoutParams) findViewById(R.id.pgLevel).getLayoutParams()).width = pgLevelSize;
        ((FrameLayout.LayoutParams) findViewById(R.id.pgLevel).getLayoutParams()).height = pgLevelSize * 17 / 216;

        // The star is 40:36, and its negative margins move it left and up by 17/40 and 5/40 of its
        // size, past its container's top-left edge. Integer division truncates toward zero: a size
        // of 60 gives a left margin of -25, not -26.
        int ivStarSize = utility.ScreenUtils.scaleToHeight(40);

        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).width = ivStarSize;
        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).height = ivStarSize * 36 / 40;

        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).leftMargin = ivStarSize * -17 / 40;
        ((FrameLayout.LayoutParams) findViewById(R.id.ivStar).getLayoutParams()).topMargin = ivStarSize * -5 / 40;

        int txtCongratulationMargin = utility.ScreenUtils.scaleToHeight(20);
        ((LinearLayout.LayoutParams) findViewById(R.id.txtCongratulation).getLayoutParams()).topMargin = txtCongratulationMargin;


        ((MyTitleTextView) findViewById(R.id.txtCongratulation)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(23));
        ((MyTitleTextView) findViewById(R.id.txtCongratulation)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((MyTitleTextView) findViewById(R.id.txtCongratulationValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, utility.ScreenUtils.scaleToHeight(25));
        ((MyTitleTextView) findViewById(R.id.txtCongratulationValue)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
    }

    /**
     * Built the same way as the hexagon, with eight 45° steps. The vertices at 90° and 270° make
     * the vertical extent exactly pathWidth.
     */
    private void buildOctagonPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float x;
        float y;
        int i;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 8;
            float angle = 360f / sides;

            // Both axes use the horizontal radius
            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }
            animPath.close();
        } else {
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 8;
            float angle = 360f / sides;

            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }

            animPath.close();
        }
    }

    /**
     * Slides or snaps every stock card onto iv_bunch. Nothing happens when the stock is empty.
     */
    private void moveBunchCards(boolean animate) {
        if (stockCards.size() > 0) {
            ObjectAnimator restX;
            ObjectAnimator restY;
            float[] bunchPos = {findViewById(R.id.iv_bunch).getX(), findViewById(R.id.iv_bunch).getY()};

            for (int i = 0; i < stockCards.size(); i++) {
                restX = ObjectAnimator.ofFloat(stockCards.get(i), View.X, bunchPos[0]);
                restY = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, bunchPos[1]);

                // Cards are raised in list order, so the last stock card ends up on top.
                stockCards.get(i).bringToFront();

                if (stockCards.get(i).getisOpen())
                    stockCards.get(i).updateCardFace();
                else
                    stockCards.get(i).showBlindCard();

                AnimatorSet rest = new AnimatorSet();
                rest.playTogether(restX, restY);
                // 150 ms when animated, otherwise 0 so the pile jumps at once.
                if (animate) {
                    rest.setDuration(150);
                } else {
                    rest.setDuration(0);
                }
                rest.start();
            }
        }
    }

    /**
     * Horizontal offset of the content view between screen and window coordinates. It is 0 when
     * the window starts at the screen's left edge. The result overwrites moveCount.
     */
    private void measureNotchWidth() {
        int[] viewLocationOris, viewLocationUns;
        viewLocationOris = new int[2];
        viewLocationUns = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(viewLocationOris);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(viewLocationUns);
        moveCount = (viewLocationUns[0] - viewLocationOris[0]);
        Log.d("notch_size", "setNotch: " + moveCount);
    }

    /**
     * Pentagon with 72° steps. Vertex 0 is at the right edge, so the left side only reaches
     * centerX - 0.809 × radius. With pathWidth 400, x runs from about 38 to 400 rather than 0 to
     * 400.
     */
    private void buildPentagonPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float x;
        float y;
        int i;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();

            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 5;
            float angle = 360f / sides;

            // Both axes use the horizontal radius
            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x + location[0], y + location[1]);
                } else {
                    animPath.lineTo(x + location[0], y + location[1]);
                }
            }

            animPath.close();
        } else {
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            int sides = 5;
            float angle = 360f / sides;

            float radius = centerX;

            for (i = 0; i < sides; i++) {
                double radians = Math.toRadians(i * angle);
                x = (float) (centerX + radius * Math.cos(radians));
                y = (float) (centerY + radius * Math.sin(radians));

                if (i == 0) {
                    animPath.moveTo(x, y + yOffset);
                } else {
                    animPath.lineTo(x, y + yOffset);
                }
            }
            animPath.close();
        }
    }

    /**
     * Always passes true as the second flag.
     */
    private void updateBoard(boolean animate) {
        animateToFoundations(animate, true);
    }

    /**
     * Decides whether the dragged card or run has any legal destination, then plays feedback.
     * selectedCards must not be null. A non-empty selectedCards counts only tableau columns. A
     * single non-ace also counts a foundation when it is the top card. An ace that is not on top
     * also counts starting a new foundation. An ace on top is accepted without any check.
     */
    private void rejectInvalidMove(PlayingCardView view) {
        boolean hasValidDestination = false;
        if (selectedCards.size() > 0) {
            // Multi-card drag: check all tableau columns
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
        } else if (view.getRank() != 1) {
            // Single card drag: tableau column destination
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
            // Also check foundation as alternative
            if (canPlaceOnAnyFoundation(view) && isTopCard(view)) {
                hasValidDestination = true;
            }
        } else if (!isTopCard(view)) {
            // Ace: valid if tableau or foundation destination exists
            for (TableauColumn column : TableauColumn.values()) {
                if (tableauPiles.get(column) != null && canPlaceOnTableau(tableauPiles.get(column), view)) {
                    hasValidDestination = true;
                    break;
                }
            }
            if (canPlaceOnAnyFoundation(view) && isTopCard(view)) {
                hasValidDestination = true;
            }
            if (canStartFoundation(view)) {
                hasValidDestination = true;
            }
        } else {
            hasValidDestination = true;
        }

        // The shake sound, shake animation and vibration happen only when no destination was found
        // and shake-on-wrong-move is enabled. With that setting off, an invalid move still plays
        // the click sound. foundationMoved is set true on rejection.
        if (!hasValidDestination && GamePreferences.isShakeOnWrongMove()) {
            utility.SoundManager.getInstance(PlayingSolitaire.this)
                    .playSound(utility.SoundManager.soundShake);
            foundationMoved = true;
            if (isMultiMove) {
                // Every selected card shakes with its own Animation instance. Vibration fires once
                // per card, so a run of three vibrates three times.
                for (int index = 0; index < selectedCards.size(); index++) {
                    if (GamePreferences.isVibrationOn()) {
                        vibrator.vibrate(50);
                    }
                    Animation shake = AnimationUtils.loadAnimation(PlayingSolitaire.this,
                            R.anim.wrongcardpress);
                    selectedCards.get(index).startAnimation(shake);
                }
            } else {
                if (GamePreferences.isVibrationOn()) {
                    vibrator.vibrate(50);
                }
                Animation shake = AnimationUtils.loadAnimation(PlayingSolitaire.this,
                        R.anim.wrongcardpress);
                view.startAnimation(shake);
            }
        } else {
            utility.SoundManager.getInstance(PlayingSolitaire.this)
                    .playSound(utility.SoundManager.soundCardClick);
        }
    }

    /**
     * Vertical counterpart of measureNotchWidth. A window starting 80 px below the screen top
     * gives 80. It also overwrites moveCount.
     */
    private void measureNotchHeight() {
        int[] viewLocationOris, viewLocationUns;
        viewLocationOris = new int[2];
        viewLocationUns = new int[2];

        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(viewLocationOris);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(viewLocationUns);
        moveCount = (viewLocationUns[1] - viewLocationOris[1]);
        Log.d("notch_size", "setNotch: " + moveCount);
    }

    /**
     * Traces a plus-shaped outline with twelve corners. armLength is a quarter of pathWidth, so
     * the horizontal bar spans x from 0 to pathWidth and each arm is pathWidth / 2 wide. The
     * vertical bar is as tall as the horizontal bar is wide, regardless of pathHeight. For
     * example, pathWidth 400 gives armLength 100, arms 200 wide and a 400 × 400 outline.
     */
    private void buildCrossPath() {
        final int pathWidth = findViewById(R.id.frmPathAnimView).getWidth() - PlayingSolitaire.cardWidth;
        final int pathHeight = findViewById(R.id.frmPathAnimView).getHeight() - PlayingSolitaire.cardHeight / 2;
        float centerX;
        float centerY;
        float armLength;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);

            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            armLength = pathWidth / 4f;
            int xOffset = location[0];

            // Start top-left of vertical arm
            animPath.moveTo(centerX - armLength + xOffset, centerY - 2 * armLength + location[1]);
            // Corners run clockwise on screen, starting from the top-left of the vertical arm.
            animPath.lineTo(centerX + armLength + xOffset, centerY - 2 * armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX + 2 * armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX + 2 * armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX + armLength + xOffset, centerY + 2 * armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY + 2 * armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX - 2 * armLength + xOffset, centerY + armLength + location[1]);
            animPath.lineTo(centerX - 2 * armLength + xOffset, centerY - armLength + location[1]);
            animPath.lineTo(centerX - armLength + xOffset, centerY - armLength + location[1]);

            animPath.close();
        } else {
            // Portrait has no window offset. Like the polygon paths, it is shifted down by 2.2
            // card heights.
            float yOffset = 2.2f * PlayingSolitaire.cardHeight;
            animPath.reset();
            centerX = pathWidth / 2f;
            centerY = pathHeight / 2f;
            armLength = pathWidth / 4f;

            // Start top-left of vertical arm
            animPath.moveTo(centerX - armLength, centerY - 2 * armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY - 2 * armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX + 2 * armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX + 2 * armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX + armLength, centerY + 2 * armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY + 2 * armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX - 2 * armLength, centerY + armLength + yOffset);
            animPath.lineTo(centerX - 2 * armLength, centerY - armLength + yOffset);
            animPath.lineTo(centerX - armLength, centerY - armLength + yOffset);

            animPath.close();
        }
    }
}
