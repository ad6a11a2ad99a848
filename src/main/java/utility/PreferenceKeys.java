/*
 * Holds string keys for settings, statistics and game state as public static fields. Each string
 * is the key itself, so editing one makes later reads miss values saved under the old text. Two
 * fields with the same string would share one entry. The fields are not final, so an assignment
 * anywhere changes the key for every later reader.
 */
package utility;

public class PreferenceKeys {
    public static String keyCardDrag = "isCardDrag";
    public static String keyQuickPlay = "isQuickPlay";
    public static String keyTapToMove = "isTapToMove";
    public static String keyGameOverPrompts = "isGameOverPrompts";
    /**
     * The trailing space is part of the key; trimming it would point at a different entry.
     */
    public static String keyCardSpots = "CardSpots ";
    public static String keyCardShake = "isCardShake";
    /**
     * Separate from keyIs3Card below: "is3CardForCurrentGame" and "is3Card" are different entries.
     */
    public static String keyThreeCardGame = "is3CardForCurrentGame";
    public static String keyAutoHints = "isAutoHints";
    public static String keyEmphasizedAutoHints = "isEmphasizedAutoHints";
    public static String keyAutoComplete = "isAutoComplete";
    public static String keyLeftHanded = "isLeftHanded";
    public static String keyWinWithoutUndo = "winWithoutUndo";
    /**
     * These streak keys are separate from the Draw1CurrentWinStreak and Draw3CurrentWinStreak
     * strings below.
     */
    public static String keyDraw1WinStreak = "Draw1WinStreak";
    public static String keyDraw3WinStreak = "Draw3WinStreak";
    /**
     * The Draw1 block is mirrored by the Draw3 block, and their strings differ only in the digit;
     * keep the two in step.
     */
    public static String keyDraw1GamesPlayed = "Draw1GamesPlayed";
    public static String keyDraw1GamesWon = "Draw1GamesWon";
    /**
     * The stored text spells WithOut with a capital O and the field name does not; only the string
     * counts.
     */
    public static String keyDraw1GamesWonWithoutUndo = "Draw1GamesWonWithOutUndo";
    public static String keyDraw1BestScore = "Draw1BestScore";
    public static String keyDraw1TotalScore = "Draw1TotalScore";
    public static String keyDraw1BestTime = "Draw1BestTime";
    public static String keyDraw1TotalTime = "Draw1TotalTime";
    public static String keyDraw1MostTime = "Draw1MostTime";
    public static String keyDraw1BestMove = "Draw1BestMove";
    public static String keyDraw1TotalMove = "Draw1TotalMove";
    public static String keyDraw1MostMove = "Draw1MostMove";
    public static String keyDraw1CurrentWinStreak = "Draw1CurrentWinStreak";
    public static String keyDraw1LongestWinStreak = "Draw1LongestWinStreak";
    public static String keyDraw1TotalLosses = "Draw1TotalLosses";
    public static String keyDraw3GamesPlayed = "Draw3GamesPlayed";
    public static String keyDraw3GamesWon = "Draw3GamesWon";
    public static String keyDraw3GamesWonWithoutUndo = "Draw3GamesWonWithOutUndo";
    public static String keyDraw3BestScore = "Draw3BestScore";
    public static String keyDraw3TotalScore = "Draw3TotalScore";
    public static String keyDraw3BestTime = "Draw3BestTime";
    public static String keyDraw3TotalTime = "Draw3TotalTime";
    public static String keyDraw3MostTime = "Draw3MostTime";
    public static String keyDraw3BestMove = "Draw3BestMove";
    public static String keyDraw3TotalMove = "Draw3TotalMove";
    public static String keyDraw3MostMove = "Draw3MostMove";
    public static String keyDraw3CurrentWinStreak = "Draw3CurrentWinStreak";
    public static String keyDraw3LongestWinStreak = "Draw3LongestWinStreak";
    public static String keyDraw3TotalLosses = "Draw3TotalLosses";
    /**
     * Short uppercase keys, used as they stand; each string differs from every other key here.
     */
    public static String keyCcb = "CCB";
    public static String keyBfgp = "BFGP";
    public static String keyIfgb = "IFGB";
    public static String keyIfgp = "IFGP";
    public static String keyIfgl = "IFGL";
    public static String keyBfgl = "BFGL";
    public static String keyCcbi = "CCBI";
    public static String keyCbc = "CBC";
    public static String keyCcfi = "CCFI";

    /**
     * The I_ and K_ prefixes on several keys below are part of the stored text.
     */
    public static String keySo = "I_so";
    public static String keyVibration = "I_vibration";
    public static String keyNotification = "I_notification";
    public static String keyWinAnimation = "I_win_anim";
    public static String keyClBg = "CLBG";
    public static String keyCpBg = "CPBG";
    public static String keyCsBg = "CSBG";
    /**
     * Plain lowercase words with no prefix, so no other field may reuse these strings.
     */
    public static String keyDate = "date";
    public static String keyMonth = "month";
    public static String keyYear = "year";
    public static String keyTime = "time";


    public static String keySetLevel = "K_setLevel";
    public static String keyIs3Card = "is3Card";
    public static String keySetPreviousLevel = "K_setPreviousLevel";
    /**
     * Another key whose trailing space is part of the text.
     */
    public static String keyLanguage = "I_CLang ";
    public static String keyPurchases = "prchs";
    public static String keyIsBackground = "K_isBackground";
    public static String keyIsCardback = "K_isCardback";
    public static String keyKBg = "K_bg";
    public static String keyIsFirstOpen = "K_isFirstOpen";
    public static String keyIsRated = "I_set_IsRated";
    public static String keySlp = "slp";
    public static String keyVersionCode = "I_VCODE";
    /**
     * Not tied to a draw mode, unlike keyDraw1BestScore and keyDraw3BestScore.
     */
    public static String keyBestScore = "BestScore";
    public static String keyBestTime = "BestTime";
    public static String keyBestMoves = "BestMoves";
    public static String keyWinThree = "WinThree";
    public static String keyWinningDeal = "WinningDeal";
    public static String keyStaticGame = "StaticGame";
    public static String keyTutorialStep = "TutorialStep";
    public static String keyOrientation = "isOrientation";
    public static String keyLockOrientation = "isLockOrientation";
    public static String keyUndoUsed = "UndoUsed";
    public static String keyHintUsed = "HintUsed";
    public static String keyAutoCompleteUsed = "AutoCompleteUsed";
    public static String keyGameWon = "GameWon";
    public static String keyGameLost = "GameLost";
    public static String keyResultShown = "ResultShown";
    /**
     * Separate from keyWinAnimation, whose string is "I_win_anim".
     */
    public static String keyWinAnimationShown = "WinAnimationShown";
    public static String keyLoseShown = "LoseShown";
    public static String keyStaticCardGame = "StaticCardGame";
    public static String keyDealing = "Dealing";
    public static String keyPlayCount = "PlayCount";
    public static String keyReplayCount = "ReplayCount";
    public static String keyWinCount = "WinCount";
    public static String keyAdsShown = "AdsShown";

    // below one is for daily challenge game preferences
    public static String keyDoNotShowDailyChallengePopup = "DoNotShowDailyChallengePopup";
}
