package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import utility.PreferenceKeys;

import java.util.Locale;

/**
 * Gives a context the language saved by GamePreferences.saveLanguage. It reads the preferences itself,
 * since it runs in attachBaseContext, before GamePreferences.onCreate has set them up.
 */
public class LocaleHelper {

    public static Context wrap(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferenceKeys.keyLanguage, "en");
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
