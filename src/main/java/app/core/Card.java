package app.core;

import android.app.Application;

/**
 * The application base that utility.GamePreferences extends (onCreate and attachBaseContext are overridden there).
 */
public class Card extends Application {
}
