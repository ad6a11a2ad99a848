package settings;

import android.app.Activity;

/**
 * The settings holder kept on GamePreferences.getInstance(); the game's activity creates it.
 */
public class SettingsStore {

    public SettingsStore(Activity activity) {
    }
}
