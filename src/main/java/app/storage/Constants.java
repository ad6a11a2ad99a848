package app.storage;

/**
 * Game phases handed to PlayingSolitaire.postUiUpdate (and refreshColumn). SaveGameTask keeps the
 * phase in currentPhase and stores it as "currentGamephase": PHASE_NONE deletes the save,
 * SECONDARY_MODE saves a deck built but not yet dealt (a restore deals it again), PHASE_START saves
 * a game in play. The other names are the phase their call site is in.
 */
public class Constants {
    public static final int PHASE_NONE = 0;
    public static final int SECONDARY_MODE = 1;
    public static final int PHASE_START = 2;

    // currentPhase before any phase is posted: onPause saves nothing then.
    public static final int DEFAULT_COLOR = PHASE_NONE;
    public static final int DEFAULT_SETTING = 0;

    // A new deal or a won game is coming: the old save goes.
    public static final int BEFORE_DEAL = PHASE_NONE;
    public static final int DEAL = PHASE_NONE;
    public static final int DEFAULT_DELAY = PHASE_NONE;

    // The new deck is built and about to be dealt.
    public static final int UI_DELAY = SECONDARY_MODE;

    // Deal finished, or a move, undo or auto-complete step: the game in play is saved.
    public static final int AFTER_DEAL = PHASE_START;
    public static final int POST_UI = PHASE_START;
    public static final int DEFAULT_REFRESH = PHASE_START;
    public static final int DEFAULT_COLUMN = PHASE_START;
    public static final int REFRESH_COLUMN = PHASE_START;
    public static final int REFRESH_COLUMN_INDEX = PHASE_START;
    public static final int NONE = PHASE_START;
    public static final int currentColumn = PHASE_START;
    public static final int selectedColumn = PHASE_START;
}
