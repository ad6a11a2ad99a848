/*
 * Holds the application-wide state and the game's persisted settings, per-game flags and
 * statistics, all backed by one default SharedPreferences file. Android creates this Application
 * subclass before any activity, and onCreate fills the static prefs and editor fields, records the
 * instance, loads the shared typefaces and builds the ad and session objects. The key-specific
 * static getters read prefs with a per-key default. The setters write through the one shared
 * editor and commit synchronously, so each value is saved when the call returns. Because prefs and
 * editor are assigned only in onCreate, any accessor called before it throws NullPointerException.
 */
package utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import settings.SettingsStore;

import com.brasanex.solitaire.AdManager;

import app.core.LocaleHelper;

import java.util.Locale;

public class GamePreferences extends Application {

    /**
     * Set in onCreate and returned by getInstance; it is null until Android has created the
     * application, so code reaching the typefaces or adManager through getInstance depends on that
     * ordering.
     */
    private static GamePreferences instance = null;
    /**
     * Shared by all static accessors. One editor is reused for every write, so a put is persisted
     * only by the commit each setter issues right after it; two puts in one method, as in
     * setKBgAndBackground, are saved by a single commit.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    public SettingsStore settingsStore;
    public AdManager adManager;
    public Session session;

    /**
     * True while the active network is connected or still connecting; false when
     * getActiveNetworkInfo returns null because no network is active. isAdEnabled depends on it.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Switches to localeName in three steps: the JVM default locale, then the activity's resource
     * configuration, then the saved language. Strings loaded from these resources afterwards use
     * the new locale, while views already showing text keep theirs until they are reloaded.
     * saveLanguage runs last, so getLanguage returns the new name only once the resources have
     * been updated.
     */
    public static void applyLocale(Activity context, String localeName) {
        Log.d("__Locale","UpdateStringOnLeaguageChange: -------------- " + "  " + localeName);
        // The Locale constructor does not validate its argument, so an unknown code still becomes
        // the default locale and is saved.
        Locale locale = new Locale(localeName);
        Locale.setDefault(locale);

        // Updating the configuration
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        saveLanguage(localeName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context exists before LocaleHelper.wrap receives this
        // application.
        super.attachBaseContext(base);
        LocaleHelper.wrap(GamePreferences.this);
    }

    /**
     * Loaded once in onCreate from the app's assets and shared through getInstance, so views can
     * reuse them instead of reading the font files again.
     */
    public Typeface cardFont, bienetresBoldFont, roadgeekFont, sfProFont, sfProBoldFont;

    @Override
    public void onCreate() {
        super.onCreate();

        // Recorded first so getInstance returns this object for the rest of the process.
        instance = this;

        // Every preference accessor in this class goes through this one default preferences file;
        // the editor is created once here and reused for all writes.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        editor.apply();

        cardFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/font_card_char.TTF");
        bienetresBoldFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/font_bienetresocial_bold.ttf");
        roadgeekFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/font_roadgeek_mittelschrift.ttf");

        sfProFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/font_sf_pro.ttf");
        sfProBoldFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/font_sf_pro_bold.ttf");

        // Built after the preferences and typefaces are ready, so AdManager receives a fully
        // initialised application.
        adManager = new AdManager(this);
        session = new Session();
    }

    public static GamePreferences getInstance() {

        return instance;
    }

    public static String getLanguage() {

        // Returns "en" until saveLanguage has stored a value, for example through applyLocale.
        return prefs.getString(PreferenceKeys.keyLanguage, "en");
    }

    /**
     * Only persists the name; changing the locale of loaded resources is done by applyLocale.
     */
    public static void saveLanguage(String language) {

        editor.putString(PreferenceKeys.keyLanguage, language);
        editor.commit();
    }

    /**
     * Generic read for a key chosen by the caller, defaulting to false. It shares the key space
     * with the named settings, and SharedPreferences throws ClassCastException if the key holds a
     * value of another type.
     */
    public static boolean getBooleanByKey(String key) {

        return prefs.getBoolean(key, false);
    }

    /**
     * A put replaces any earlier value under the key, even one of another type, and later typed
     * reads of that key then throw.
     */
    public static void setBooleanByKey(String key, boolean value) {

        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getIntByKey(String key) {

        return prefs.getInt(key, 0);
    }

    public static void setIntByKey(String key, int value) {

        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean isWinAnimation() {

        return prefs.getBoolean(PreferenceKeys.keyWinAnimation, true);
    }

    public static void setWinAnimation(boolean winAnimation) {

        editor.putBoolean(PreferenceKeys.keyWinAnimation, winAnimation);
        editor.commit();
    }

    /**
     * Appends "bool" to the key, so getBoolFlag("sound") reads the entry "soundbool" and never
     * collides with getBooleanByKey("sound").
     */
    public static boolean getBoolFlag(String key) {

        return prefs.getBoolean(key + "bool", false);
    }

    public static void setBoolFlag(String key, boolean val) {

        editor.putBoolean(key + "bool", val);
        editor.commit();
    }

    public static boolean isWinThree() {

        return prefs.getBoolean(PreferenceKeys.keyWinThree, false);
    }

    public static void setWinThree(boolean winThree) {

        editor.putBoolean(PreferenceKeys.keyWinThree, winThree);
        editor.commit();
    }

    public static boolean isWinWithoutUndo() {

        return prefs.getBoolean(PreferenceKeys.keyWinWithoutUndo, false);
    }

    public static void setWinWithoutUndo(boolean winWithoutUndo) {

        editor.putBoolean(PreferenceKeys.keyWinWithoutUndo, winWithoutUndo);
        editor.commit();
    }

    public static int getWinningDeal() {

        return prefs.getInt(PreferenceKeys.keyWinningDeal, 50);
    }

    public static void setWinningDeal(int winningDeal) {

        editor.putInt(PreferenceKeys.keyWinningDeal, winningDeal);
        editor.commit();
    }

    public static boolean isGameOverPrompts() {

        return prefs.getBoolean(PreferenceKeys.keyGameOverPrompts, true);
    }

    public static void setGameOverPrompts(boolean gameOverPrompts) {

        editor.putBoolean(PreferenceKeys.keyGameOverPrompts, gameOverPrompts);
        editor.commit();
    }

    /**
     * Stored inverted under keyDoNotShowDailyChallengePopup, so the alert is on until it is
     * switched off, either in Settings or with the prompt's "do not show again" box.
     */
    public static boolean isDailyChallengeAlert() {

        return !prefs.getBoolean(PreferenceKeys.keyDoNotShowDailyChallengePopup, false);
    }

    public static void setDailyChallengeAlert(boolean dailyChallengeAlert) {

        // Stores the opposite of the argument: setDailyChallengeAlert(false) writes true, after
        // which isDailyChallengeAlert returns false.
        editor.putBoolean(PreferenceKeys.keyDoNotShowDailyChallengePopup, !dailyChallengeAlert);
        editor.commit();
    }

    public static boolean isLockOrientation() {

        return prefs.getBoolean(PreferenceKeys.keyLockOrientation, true);
    }

    public static void setLockOrientation(boolean lockOrientation) {

        editor.putBoolean(PreferenceKeys.keyLockOrientation, lockOrientation);
        editor.commit();
    }

    /**
     * Defaults to SCREEN_ORIENTATION_SENSOR_PORTRAIT (7) when nothing has been saved.
     */
    public static int getOrientation() {

        return prefs.getInt(PreferenceKeys.keyOrientation, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * No range check: any int is stored and returned unchanged by getOrientation.
     */
    public static void setOrientation(int orientation) {

        editor.putInt(PreferenceKeys.keyOrientation, orientation);
        editor.commit();
    }

    public static boolean isAutoComplete() {

        return prefs.getBoolean(PreferenceKeys.keyAutoComplete, true);
    }

    public static void setAutoComplete(boolean autoComplete) {

        editor.putBoolean(PreferenceKeys.keyAutoComplete, autoComplete);
        editor.commit();
    }

    public static boolean isAutoHints() {

        return prefs.getBoolean(PreferenceKeys.keyAutoHints, false);
    }

    public static void setAutoHints(boolean autoHints) {

        editor.putBoolean(PreferenceKeys.keyAutoHints, autoHints);
        editor.commit();
    }

    public static boolean isEmphasizedAutoHints() {

        return prefs.getBoolean(PreferenceKeys.keyEmphasizedAutoHints, false);
    }

    public static void setEmphasizedAutoHints(boolean emphasizedAutoHints) {

        editor.putBoolean(PreferenceKeys.keyEmphasizedAutoHints, emphasizedAutoHints);
        editor.commit();
    }

    public static boolean isVibration() {

        return prefs.getBoolean(PreferenceKeys.keyVibration, true);
    }

    public static void setVibration(boolean vibration) {

        editor.putBoolean(PreferenceKeys.keyVibration, vibration);
        editor.commit();
    }

    public static boolean isNotification() {

        return prefs.getBoolean(PreferenceKeys.keyNotification, true);
    }

    public static void setNotification(boolean notification) {

        editor.putBoolean(PreferenceKeys.keyNotification, notification);
        editor.commit();
    }

    public static boolean isLeftHanded() {

        return prefs.getBoolean(PreferenceKeys.keyLeftHanded, false);
    }

    public static void setLeftHanded(boolean leftHanded) {

        editor.putBoolean(PreferenceKeys.keyLeftHanded, leftHanded);
        editor.commit();
    }

    /**
     * Defaults to false, so isAdEnabled treats a fresh install as not purchased.
     */
    public static boolean isPurchases() {

        return prefs.getBoolean(PreferenceKeys.keyPurchases, false);
    }

    public static void setPurchases(boolean purchases) {

        editor.putBoolean(PreferenceKeys.keyPurchases, purchases);
        editor.commit();
    }

    /**
     * False once the ads are removed, and also while there is no network to load them.
     */
    public static boolean isAdEnabled(Context context) {

        // Short-circuits: when purchases is true the network is never queried.
        return !isPurchases() && isNetworkConnected(context);
    }

    public static boolean isTapToMove() {

        return prefs.getBoolean(PreferenceKeys.keyTapToMove, true);
    }

    public static void setTapToMove(boolean tapToMove) {

        editor.putBoolean(PreferenceKeys.keyTapToMove, tapToMove);
        editor.commit();
    }

    public static boolean isCardDrag() {

        return prefs.getBoolean(PreferenceKeys.keyCardDrag, true);
    }

    public static void setCardDrag(boolean cardDrag) {

        editor.putBoolean(PreferenceKeys.keyCardDrag, cardDrag);
        editor.commit();
    }

    public static boolean isCardShake() {

        return prefs.getBoolean(PreferenceKeys.keyCardShake, true);
    }

    public static void setCardShake(boolean cardShake) {

        editor.putBoolean(PreferenceKeys.keyCardShake, cardShake);
        editor.commit();
    }

    /**
     * Neither flag has its own setter. isCardback is written by setCbcAndCardback and
     * setCcbiAndCardback, and isBackground by setKBgAndBackground, setBackgroundAndClBg and
     * setBackgroundAndCpBg, each in the same commit as its companion value. Both default to true.
     */
    public static boolean isCardback() {

        return prefs.getBoolean(PreferenceKeys.keyIsCardback, true);
    }

    public static boolean isBackground() {

        return prefs.getBoolean(PreferenceKeys.keyIsBackground, true);
    }

    public static boolean isBestTime() {

        return prefs.getBoolean(PreferenceKeys.keyBestTime, false);
    }

    public static void setBestTime(boolean bestTime) {

        editor.putBoolean(PreferenceKeys.keyBestTime, bestTime);
        editor.commit();
    }

    public static boolean isBestMoves() {

        return prefs.getBoolean(PreferenceKeys.keyBestMoves, false);
    }

    public static void setBestMoves(boolean bestMoves) {

        editor.putBoolean(PreferenceKeys.keyBestMoves, bestMoves);
        editor.commit();
    }

    public static boolean isBestScore() {

        return prefs.getBoolean(PreferenceKeys.keyBestScore, false);
    }

    public static void setBestScore(boolean bestScore) {

        editor.putBoolean(PreferenceKeys.keyBestScore, bestScore);
        editor.commit();
    }

    /**
     * The flags below describe the game in progress. Only isUndoUsed is read back, when a win is
     * counted as a win without undo.
     */
    public static boolean isUndoUsed() {

        return prefs.getBoolean(PreferenceKeys.keyUndoUsed, false);
    }

    public static void setUndoUsed(boolean undoUsed) {

        editor.putBoolean(PreferenceKeys.keyUndoUsed, undoUsed);
        editor.commit();
    }

    public static void setHintUsed(boolean hintUsed) {

        editor.putBoolean(PreferenceKeys.keyHintUsed, hintUsed);
        editor.commit();
    }

    public static void setAutoCompleteUsed(boolean autoCompleteUsed) {

        editor.putBoolean(PreferenceKeys.keyAutoCompleteUsed, autoCompleteUsed);
        editor.commit();
    }

    public static void setGameWon(boolean gameWon) {

        editor.putBoolean(PreferenceKeys.keyGameWon, gameWon);
        editor.commit();
    }

    public static void setGameLost(boolean gameLost) {

        editor.putBoolean(PreferenceKeys.keyGameLost, gameLost);
        editor.commit();
    }

    public static void setResultShown(boolean resultShown) {

        editor.putBoolean(PreferenceKeys.keyResultShown, resultShown);
        editor.commit();
    }

    public static void setWinAnimationShown(boolean winAnimationShown) {

        editor.putBoolean(PreferenceKeys.keyWinAnimationShown, winAnimationShown);
        editor.commit();
    }

    public static void setLoseShown(boolean loseShown) {

        editor.putBoolean(PreferenceKeys.keyLoseShown, loseShown);
        editor.commit();
    }

    public static void setStaticCardGame(boolean staticCardGame) {

        editor.putBoolean(PreferenceKeys.keyStaticCardGame, staticCardGame);
        editor.commit();
    }

    public static void setDealing(boolean dealing) {

        editor.putBoolean(PreferenceKeys.keyDealing, dealing);
        editor.commit();
    }

    public static boolean isSo() {

        return prefs.getBoolean(PreferenceKeys.keySo, true);
    }

    public static void setSo(boolean so) {

        editor.putBoolean(PreferenceKeys.keySo, so);
        editor.commit();
    }

    public static long getTime() {

        return prefs.getLong(PreferenceKeys.keyTime, 0);
    }

    public static void setTime(long time) {

        editor.putLong(PreferenceKeys.keyTime, time);
        editor.commit();
    }

    public static boolean isIfgp() {

        return prefs.getBoolean(PreferenceKeys.keyIfgp, true);
    }

    public static void setIfgp(boolean ifgp) {

        editor.putBoolean(PreferenceKeys.keyIfgp, ifgp);
        editor.commit();
    }

    public static boolean isIfgl() {

        return prefs.getBoolean(PreferenceKeys.keyIfgl, true);
    }

    public static void setIfgl(boolean ifgl) {

        editor.putBoolean(PreferenceKeys.keyIfgl, ifgl);
        editor.commit();
    }

    /**
     * The three string values below default to the empty string and are stored exactly as passed,
     * with no format check.
     */
    public static String getIfgb() {

        return prefs.getString(PreferenceKeys.keyIfgb, "");
    }

    public static void setIfgb(String ifgb) {

        editor.putString(PreferenceKeys.keyIfgb, ifgb);
        editor.commit();
    }

    public static String getBfgl() {

        return prefs.getString(PreferenceKeys.keyBfgl, "");
    }

    public static void setBfgl(String bfgl) {

        editor.putString(PreferenceKeys.keyBfgl, bfgl);
        editor.commit();
    }

    public static String getBfgp() {

        return prefs.getString(PreferenceKeys.keyBfgp, "");
    }

    public static void setBfgp(String bfgp) {

        editor.putString(PreferenceKeys.keyBfgp, bfgp);
        editor.commit();
    }

    public static boolean isQuickPlay() {

        return prefs.getBoolean(PreferenceKeys.keyQuickPlay, false);
    }

    public static void setQuickPlay(boolean quickPlay) {

        editor.putBoolean(PreferenceKeys.keyQuickPlay, quickPlay);
        editor.commit();
    }

    public static int getCardSpots() {

        return prefs.getInt(PreferenceKeys.keyCardSpots, 0);
    }

    public static void setCardSpots(int cs) {

        editor.putInt(PreferenceKeys.keyCardSpots, cs);
        editor.commit();
    }

    /**
     * Starts at 1.0 on a fresh install; only the whole part matters to the level-up test in
     * setLevel.
     */
    public static float getLevel() {

        return prefs.getFloat(PreferenceKeys.keySetLevel, 1.0f);
    }

    /**
     * Stores level and reports whether its whole part rose above the stored one, setting the Slp
     * flag in that case. Worked: stored 2.7 and new 3.1 give 3 > 2, so Slp becomes true and true
     * is returned; stored 2.2 and new 2.9 give 2 > 2, which is false, and the flag is left
     * untouched. A lower level is stored too and returns false.
     */
    public static boolean setLevel(float level) {

        // Read before the write below because the comparison needs the old value; reading after
        // the commit would compare level with itself and never report a rise.
        float _level = getLevel();
        // The int cast truncates toward zero, so 3.99 counts as level 3 and -0.5 counts as 0.
        if (((int) level) > ((int) _level)) {

            // Only ever sets the flag to true here; it stays true across later calls until
            // setSlp(false) is called.
            setSlp(true);
        }

        editor.putFloat(PreferenceKeys.keySetLevel, level);
        editor.commit();

        // Recomputed from the captured old value, so the result always agrees with whether setSlp
        // was called above.
        return ((int) level) > ((int) _level);
    }

    public static boolean isSlp() {

        return prefs.getBoolean(PreferenceKeys.keySlp, false);
    }

    public static void setSlp(boolean slp) {

        editor.putBoolean(PreferenceKeys.keySlp, slp);
        editor.commit();
    }

    /**
     * Kept under its own key with a default of 1.0; setLevel leaves it unchanged.
     */
    public static float getPreviousLevel() {

        return prefs.getFloat(PreferenceKeys.keySetPreviousLevel, 1.0f);
    }

    public static void setPreviousLevel(float level) {

        editor.putFloat(PreferenceKeys.keySetPreviousLevel, level);
        editor.commit();
    }

    public static boolean isIsFirstOpen() {

        return prefs.getBoolean(PreferenceKeys.keyIsFirstOpen, false);
    }

    public static void setIsFirstOpen(boolean isOpen) {

        editor.putBoolean(PreferenceKeys.keyIsFirstOpen, isOpen);
        editor.commit();
    }

    public static boolean isIsRated() {

        return prefs.getBoolean(PreferenceKeys.keyIsRated, false);
    }

    public static void setIsRated(boolean isRated) {

        editor.putBoolean(PreferenceKeys.keyIsRated, isRated);
        editor.commit();
    }

    /**
     * Stored under its own key, separate from isIs3Card; each setter changes only its own key.
     */
    public static boolean isThreeCardGame() {

        return prefs.getBoolean(PreferenceKeys.keyThreeCardGame, false);
    }

    public static void setThreeCardGame(boolean ThreeCardGame) {

        editor.putBoolean(PreferenceKeys.keyThreeCardGame, ThreeCardGame);
        editor.commit();
    }

    public static boolean isIs3Card() {

        return prefs.getBoolean(PreferenceKeys.keyIs3Card, false);
    }

    public static void setIs3Card(boolean val) {

        editor.putBoolean(PreferenceKeys.keyIs3Card, val);
        editor.commit();
    }

    /**
     * Writes the background flag and KBg in one commit, so both are saved together.
     * keyIsBackground is also written by setBackgroundAndClBg and setBackgroundAndCpBg, so
     * whichever of the three runs last decides isBackground, while the stored KBg, ClBg and CpBg
     * values are all kept.
     */
    public static void setKBgAndBackground(int kbg, boolean background) {

        editor.putBoolean(PreferenceKeys.keyIsBackground, background);
        editor.putInt(PreferenceKeys.keyKBg, kbg);
        editor.commit();
    }

    public static int getKBg() {

        // Defaults to 1, as do getCcbi and getCcfi.
        return prefs.getInt(PreferenceKeys.keyKBg, 1);
    }

    /**
     * The isCardback parameter sets the card-back flag. keyIsCardback is shared with
     * setCcbiAndCardback, so whichever runs last decides isCardback.
     */
    public static void setCbcAndCardback(String cbc, boolean isCardback) {

        editor.putBoolean(PreferenceKeys.keyIsCardback, isCardback);
        editor.putString(PreferenceKeys.keyCbc, cbc);
        editor.commit();
    }

    /**
     * The gallery card back in use while isCardback is false; empty when a built-in back is
     * chosen. The gallery picture itself is kept under keyIfgb.
     */
    public static String getCbc() {

        return prefs.getString(PreferenceKeys.keyCbc, "");
    }

    /**
     * Like setCbcAndCardback, it saves the flag and its companion value in one commit; the Cbc
     * string stored by that method is not cleared here.
     */
    public static void setCcbiAndCardback(int ccbi, boolean isCardback) {

        editor.putBoolean(PreferenceKeys.keyIsCardback, isCardback);
        editor.putInt(PreferenceKeys.keyCcbi, ccbi);
        editor.commit();
    }

    public static int getCcbi() {

        return prefs.getInt(PreferenceKeys.keyCcbi, 1);
    }

    public static void setCcfi(int ccfi) {

        editor.putInt(PreferenceKeys.keyCcfi, ccfi);
        editor.commit();
    }

    public static int getCcfi() {

        return prefs.getInt(PreferenceKeys.keyCcfi, 1);
    }

    public static void setCcb(String ccb) {

        editor.putString(PreferenceKeys.keyCcb, ccb);
        editor.commit();
    }

    public static String getCcb() {

        return prefs.getString(PreferenceKeys.keyCcb, "");
    }

    /**
     * Writes the shared keyIsBackground together with ClBg in one commit; see setKBgAndBackground
     * for how the three background setters interact.
     */
    public static void setBackgroundAndClBg(String clBg, boolean background) {

        editor.putBoolean(PreferenceKeys.keyIsBackground, background);
        editor.putString(PreferenceKeys.keyClBg, clBg);
        editor.commit();
    }

    public static String getClBg() {

        return prefs.getString(PreferenceKeys.keyClBg, "");
    }

    public static void setStaticGame(int staticGame) {

        editor.putInt(PreferenceKeys.keyStaticGame, staticGame);
        editor.commit();
    }

    /**
     * Defaults to 0 and is independent of the boolean written by setStaticCardGame.
     */
    public static int getStaticGame() {

        return prefs.getInt(PreferenceKeys.keyStaticGame, 0);
    }

    /**
     * 0 until the first start has shown how to play; then 7.
     */
    public static int getTutorialStep() {

        return prefs.getInt(PreferenceKeys.keyTutorialStep, 0);
    }

    public static void setTutorialStep(int tutorialStep) {

        editor.putInt(PreferenceKeys.keyTutorialStep, tutorialStep);
        editor.commit();
    }

    /**
     * Day, month and year each default to 1 and are committed by separate calls, so a full date
     * takes three writes, and a read between them sees a mix of old and new parts.
     */
    public static int getDate() {

        return prefs.getInt(PreferenceKeys.keyDate, 1);
    }

    public static void setDate(int date) {

        editor.putInt(PreferenceKeys.keyDate, date);
        editor.commit();
    }

    public static int getMonth() {

        return prefs.getInt(PreferenceKeys.keyMonth, 1);
    }

    public static void setMonth(int month) {

        editor.putInt(PreferenceKeys.keyMonth, month);
        editor.commit();
    }

    public static int getYear() {

        return prefs.getInt(PreferenceKeys.keyYear, 1);
    }

    public static void setYear(int year) {

        editor.putInt(PreferenceKeys.keyYear, year);
        editor.commit();
    }

    public static String getCpBg() {

        return prefs.getString(PreferenceKeys.keyCpBg, "");
    }

    /**
     * Also writes keyIsBackground in the same commit as its string, so it takes part in the
     * last-writer-wins rule described at setKBgAndBackground.
     */
    public static void setBackgroundAndCpBg(String cpBg, boolean background) {

        editor.putBoolean(PreferenceKeys.keyIsBackground, background);
        editor.putString(PreferenceKeys.keyCpBg, cpBg);
        editor.commit();
    }

    public static void setCsBg(String csBg) {

        editor.putString(PreferenceKeys.keyCsBg, csBg);
        editor.commit();
    }

    public static String getCsBg() {

        return prefs.getString(PreferenceKeys.keyCsBg, "");
    }

    public static int getPid() {

        // Uses the literal key "pid" rather than a PreferenceKeys constant and defaults to 0.
        return prefs.getInt("pid", 0);
    }

    public static void setPid(int pid) {

        // commit is chained on the editor returned by putInt, with the same effect as the
        // two-statement setters.
        editor.putInt("pid", pid).commit();
    }

    /**
     * Draw3 statistics: each setter stores its argument as given, with no comparison to the saved
     * value, so setDraw3BestScore(10) after a saved best of 50 replaces it with 10. Callers must
     * read, compare or add, and then write; every getter defaults to 0.
     */
    public static void setDraw3GamesPlayed(long draw3GamesPlayed) {

        editor.putLong(PreferenceKeys.keyDraw3GamesPlayed, draw3GamesPlayed);
        editor.commit();
    }

    public static long getDraw3GamesPlayed() {

        return prefs.getLong(PreferenceKeys.keyDraw3GamesPlayed, 0L);
    }

    public static void setDraw3TotalScore(long draw3TotalScore) {

        editor.putLong(PreferenceKeys.keyDraw3TotalScore, draw3TotalScore);
        editor.commit();
    }

    public static long getDraw3TotalScore() {

        return prefs.getLong(PreferenceKeys.keyDraw3TotalScore, 0L);
    }

    public static void setDraw3BestScore(long draw3BestScore) {

        editor.putLong(PreferenceKeys.keyDraw3BestScore, draw3BestScore);
        editor.commit();
    }

    public static long getDraw3BestScore() {

        return prefs.getLong(PreferenceKeys.keyDraw3BestScore, 0L);
    }

    public static void setDraw3TotalTime(long draw3TotalTime) {

        editor.putLong(PreferenceKeys.keyDraw3TotalTime, draw3TotalTime);
        editor.commit();
    }

    public static long getDraw3TotalTime() {

        return prefs.getLong(PreferenceKeys.keyDraw3TotalTime, 0L);
    }

    public static void setDraw3BestTime(long draw3BestTime) {

        editor.putLong(PreferenceKeys.keyDraw3BestTime, draw3BestTime);
        editor.commit();
    }

    public static long getDraw3BestTime() {

        return prefs.getLong(PreferenceKeys.keyDraw3BestTime, 0L);
    }

    public static void setDraw3TotalMove(long draw3TotalMove) {

        editor.putLong(PreferenceKeys.keyDraw3TotalMove, draw3TotalMove);
        editor.commit();
    }

    public static long getDraw3TotalMove() {

        return prefs.getLong(PreferenceKeys.keyDraw3TotalMove, 0L);
    }

    public static void setDraw3BestMove(long draw3BestMove) {

        editor.putLong(PreferenceKeys.keyDraw3BestMove, draw3BestMove);
        editor.commit();
    }

    public static long getDraw3BestMove() {

        return prefs.getLong(PreferenceKeys.keyDraw3BestMove, 0L);
    }

    public static void setDraw3GamesWon(long draw3GamesWon) {

        editor.putLong(PreferenceKeys.keyDraw3GamesWon, draw3GamesWon);
        editor.commit();
    }

    public static long getDraw3GamesWon() {

        return prefs.getLong(PreferenceKeys.keyDraw3GamesWon, 0L);
    }

    public static void setDraw3GamesWonWithoutUndo(long draw3GamesWonWithoutUndo) {

        editor.putLong(PreferenceKeys.keyDraw3GamesWonWithoutUndo, draw3GamesWonWithoutUndo);
        editor.commit();
    }

    public static long getDraw3GamesWonWithoutUndo() {

        return prefs.getLong(PreferenceKeys.keyDraw3GamesWonWithoutUndo, 0L);
    }

    public static void setDraw3CurrentWinStreak(long draw3CurrentWinStreak) {

        editor.putLong(PreferenceKeys.keyDraw3CurrentWinStreak, draw3CurrentWinStreak);
        editor.commit();
    }

    public static long getDraw3CurrentWinStreak() {

        return prefs.getLong(PreferenceKeys.keyDraw3CurrentWinStreak, 0L);
    }

    public static void setDraw3LongestWinStreak(long draw3LongestWinStreak) {

        editor.putLong(PreferenceKeys.keyDraw3LongestWinStreak, draw3LongestWinStreak);
        editor.commit();
    }

    public static long getDraw3LongestWinStreak() {

        return prefs.getLong(PreferenceKeys.keyDraw3LongestWinStreak, 0L);
    }

    public static void setDraw3MostMove(long draw3MostMove) {

        editor.putLong(PreferenceKeys.keyDraw3MostMove, draw3MostMove);
        editor.commit();
    }

    public static long getDraw3MostMove() {

        return prefs.getLong(PreferenceKeys.keyDraw3MostMove, 0L);
    }

    public static void setDraw3MostTime(long draw3MostTime) {

        editor.putLong(PreferenceKeys.keyDraw3MostTime, draw3MostTime);
        editor.commit();
    }

    public static long getDraw3MostTime() {

        return prefs.getLong(PreferenceKeys.keyDraw3MostTime, 0L);
    }

    public static void setDraw3TotalLosses(long draw3TotalLosses) {

        editor.putLong(PreferenceKeys.keyDraw3TotalLosses, draw3TotalLosses);
        editor.commit();
    }

    /**
     * A boolean under its own key, separate from the long current win streak; updating one does
     * not change the other.
     */
    public static void setDraw3WinStreak(boolean draw3WinStreak) {

        editor.putBoolean(PreferenceKeys.keyDraw3WinStreak, draw3WinStreak);
        editor.commit();
    }

    public static boolean isDraw3WinStreak() {

        return prefs.getBoolean(PreferenceKeys.keyDraw3WinStreak, false);
    }

    /**
     * The Draw1 statistics mirror the Draw3 ones under separate keys, with the same store-as-given
     * rule and 0 defaults, so the two modes never share a counter.
     */
    public static void setDraw1GamesPlayed(long draw1GamesPlayed) {

        editor.putLong(PreferenceKeys.keyDraw1GamesPlayed, draw1GamesPlayed);
        editor.commit();
    }

    public static long getDraw1GamesPlayed() {

        return prefs.getLong(PreferenceKeys.keyDraw1GamesPlayed, 0L);
    }

    public static void setDraw1TotalScore(long draw1TotalScore) {

        editor.putLong(PreferenceKeys.keyDraw1TotalScore, draw1TotalScore);
        editor.commit();
    }

    public static long getDraw1TotalScore() {

        return prefs.getLong(PreferenceKeys.keyDraw1TotalScore, 0L);
    }

    public static void setDraw1BestScore(long draw1BestScore) {

        editor.putLong(PreferenceKeys.keyDraw1BestScore, draw1BestScore);
        editor.commit();
    }

    public static long getDraw1BestScore() {

        return prefs.getLong(PreferenceKeys.keyDraw1BestScore, 0L);
    }

    public static void setDraw1TotalTime(long draw1TotalTime) {

        editor.putLong(PreferenceKeys.keyDraw1TotalTime, draw1TotalTime);
        editor.commit();
    }

    public static long getDraw1TotalTime() {

        return prefs.getLong(PreferenceKeys.keyDraw1TotalTime, 0L);
    }

    public static void setDraw1BestTime(long draw1BestTime) {

        editor.putLong(PreferenceKeys.keyDraw1BestTime, draw1BestTime);
        editor.commit();
    }

    public static long getDraw1BestTime() {

        return prefs.getLong(PreferenceKeys.keyDraw1BestTime, 0L);
    }

    public static void setDraw1TotalMove(long draw1TotalMove) {

        editor.putLong(PreferenceKeys.keyDraw1TotalMove, draw1TotalMove);
        editor.commit();
    }

    public static long getDraw1TotalMove() {

        return prefs.getLong(PreferenceKeys.keyDraw1TotalMove, 0L);
    }

    public static void setDraw1BestMove(long draw1BestMove) {

        editor.putLong(PreferenceKeys.keyDraw1BestMove, draw1BestMove);
        editor.commit();
    }

    public static long getDraw1BestMove() {

        return prefs.getLong(PreferenceKeys.keyDraw1BestMove, 0L);
    }

    public static void setDraw1GamesWon(long draw1GamesWon) {

        editor.putLong(PreferenceKeys.keyDraw1GamesWon, draw1GamesWon);
        editor.commit();
    }

    public static long getDraw1GamesWon() {

        return prefs.getLong(PreferenceKeys.keyDraw1GamesWon, 0L);
    }

    public static void setDraw1GamesWonWithoutUndo(long draw1GamesWonWithoutUndo) {

        editor.putLong(PreferenceKeys.keyDraw1GamesWonWithoutUndo, draw1GamesWonWithoutUndo);
        editor.commit();
    }

    public static long getDraw1GamesWonWithoutUndo() {

        return prefs.getLong(PreferenceKeys.keyDraw1GamesWonWithoutUndo, 0L);
    }

    public static void setDraw1CurrentWinStreak(long draw1CurrentWinStreak) {

        editor.putLong(PreferenceKeys.keyDraw1CurrentWinStreak, draw1CurrentWinStreak);
        editor.commit();
    }

    public static long getDraw1CurrentWinStreak() {

        return prefs.getLong(PreferenceKeys.keyDraw1CurrentWinStreak, 0L);
    }

    public static void setDraw1LongestWinStreak(long draw1LongestWinStreak) {

        editor.putLong(PreferenceKeys.keyDraw1LongestWinStreak, draw1LongestWinStreak);
        editor.commit();
    }

    public static long getDraw1LongestWinStreak() {

        return prefs.getLong(PreferenceKeys.keyDraw1LongestWinStreak, 0L);
    }

    public static void setDraw1MostMove(long draw1MostMove) {

        editor.putLong(PreferenceKeys.keyDraw1MostMove, draw1MostMove);
        editor.commit();
    }

    public static long getDraw1MostMove() {

        return prefs.getLong(PreferenceKeys.keyDraw1MostMove, 0L);
    }

    public static void setDraw1MostTime(long draw1MostTime) {

        editor.putLong(PreferenceKeys.keyDraw1MostTime, draw1MostTime);
        editor.commit();
    }

    public static long getDraw1MostTime() {

        return prefs.getLong(PreferenceKeys.keyDraw1MostTime, 0L);
    }

    public static void setDraw1TotalLosses(long draw1TotalLosses) {

        editor.putLong(PreferenceKeys.keyDraw1TotalLosses, draw1TotalLosses);
        editor.commit();
    }

    public static void setDraw1WinStreak(boolean draw1WinStreak) {

        editor.putBoolean(PreferenceKeys.keyDraw1WinStreak, draw1WinStreak);
        editor.commit();
    }

    public static boolean isDraw1WinStreak() {

        return prefs.getBoolean(PreferenceKeys.keyDraw1WinStreak, false);
    }

    /**
     * Counters over all deals, kept apart from the statistics so a statistics reset leaves them.
     */
    public static long getPlayCount() {

        return prefs.getLong(PreferenceKeys.keyPlayCount, 0L);
    }

    /**
     * Stores the total as given; to count one more game the caller writes getPlayCount() + 1, and
     * the same read-then-write rule holds for the replay, win and ad counters below.
     */
    public static void setPlayCount(long playCount) {

        editor.putLong(PreferenceKeys.keyPlayCount, playCount);
        editor.commit();
    }

    public static long getReplayCount() {

        return prefs.getLong(PreferenceKeys.keyReplayCount, 0L);
    }

    public static void setReplayCount(long replayCount) {

        editor.putLong(PreferenceKeys.keyReplayCount, replayCount);
        editor.commit();
    }

    public static long getWinCount() {

        return prefs.getLong(PreferenceKeys.keyWinCount, 0L);
    }

    public static void setWinCount(long winCount) {

        editor.putLong(PreferenceKeys.keyWinCount, winCount);
        editor.commit();
    }

    public static long getAdsShown() {

        return prefs.getLong(PreferenceKeys.keyAdsShown, 0L);
    }

    public static void setAdsShown(long adsShown) {

        editor.putLong(PreferenceKeys.keyAdsShown, adsShown);
        editor.commit();
    }

    /**
     * The version of the saved game format. PlayingSolitaire.onCreate drops a saved game while this
     * is below 7.
     */
    public static void setVersionCode(int version) {

        editor.putInt(PreferenceKeys.keyVersionCode, version);
        editor.commit();
    }

    public static int getVersionCode() {

        // Returns 0 until setVersionCode has run once.
        return prefs.getInt(PreferenceKeys.keyVersionCode, 0);
    }
}
