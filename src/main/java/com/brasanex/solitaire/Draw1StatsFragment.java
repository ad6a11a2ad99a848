/*
 * Shows the Draw 1 statistics read from GamePreferences and lets the user reset them. onCreateView
 * picks an English or German layout, fills each value TextView through bindStatistics, sets fonts
 * and wires the reset button to Draw1ResetClickListener. The listener and its confirm action share
 * this fragment's lastClickTime, clickIntervalMs and resetDialog. A confirmed reset calls
 * resetStatistics, which writes zeros and rebinds the same view. Times are stored in milliseconds
 * and shown through formatElapsed.
 */
package com.brasanex.solitaire;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dialogs.ResetConfirmDialog;

import utility.GamePreferences;

public class Draw1StatsFragment extends Fragment
{
    /**
     * Set in onCreate from the key param1 of getArguments(). It stays null when getArguments() returns null.
     */
    private String firstParam;
    private String secondParam;


    /**
     * Minimum gap in milliseconds between accepted reset taps; Draw1ResetClickListener compares it
     * against elapsedRealtime.
     */
    public final long clickIntervalMs = 600;
    /**
     * elapsedRealtime of the last accepted reset tap. Because it starts at 0, the first tap passes
     * unless it comes within 600 ms of boot.
     */
    long lastClickTime = 0;

    /**
     * Package-private so the click listener can replace it. It holds the dialog built on the last
     * accepted tap, or the unconfigured one from onCreateView.
     */
    ResetConfirmDialog resetDialog;


/**
 * Turns milliseconds into MM:SS, or into HH:MM:SS once there is at least an hour; for example
 * 65000 gives 01:05 and 3725000 gives 01:02:05. Hours are not wrapped at 24, so 90000000 gives
 * 25:00:00. A null argument throws NullPointerException on unboxing.
 */
private String formatElapsed(Long elapsedTime)
{
    // Integer division drops sub-second remainders before formatting, so 59999 ms shows as 00:59.
    int totalSeconds = (int) (elapsedTime / 1000);
    int totalMinutes = totalSeconds / 60;
    int hours = totalMinutes / 60;
    int minutes = totalMinutes % 60;
    int seconds = totalSeconds % 60;
    String result = "";
    if (hours == 0)
        result = String.format("%02d", minutes) + ":" + String.format("%02d", seconds); // Include both minutes and seconds
    else
        result = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds); // Include hours, minutes, and seconds

    return result;
}
/**
 * Looks up the reset frame in the inflated layout and attaches a new listener bound to this
 * fragment.
 */
private void setupResetButton(View view)
{
    View resetButton = view.findViewById(R.id.frmResetDraw1);
    // The listener keeps this root view so that a confirmed reset rebinds the same TextViews.
    resetButton.setOnClickListener(new Draw1ResetClickListener(this,view));
}
/**
 * Writes every statistic into its value TextView; it is called from onCreateView and again after
 * resetStatistics.
 */
private void bindStatistics(View view)
{
    TextView statisticTextView = view.findViewById(R.id.tvTotalPlayedValueDraw1);
    statisticTextView.setText(""+ GamePreferences.getDraw1GamesPlayed());

    statisticTextView = view.findViewById(R.id.tvTotalWinsValueDraw1);
    statisticTextView.setText(""+ GamePreferences.getDraw1GamesWon());

    statisticTextView = view.findViewById(R.id.tvTotalLossesValueDraw1);
    // Losses are derived as played minus won, not read from a stored total, so 10 played with 4
    // won shows 6.
    statisticTextView.setText(""+ (GamePreferences.getDraw1GamesPlayed()-GamePreferences.getDraw1GamesWon()));

    statisticTextView = view.findViewById(R.id.tvWinUndoValueDraw1);
    statisticTextView.setText("" + GamePreferences.getDraw1GamesWonWithoutUndo());

    statisticTextView = view.findViewById(R.id.tvBestScoreValueDraw1);
    statisticTextView.setText(""+ GamePreferences.getDraw1BestScore());

    statisticTextView = view.findViewById(R.id.tvAvgScoreValueDraw1);
    // Averages are divided by games won, not games played. The zero check avoids dividing by zero
    // and shows 0 instead.
    if ( GamePreferences.getDraw1GamesWon() == 0) statisticTextView.setText("0");
    else
        statisticTextView.setText(""+ GamePreferences.getDraw1TotalScore() / GamePreferences.getDraw1GamesWon());

    statisticTextView = view.findViewById(R.id.tvBestTimeValueDraw1);
    statisticTextView.setText(formatElapsed(GamePreferences.getDraw1BestTime()));

    statisticTextView = view.findViewById(R.id.tvAvgTimeValueDraw1);
    // Average time is total time over wins, in milliseconds, then formatted: 370000 over 2 wins
    // gives 185000, shown as 03:05. With no wins the fixed 00:00 matches what formatElapsed(0)
    // would give.
    if( GamePreferences.getDraw1GamesWon()==0)statisticTextView.setText("00:00");
    else
        statisticTextView.setText(formatElapsed(((GamePreferences.getDraw1TotalTime()) / GamePreferences.getDraw1GamesWon())));

    statisticTextView = view.findViewById(R.id.tvMostTimeValueDraw1);
    statisticTextView.setText(formatElapsed(GamePreferences.getDraw1MostTime()));

    statisticTextView = view.findViewById(R.id.tvBestMovesValueDraw1);
    statisticTextView.setText("" + GamePreferences.getDraw1BestMove());

    statisticTextView = view.findViewById(R.id.tvAvgMovesValueDraw1);
    // Same guard as the score average, so zero wins shows 0 moves.
    if( GamePreferences.getDraw1GamesWon() == 0)statisticTextView.setText("0");
    else
        statisticTextView.setText(""+ GamePreferences.getDraw1TotalMove() / GamePreferences.getDraw1GamesWon());

    statisticTextView = view.findViewById(R.id.tvMostMovesValueDraw1);
    statisticTextView.setText("" + GamePreferences.getDraw1MostMove());

    statisticTextView = view.findViewById(R.id.tvCurrentStreakValueDraw1);
    statisticTextView.setText(""+ GamePreferences.getDraw1CurrentWinStreak());

    statisticTextView = view.findViewById(R.id.tvLongestStreakValueDraw1);
    statisticTextView.setText(""+ GamePreferences.getDraw1LongestWinStreak());
}
/**
 * Sets fonts from the GamePreferences singleton. In the played, wins and losses rows the value
 * gets the regular face and the label the bold one. From the win-undo row on, labels get regular
 * and values bold, and the reset label is bold.
 */
private void applyTypefaces(View view)
{
    TextView typefaceTextView = view.findViewById(R.id.tvTotalPlayedValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvTotalPlayedDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvTotalWinsValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvTotalWinsDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvTotalLossesValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvTotalLossesDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvWinUndoDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvWinUndoValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvBestScoreDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvBestScoreValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvAvgScoreDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvAvgScoreValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvBestTimeDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvBestTimeValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvAvgTimeDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvAvgTimeValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvMostTimeDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvMostTimeValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvBestMovesDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvBestMovesValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvAvgMovesDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvAvgMovesValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvMostMovesDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvMostMovesValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvCurrentStreakDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvCurrentStreakValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvLongestStreakDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProFont );

    typefaceTextView = view.findViewById(R.id.tvLongestStreakValueDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );

    typefaceTextView = view.findViewById(R.id.tvResetDraw1);
    typefaceTextView.setTypeface( GamePreferences.getInstance().sfProBoldFont );
}
    /**
     * Zeroes all fourteen Draw 1 preference values, including the losses total that bindStatistics
     * does not read, then rebinds the given view. With wins at zero, the averages fall back to 0
     * and 00:00.
     */
    final void resetStatistics(View view)
    {
        GamePreferences.setDraw1GamesPlayed(0L) ;
        GamePreferences.setDraw1GamesWon(0L) ;
        GamePreferences.setDraw1TotalLosses(0L) ;
        GamePreferences.setDraw1BestScore(0L) ;
        GamePreferences.setDraw1BestTime(0L) ;
        GamePreferences.setDraw1TotalScore(0L) ;
        GamePreferences.setDraw1MostTime(0L) ;
        GamePreferences.setDraw1TotalTime(0L) ;
        GamePreferences.setDraw1TotalMove(0L) ;
        GamePreferences.setDraw1MostMove(0L) ;
        GamePreferences.setDraw1GamesWonWithoutUndo(0L) ;
        GamePreferences.setDraw1BestMove(0L) ;
        GamePreferences.setDraw1CurrentWinStreak(0L) ;
        GamePreferences.setDraw1LongestWinStreak(0L) ;

        // bind the statistics again.
        bindStatistics( view );
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the saved language through applyLocale each time onResume runs.
        GamePreferences.applyLocale(requireActivity(),GamePreferences.getLanguage());
    }

    /**
     * It only lays out resetDialog again on a configuration change; the statistics views are left
     * as they are.
     */
    @Override
public void onConfigurationChanged(Configuration newConfig)
{
    super.onConfigurationChanged(newConfig);
    // onCreateView sets resetDialog, so it is null only before the view has been created.
    if (resetDialog!=null){
        resetDialog.setupLayout();
    }
}

    public Draw1StatsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, both parameters stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Any saved language other than exactly "en" gets the German layout. Both layouts need
        // every view ID used below, since the findViewById results are used without null checks.
        if (GamePreferences.getLanguage().equals("en"))
         view=inflater.inflate(R.layout.fragment_draw1, container, false);
        else
         view=inflater.inflate(R.layout.fragment_draw1_german, container, false);

        // Gives resetDialog a value as soon as the view exists. This instance has no labels or
        // buttons set, and each accepted reset tap replaces it with a configured one.
        resetDialog=new ResetConfirmDialog(getActivity());
        // bind the views with the statistics of the application.
        bindStatistics(view);
        // apply the fonts for the textviews.
        applyTypefaces(view);
        // click listeners for the reset statistics button.
        setupResetButton(view);
        // return the view.
        return view;
    }
}
