package utility;

/**
 * The play session kept on GamePreferences.getInstance(). onExit runs when the player leaves the
 * game with the second Back press, and lets go of the activity the application still holds.
 */
public class Session {

    public void onExit() {
        GamePreferences.getInstance().settingsStore = null;
    }
}
