/*
 * Keeps a replay as one JSON file, solitaire_replay.json in the app's files directory. It is
 * separate from GameStorage's save file, so deleting one leaves the other. The class also provides
 * the string-list conversions ChallengeDay uses for its card lists.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayStorage {

	public static String replayFileBaseName = "solitaire_replay";
	public static String distributeCardsKey = "distributeCards";


    // -- util -- //

	public static ArrayList<String> parseStrings(JSONArray listJson) {
		ArrayList<String> strings = new ArrayList<>();

		if(listJson!=null && listJson.length() > 0)
		{
			try
			{
				for(int i=0; i < listJson.length(); i++) {
					try {
						// Each element is turned to text with String.valueOf, so a JSON number 3
						// becomes "3". An element that throws JSONException is skipped.
						strings.add( String.valueOf(listJson.get(i)) );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return strings;
	}

	public static JSONArray stringsToJson(ArrayList<String> strings) {
		JSONArray arr = new JSONArray();

		try {
			if (strings != null && strings.size() > 0) {
				for (String s : strings) {
					// A null string throws here and ends the loop, returning the strings written
					// before it.
					arr.put( s.toString() );
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;
	}


	// -- Replay -- //
	
	public static void deleteReplay(Context context) {
		File file = new File(context.getFilesDir(), replayFileBaseName + ".json");
        if(file.exists())file.delete();
	}

	public static JSONObject readReplay( Activity act ) {
		File mMyFile = new File(act.getApplicationContext().getFilesDir(), replayFileBaseName + ".json");
		StringBuilder text = new StringBuilder();
		JSONObject json = null;

		//Read text from file
		try {
			BufferedReader br = new BufferedReader(new FileReader(mMyFile));
			String line;

			// As in GameStorage.readSave, a missing file or text that cannot be parsed yields
			// null.
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		}
		catch (IOException e) {
			// a missing or unreadable file leaves the text empty
		}

		if(text.length()!=0) {
			try{
				json = new JSONObject(text.toString());
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}

		if( json!=null ) {
			return json;
		}
		else
		{
			return null;
		}
	}

	public static void writeReplay( Activity act, JSONObject json ) {
		if(json!=null)
		{
			try{
				File mMyFile = new File(act.getFilesDir(), replayFileBaseName + ".json");
				// Overwrites the file completely. Failures are printed and not reported to the
				// caller.
				BufferedWriter writer = new BufferedWriter(new FileWriter(mMyFile));
				try {
					writer.write(json.toString());
				} finally {
					writer.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

}
