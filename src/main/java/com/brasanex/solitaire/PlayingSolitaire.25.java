package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.storage.PlayingCardView;
import dialogs.DailyChallengeDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import utility.GameNotification;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements View.OnClickListener {
    ImageView stockView;
    private long gameStartTime;
    int elapsedMinutes, elapsedHours;
    PlayingCardView selectedCard;
    DailyChallengeDialog dailyChallengeDialog;
    /**
     * Each list runs from bottom to top; the last element is the top card. A pile with no map
     * entry is treated as empty.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<FoundationPile, ArrayList<PlayingCardView>>();
    HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<TableauColumn, ArrayList<PlayingCardView>>();
    boolean isMultiMove = false;
    boolean foundationMoved = false, canRecycle = false;
    public static int cardWidth = ScreenUtils.scaleToHeight(49);
    /**
     * Integer math keeps the 49:74 card ratio, for example width 98 gives height 98 * 74 / 49 =
     * 148. The result is truncated.
     */
    public static int cardHeight = cardWidth * 74 / 49;
    ArrayList<PlayingCardView> selectedCards;

    public enum TableauColumn {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }


    // Schedules three daily reminders: 9 AM, 1 PM and 6 PM.
    void scheduleNotifications() {
        Intent notif = new Intent(this, GameNotification.class);
        // Each alarm uses its own request code (0, 1, 2), so the three PendingIntents stay
        // distinct and do not replace one another. Android 12 (API 31) and later reject a
        // PendingIntent without a mutability flag, hence FLAG_IMMUTABLE there.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, notif, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Calendar d = Calendar.getInstance();
        // HOUR is the 12-hour field and works together with AM_PM, so 9 with AM gives 09:00.
        // Milliseconds keep their value from the moment of the call.
        cal.set(Calendar.HOUR, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        long when = cal.getTimeInMillis();
        // If today's slot has already passed, the first trigger moves to tomorrow. A repeating
        // alarm with a past start time would fire at once.
        if (when >= d.getTimeInMillis()) {
            if (am != null) {
                // RTC does not wake the device; a missed trigger is delivered the next time the
                // device is awake.
                am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pi);
            }
        } else {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            when = cal.getTimeInMillis();
            if (am != null) {
                am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pi);
            }
        }

        Intent notif1 = new Intent(this, GameNotification.class);
        PendingIntent pi1 = PendingIntent.getBroadcast(this, 1, notif1, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal1 = Calendar.getInstance();
        Calendar d1 = Calendar.getInstance();
        // HOUR 1 with PM gives 13:00.
        cal1.set(Calendar.HOUR, 1);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.AM_PM, Calendar.PM);
        long when1 = cal1.getTimeInMillis();

        if (when1 >= d1.getTimeInMillis()) {
            if (am1 != null) {
                am1.setRepeating(AlarmManager.RTC, when1, AlarmManager.INTERVAL_DAY, pi1);
            }
        } else {
            cal1.add(Calendar.DAY_OF_MONTH, 1);
            when1 = cal1.getTimeInMillis();
            if (am1 != null) {
                am1.setRepeating(AlarmManager.RTC, when1, AlarmManager.INTERVAL_DAY, pi1);
            }
        }

        Intent notif2 = new Intent(this, GameNotification.class);
        // Only this reminder's intent carries the "rc" extra, which lets the receiver tell it
        // apart from the other two.
        notif2.putExtra("rc", 2);
        PendingIntent pi2 = PendingIntent.getBroadcast(this, 2, notif2, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager am2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal2 = Calendar.getInstance();
        Calendar d2 = Calendar.getInstance();
        // HOUR 6 with PM gives 18:00.
        cal2.set(Calendar.HOUR, 6);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.AM_PM, Calendar.PM);
        long when2 = cal2.getTimeInMillis();

        if (when2 >= d2.getTimeInMillis()) {
            if (am2 != null) {
                am2.setRepeating(AlarmManager.RTC, when2, AlarmManager.INTERVAL_DAY, pi2);
            }
        } else {
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            when2 = cal2.getTimeInMillis();
            if (am2 != null) {
                am2.setRepeating(AlarmManager.RTC, when2, AlarmManager.INTERVAL_DAY, pi2);
            }
        }
    }

    public void removeFromTableau(TableauColumn column, PlayingCardView c,
                                  ArrayList<PlayingCardView> playingCardViews) {
        if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {
            // A single card takes precedence over the list. A missing or empty column is left
            // untouched.
            if (c != null) {
                tableauPiles.get(column).remove(c);
            } else if (playingCardViews != null) {
                tableauPiles.get(column).removeAll(playingCardViews);
            }
        }
    }

    public void removeFromFoundation(FoundationPile pile, PlayingCardView c,
                                     ArrayList<PlayingCardView> playingCardViews) {
        if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
            if (c != null) {
                foundations.get(pile).remove(c);
                // Removing any card also drops the whole pile entry, so later containsKey checks
                // treat this pile as free for a new ace.
                foundations.remove(pile);
            } else if (playingCardViews != null) {
                foundations.get(pile).removeAll(playingCardViews);
                foundations.remove(pile);
            }
        }
    }

    public void removeCardFromFoundation(FoundationPile f, PlayingCardView c) {
        if (foundations.get(f) != null && foundations.get(f).size() > 0) {
            foundations.get(f).remove(c);
            // An ace is the bottom card of a foundation, so removing it frees the pile key. Any
            // other card leaves the entry in place. c must not be null.
            if (c.getRank() == 1) {
                foundations.remove(f);
            }
        }
    }

    public TableauColumn findTableauPileFor(ArrayList<PlayingCardView> playingCardViews, PlayingCardView playingCardView) {
        for (TableauColumn column : TableauColumn.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    // A non-empty list takes precedence and is matched by its last card. The match
                    // uses rank and suit rather than identity. The first column in enum order
                    // wins, and null means no match.
                    if (playingCardViews != null && playingCardViews.size() > 0) {
                        if (PlayingCardView.haveSameRankAndSuit(
                                tableauPiles.get(column).get(i),
                                playingCardViews.get(playingCardViews.size() - 1))) {
                            return column;
                        }
                    } else if (PlayingCardView.haveSameRankAndSuit(tableauPiles.get(column).get(i), playingCardView)) {
                        return column;
                    }

                }
            }
        }
        return null;
    }

    public void addToTableau(TableauColumn column, PlayingCardView c, ArrayList<PlayingCardView> cardViews) {
        if (!tableauPiles.containsKey(column)) {
            if (c != null) {
                ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                    add(c);
                }};
                tableauPiles.put(column, list);
            } else if (cardViews != null) {
                // When the pile does not exist yet, the caller's list itself becomes the pile, so
                // later changes to either list affect both.
                tableauPiles.put(column, cardViews);
            }
        } else {
            if (c != null) {
                tableauPiles.get(column).add(c);
            } else if (cardViews != null) {
                for (int i = 0; i < cardViews.size(); i++) {
                    tableauPiles.get(column).add(cardViews.get(i));
                }
            }
        }
    }

    public void addToFoundation(FoundationPile pile, PlayingCardView c, ArrayList<PlayingCardView> cardViews) {
        if (!foundations.containsKey(pile)) {
            if (c != null) {
                ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                    add(c);
                }};
                foundations.put(pile, list);
            } else if (cardViews != null) {
                foundations.put(pile, cardViews);
            }
        } else {
            if (c != null) {
                foundations.get(pile).add(c);
            } else if (cardViews != null) {
                for (int i = 0; i < cardViews.size(); i++) {
                    foundations.get(pile).add(cardViews.get(i));
                }
            }
        }
    }

    public FoundationPile findFoundationFor(ArrayList<PlayingCardView> playingCardViews, PlayingCardView playingCardView) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    // Same lookup rules as findTableauPileFor: a non-empty list wins, its last
                    // card is matched by rank and suit, and null means no pile holds it.
                    if (playingCardViews != null && playingCardViews.size() > 0) {
                        if (PlayingCardView.haveSameRankAndSuit(foundations.get(pile).get(i),
                                playingCardViews.get(playingCardViews.size() - 1))) {
                            return pile;
                        }
                    } else if (PlayingCardView.haveSameRankAndSuit(foundations.get(pile).get(i), playingCardView)) {
                        return pile;
                    }
                }
            }
        }
        return null;
    }

    public void moveToFoundation(PlayingCardView c) {
        // An ace goes to the first pile in enum order that has no entry. If all four piles exist,
        // the ace is not placed anywhere.
        if (c.getRank() == 1) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.containsKey(pile)) {
                    continue;
                } else {
                    ArrayList<PlayingCardView> list = new ArrayList<PlayingCardView>() {{
                        add(c);
                    }};
                    foundations.put(pile, list);
                    break;
                }
            }
        } else {
            // A non-ace goes onto the first pile whose top card has the same suit and is one rank
            // lower. With no such pile nothing changes, and the card is not removed from its
            // source.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.containsKey(pile)) {
                    ArrayList<PlayingCardView> cds = foundations.get(pile);
                    PlayingCardView cda = cds.get(cds.size() - 1);
                    if (cda.getRank() + 1 == c.getRank()) {
                        if (cda.getSuit().contentEquals(c.getSuit())) {
                            foundations.get(pile).add(c);
                            break;
                        }
                    }
                }
            }
        }
    }

    public TableauColumn findEmptyTableauPile() {
        for (TableauColumn column : TableauColumn.values()) {
            // A missing entry and an empty list both count as empty. The first free column in enum
            // order is returned, or null if all seven hold cards.
            if (tableauPiles.get(column) == null || tableauPiles.get(column).size() == 0) {
                return column;
            }
        }
        return null;
    }

    public void addToFoundationIfValid(FoundationPile foundationPile, PlayingCardView playingCardView) {
        // An ace is accepted only by a pile with no entry. Any other card needs an existing pile
        // whose top has the same suit and is one rank lower. Every other case is ignored without
        // notice.
        if (playingCardView.getRank() == 1) {
            if (!foundations.containsKey(foundationPile)) {
                ArrayList<PlayingCardView> pc = new ArrayList<PlayingCardView>() {{
                    add(playingCardView);
                }};
                foundations.put(foundationPile, pc);
            }
        } else {
            if (foundations.containsKey(foundationPile)) {
                ArrayList<PlayingCardView> cds = foundations.get(foundationPile);
                PlayingCardView cda = cds.get(cds.size() - 1);
                if (cda.getRank() + 1 == playingCardView.getRank()) {
                    if (cda.getSuit().contentEquals(playingCardView.getSuit())) {
                        foundations.get(foundationPile).add(playingCardView);
                    }
                }
            }
        }
    }

    public void fadeInNotification() {
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.tvNotification),
                View.ALPHA, 0f, 1f);
        fadeInNotification.setDuration(700);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is made visible when the animation starts, because changing alpha alone
                // does not show a hidden view.
                findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            }
        });
        fadeInNotification.start();
    }

    void animateStars(boolean isWin, ResultCallback callback) {
        Path path = new Path();
        int[] currentLocation = new int[]{0, 0};
        findViewById(R.id.ivStar).getLocationInWindow(currentLocation);
        for (int j = 0; j < 7; j++) {
            // Seven StarTrail runs start 70 ms apart (0, 70, ..., 420 ms) and share one Path and
            // one start location.
            new Handler().postDelayed(new StarTrail(this, path, currentLocation, j, 7, isWin, callback), j * 70);
        }
    }

    public void moveBetweenTableaus(TableauColumn sourceColumn, TableauColumn destColumn,
                                    PlayingCardView playingCardView, ArrayList<PlayingCardView> playingCardViews) {
        // The card or cards are added to the destination even when the source column has no entry.
        if (tableauPiles.get(sourceColumn) != null && tableauPiles.get(sourceColumn).size() > 0) {
            if (playingCardView != null) {
                tableauPiles.get(sourceColumn).remove(playingCardView);
            } else if (playingCardViews != null) {
                for (int i = 0; i < playingCardViews.size(); i++) {
                    tableauPiles.get(sourceColumn).remove(playingCardViews.get(i));
                }
            }
        }
        addToTableau(destColumn, playingCardView, playingCardViews);
    }

    public PlayingCardView createCardAt(PlayingCardView c, float[] xy, boolean isUp) {
        // This also replaces the selectedCard field. If setup throws, the partly set-up view is
        // still returned.
        selectedCard = new PlayingCardView(PlayingSolitaire.this);
        try {
            selectedCard.setupCard(c.toCodeString(), cardHeight, cardWidth);
            selectedCard.bringToFront();
            if (isUp) {
                selectedCard.setX(xy[0]);
                selectedCard.setY(xy[1]);
            } else {
                selectedCard.setX(xy[0]);
                selectedCard.setY(xy[1]);
            }
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            selectedCard.setLayoutParams(llp);
            FrameLayout fl = findViewById(R.id.frmHintsView);
            // Index 0 puts the view first in child order, so later children draw over it.
            fl.addView(selectedCard, 0, llp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedCard;
    }
    String encodeImageToBase64(int id) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap b = BitmapFactory.decodeResource(getResources(), id);
        // JPEG has no alpha channel, so transparency is lost. Base64.DEFAULT also inserts line
        // breaks into the output.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bb = bos.toByteArray();
        return Base64.encodeToString(bb, Base64.DEFAULT);
    }

    public PlayingCardView createCardView(String code) {
        PlayingCardView playingCardView = new PlayingCardView(PlayingSolitaire.this);
        try {
            playingCardView.setupCard(code, cardHeight, cardWidth);
            // New cards start face down at the stock's position.
            playingCardView.showBlindCard();
            playingCardView.setX(stockView.getX());
            playingCardView.setY(stockView.getY());
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            playingCardView.setLayoutParams(llp);
            FrameLayout fl = findViewById(R.id.frmInnerMain);
            fl.addView(playingCardView, 0, llp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playingCardView;
    }

    // Exits only on a second back press within two seconds.
    @Override
    public void onBackPressed() {
        if (gameStartTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            GamePreferences.getInstance().session.onExit();
            // finishAffinity closes every activity of this task, not just this screen.
            finishAffinity();
        } else {

            Toast.makeText(getBaseContext(), getResources().getString(R.string.alert_msg),
                    Toast.LENGTH_SHORT).show();
            // gameStartTime doubles as the time of the last back press.
            gameStartTime = System.currentTimeMillis();
        }

    }


}
