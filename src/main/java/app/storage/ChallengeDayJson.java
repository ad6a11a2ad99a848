package app.storage;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily-challenge months as JSON, and their store: one JSONObject whose challengesKey holds the
 * months, kept as text in the private preferences file "daily_challenge".
 */
public class ChallengeDayJson {
    public static String challengesKey = "challenges";

    /**
     * Returns null when nothing is stored or the text is not a JSON object.
     */
    public static JSONObject load(Context context) {
        String text = context.getSharedPreferences("daily_challenge", Context.MODE_PRIVATE).getString(challengesKey, null);
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(Context context, JSONObject json) {
        context.getSharedPreferences("daily_challenge", Context.MODE_PRIVATE).edit().putString(challengesKey, json.toString()).apply();
    }

    public static JSONArray format(ArrayList<DailyChallenge> months) {
        JSONArray arr = new JSONArray();
        for (DailyChallenge month : months) {
            arr.put(month.toJson());
        }
        return arr;
    }

    /**
     * Appends one DailyChallenge per element.
     */
    public static void parseInto(JSONArray json, ArrayList<DailyChallenge> months) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            DailyChallenge month = new DailyChallenge();
            month.fromJson(json.getJSONObject(i));
            months.add(month);
        }
    }

    public static ArrayList<ChallengeDay> parseDays(JSONArray json, boolean isSameMonth, int currentDay) throws JSONException {
        ArrayList<ChallengeDay> days = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            ChallengeDay day = new ChallengeDay();
            day.fromJson(json.getJSONObject(i), isSameMonth, currentDay);
            days.add(day);
        }
        return days;
    }

    public static JSONArray daysToJson(ArrayList<ChallengeDay> days) {
        JSONArray arr = new JSONArray();
        for (ChallengeDay day : days) {
            arr.put(day.toJson());
        }
        return arr;
    }
}
