/*
 * Presents the Draw 3 statistics kept in GamePreferences and offers a confirmed reset.
 * onCreateView chooses the English or German layout, fills the value TextViews via bindStatistics,
 * applies fonts and hooks the reset frame to Draw3ResetClickListener. That listener and its
 * confirm action use this fragment's lastClickTime, clickIntervalMs and resetDialog. Confirming
 * calls resetStatistics, which stores zeros and rebinds the same view. Durations are stored in
 * milliseconds and rendered by formatElapsed.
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

public class Draw3StatsFragment extends Fragment
{
    /**
     * Set in onCreate from the key param1 of getArguments(). It stays null when getArguments() returns null.
     */
    private String firstParam;
    private String secondParam;

    /**
     * Package-private so Draw3ResetClickListener can swap in the dialog it builds on each accepted
     * tap; onCreateView first sets an unconfigured one.
     */
    ResetConfirmDialog resetDialog;
   /**
    * Shortest gap in milliseconds between accepted reset taps, which the listener checks against
    * elapsedRealtime.
    */
   public final long clickIntervalMs = 600;
    /**
     * elapsedRealtime of the last accepted reset tap. Starting at 0 lets the first tap through,
     * except within 600 ms of boot.
     */
    long lastClickTime = 0;

  /**
   * Formats milliseconds as MM:SS below an hour and as HH:MM:SS from an hour up: 125000 gives
   * 02:05 and 7384000 gives 02:03:04. Hours keep counting past 24, and a null argument throws
   * NullPointerException when unboxed.
   */
  private String formatElapsed(Long elapsedTime)
  {
    // Integer division drops leftover milliseconds, so 1999 ms shows as 00:01.
    int totalSeconds = (int) (elapsedTime / 1000);
    int totalMinutes = totalSeconds / 60;
    int hours = totalMinutes / 60;
    int minutes = totalMinutes % 60;
    int seconds = totalSeconds % 60;
    String result = "";
    // Only the hour count picks the format, so 3599999 ms still shows as 59:59.
    if (hours == 0)
      result = String.format("%02d", minutes) + ":" + String.format("%02d", seconds); // Include both minutes and seconds
    else
      result = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds); // Include hours, minutes, and seconds

    return result;
  }
  /**
   * Finds the reset frame in the inflated layout and attaches a listener tied to this fragment.
   */
  private void setupResetButton(View view)
    {
        //clickable reset button.to set the preferences again to there default.
        View resetButton = view.findViewById(R.id.frmResetDraw3);
      // The listener holds this root view so that a confirmed reset refills these same TextViews.
      resetButton.setOnClickListener(new Draw3ResetClickListener(this,view));
    }
  /**
   * Fills every value TextView from GamePreferences. onCreateView calls it first, and
   * resetStatistics calls it again after zeroing.
   */
  private void bindStatistics(View view)
    {
        //textview for the total game played.
        TextView statisticTextView = view.findViewById(R.id.tvTotalPlayedValueDraw3);
        statisticTextView .setText(""+ GamePreferences.getDraw3GamesPlayed());

        statisticTextView = view.findViewById(R.id.tvTotalWinsValueDraw3);
        statisticTextView .setText(""+ GamePreferences.getDraw3GamesWon());

        statisticTextView = view.findViewById(R.id.tvTotalLossesValueDraw3);
        // Losses come from played minus won rather than from a stored count: 12 played and 5 won
        // shows 7.
        statisticTextView .setText(""+ (GamePreferences.getDraw3GamesPlayed()-GamePreferences.getDraw3GamesWon()));


       // textview for the win undo statistic.
       statisticTextView = view.findViewById(R.id.tvWinUndoValueDraw3);
       statisticTextView .setText(""+ GamePreferences.getDraw3GamesWonWithoutUndo());

       //textview for the best score achieved.
       statisticTextView = view.findViewById(R.id.tvBestScoreValueDraw3);
       statisticTextView .setText(""+ GamePreferences.getDraw3BestScore());

      statisticTextView = view.findViewById(R.id.tvAvgScoreValueDraw3);
      // Averages divide by wins, not by games played. The zero check prevents a division by zero
      // and shows 0 instead.
      if (GamePreferences.getDraw3GamesWon() == 0)statisticTextView.setText("0");
      else
      statisticTextView .setText(""+ GamePreferences.getDraw3TotalScore() / GamePreferences.getDraw3GamesWon());

      //textview for the best time achieved.
      statisticTextView = view.findViewById(R.id.tvBestTimeValueDraw3);
      statisticTextView  .setText(formatElapsed(GamePreferences.getDraw3BestTime()) );

      //textview for the average time.
      statisticTextView = view.findViewById(R.id.tvAvgTimeValueDraw3);
    // Average time is total milliseconds over wins before formatting: 600000 over 4 wins is
    // 150000, shown as 02:30. Zero wins shows the same 00:00 that formatElapsed(0) returns.
    if (GamePreferences.getDraw3GamesWon() == 0)
      statisticTextView .setText("00:00");
    else
      statisticTextView  .setText(formatElapsed( GamePreferences.getDraw3TotalTime() / GamePreferences.getDraw3GamesWon()));


      //textview for the most time taken achieved.
      statisticTextView = view.findViewById(R.id.tvMostTimeValueDraw3);
      statisticTextView .setText(formatElapsed(GamePreferences.getDraw3MostTime()));

      //textview for the best moves achieved.
      statisticTextView = view.findViewById(R.id.tvBestMovesValueDraw3);
      statisticTextView .setText(""+GamePreferences.getDraw3BestMove());

      //textview for the average move achieved.
      statisticTextView = view.findViewById(R.id.tvAvgMovesValueDraw3);
    // Same zero-wins guard as the score average.
    if (GamePreferences.getDraw3GamesWon() == 0)
      statisticTextView .setText("0");
    else
      statisticTextView  .setText(""+ GamePreferences.getDraw3TotalMove() / GamePreferences.getDraw3GamesWon());


      //textview for the most moves achieved.
      statisticTextView = view.findViewById(R.id.tvMostMovesValueDraw3);
      statisticTextView .setText(""+GamePreferences.getDraw3MostMove());

      //textview for the current streak.
      statisticTextView = view.findViewById(R.id.tvCurrentStreakValueDraw3);
      statisticTextView .setText(""+GamePreferences.getDraw3CurrentWinStreak());

      //textview for the longest streak.
      statisticTextView = view.findViewById(R.id.tvLongestStreakValueDraw3);
      statisticTextView .setText(""+GamePreferences.getDraw3LongestWinStreak());
    }
  /**
   * Takes both fonts from the GamePreferences singleton. The played, wins and losses rows get a
   * regular value and a bold label, and every later row gets a regular label and a bold value. The
   * reset label is bold.
   */
  private void applyTypefaces(View view)
    {
        //textview for the total game played.
        TextView typefaceTextView = view.findViewById(R.id.tvTotalPlayedValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvTotalPlayedDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvTotalWinsValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvTotalWinsDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvTotalLossesValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvTotalLossesDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );


        typefaceTextView = view.findViewById(R.id.tvWinUndoDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvWinUndoValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvBestScoreDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvBestScoreValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvAvgScoreDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvAvgScoreValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvBestTimeDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvBestTimeValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvAvgTimeDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvAvgTimeValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvMostTimeDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvMostTimeValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvBestMovesDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvBestMovesValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvAvgMovesDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvAvgMovesValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvMostMovesDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvMostMovesValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvCurrentStreakDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvCurrentStreakValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );

        typefaceTextView = view.findViewById(R.id.tvLongestStreakDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProFont );

        typefaceTextView = view.findViewById(R.id.tvLongestStreakValueDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );


        typefaceTextView = view.findViewById(R.id.tvResetDraw3);
        typefaceTextView .setTypeface( GamePreferences.getInstance().sfProBoldFont );




    }
 /**
  * Writes zero to all fourteen Draw 3 preference values, including the losses total even though
  * bindStatistics derives losses instead, then rebinds the view. With no wins, the averages take
  * their 0 and 00:00 branches.
  */
 final void resetStatistics(View view)
    {
        // called once the user confirms the reset dialog.
        GamePreferences.setDraw3GamesPlayed(0L);
        GamePreferences.setDraw3GamesWon(0L);
        GamePreferences.setDraw3TotalLosses(0L);
        GamePreferences.setDraw3BestScore(0L);
        GamePreferences.setDraw3BestTime(0L);
        GamePreferences.setDraw3TotalScore(0L);
        GamePreferences.setDraw3MostTime(0L);
        GamePreferences.setDraw3TotalTime(0L);
        GamePreferences.setDraw3TotalMove(0L);
        GamePreferences.setDraw3MostMove(0L);
        GamePreferences.setDraw3GamesWonWithoutUndo(0L);
        GamePreferences.setDraw3BestMove(0L);
        GamePreferences.setDraw3CurrentWinStreak(0L);
        GamePreferences.setDraw3LongestWinStreak(0L);

        // bind the statistics again.
        bindStatistics(view);

    }
   @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the saved language through applyLocale whenever onResume runs.
        GamePreferences.applyLocale(requireActivity(),GamePreferences.getLanguage());
    }

    /**
     * Only the dialog is refreshed on a configuration change; the statistics views are left
     * untouched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Lays out the dialog again only while it is showing. The null check matters only before
        // onCreateView has run.
        if (resetDialog!=null && resetDialog.isShowing()){
            resetDialog.setupLayout();
        }
    }
    public Draw3StatsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If getArguments() returns null, both parameters stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view;
        // Any stored language other than exactly "en" picks the German layout, so both layouts
        // must carry every view ID that the binding methods look up.
        if (GamePreferences.getLanguage().equals("en"))
            view=inflater.inflate(R.layout.fragment_draw3, container, false);
        else
            view=inflater.inflate(R.layout.fragment_draw3_german, container, false);

        // Ensures resetDialog is set once the view exists. This instance has no text or buttons,
        // and the listener replaces it on each accepted tap.
        resetDialog=new ResetConfirmDialog(getActivity());

        // bind the views with the statistics of the application.
        bindStatistics(view);

        // apply the fonts for the textviews.
        applyTypefaces(view);

        // click listeners for the reset statistics button.
        setupResetButton(view);
        return view;
    }

}
