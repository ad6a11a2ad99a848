package app.storage;

/**
 * Game phases handed to PlayingSolitaire.postSave (and postPhaseWithoutSave). SaveGameTask keeps the
 * phase in currentPhase and stores it as "currentGamephase": PHASE_NONE deletes the save,
 * PHASE_DECK_BUILT saves a deck built but not yet dealt (a restore deals it again), PHASE_IN_PLAY
 * saves a game in play.
 */
public class Constants {
    // No game to save: currentPhase before any phase is posted (onPause saves nothing then), and
    // when a new deal or a won game is coming (the old save goes).
    public static final int PHASE_NONE = 0;
    // The new deck is built and about to be dealt.
    public static final int PHASE_DECK_BUILT = 1;
    // Deal finished, or a move, undo or auto-complete step: the game in play is saved.
    public static final int PHASE_IN_PLAY = 2;

    public static final int DEFAULT_SETTING = 0;
}
