/*
 * Converts the running game's state between objects and JSON and keeps it as one file in the app's
 * files directory. The parse methods rebuild moves, card views, strings and the tableau and
 * foundation maps from JSON arrays, and each card view is created through parseCard. The ToJson
 * methods do the reverse, writing each map as an array of key/val objects. readSave, writeSave and
 * deleteSave all address the file named from fileBaseName, so changing that field redirects all
 * three.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;

import com.brasanex.solitaire.PlayingSolitaire;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStorage {
    /**
     * Public and not final; the file name is this value plus .json, giving solitaire_playing.json.
     */
    public static String fileBaseName = "solitaire_playing";

    /**
     * Move.fromJson catches its own exceptions, so a malformed element still yields a partly
     * filled Move. Only an element that is not a JSON object is skipped. Null or empty input gives
     * an empty list, never null.
     */
    public static ArrayList<Move> parseMoveList(Activity act, JSONArray listJson) {
        ArrayList<Move> moveList = new ArrayList<>();

        if(listJson!=null && listJson.length() > 0)
        {
            try
            {
                for(int i=0; i < listJson.length(); i++)
                {
                    try {
                        Move move=new Move();
                        move.fromJson(act,listJson.getJSONObject(i));
                        moveList.add(move);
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

        return moveList;
    }

    /**
     * A non-object element is skipped by the inner catch. Any other exception ends the loop and
     * returns the cards read so far.
     */
    public static ArrayList<PlayingCardView> parseCards(Activity act, JSONArray listJson) {
        ArrayList<PlayingCardView> cards = new ArrayList<PlayingCardView>();

        if(listJson!=null && listJson.length() > 0)
        {
            try
            {
                for(int i=0; i < listJson.length(); i++) {
                    try {
                        PlayingCardView card = parseCard(act, listJson.getJSONObject(i));
                        cards.add(card);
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

        return cards;
    }

    public static ArrayList<String> parseStrings(JSONArray listJson) {
        ArrayList<String> strings = new ArrayList<String>();

        if(listJson!=null && listJson.length() > 0)
        {
            try
            {
                for(int i=0; i < listJson.length(); i++) {
                    try {
                        // String.valueOf turns non-string elements into text; the number 7 becomes
                        // "7".
                        strings.add(String.valueOf( listJson.get(i)) );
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

    /**
     * Returns null only for null input; otherwise the new view fills itself from json through
     * setDataFromJson.
     */
    public static PlayingCardView parseCard(Activity act, JSONObject json) {
        if(json==null)
        {
            return null;
        }
        else
        {
            PlayingCardView card=new PlayingCardView(act);
            card.setDataFromJson(json);

            return card;
        }
    }

    public static HashMap<PlayingSolitaire.TableauColumn, ArrayList<PlayingCardView>> parseTableauMap(Activity act, JSONArray json) {
        HashMap<PlayingSolitaire.TableauColumn, ArrayList<PlayingCardView>> map=new HashMap<PlayingSolitaire.TableauColumn, ArrayList<PlayingCardView>>();

        if(json!=null && json.length() > 0)
        {
            for(int i=0; i < json.length(); i++)
            {
                try {
                    JSONObject obj = json.getJSONObject(i);
                    String keys = obj.getString("key");

                    // An unrecognised key falls back to column ONE, so its cards replace whatever
                    // ONE already held. A repeated key also overwrites the earlier entry.
                    PlayingSolitaire.TableauColumn key = PlayingSolitaire.TableauColumn.ONE;

                    if(keys.equals("ONE"))
                    {
                        key = PlayingSolitaire.TableauColumn.ONE;
                    }
                    else if(keys.equals("TWO"))
                    {
                        key = PlayingSolitaire.TableauColumn.TWO;                    }
                    else if(keys.equals("THREE"))
                    {
                        key = PlayingSolitaire.TableauColumn.THREE;
                    }
                    else if(keys.equals("FOUR"))
                    {
                        key = PlayingSolitaire.TableauColumn.FOUR;
                    }
                    else if(keys.equals("FIVE"))
                    {
                        key = PlayingSolitaire.TableauColumn.FIVE;
                    }
                    else if(keys.equals("SIX"))
                    {
                        key = PlayingSolitaire.TableauColumn.SIX;
                    }
                    else if(keys.equals("SEVEN"))
                    {
                        key = PlayingSolitaire.TableauColumn.SEVEN;
                    }

                    // A missing key or val throws JSONException, which drops only this entry.
                    // Exceptions of other types are not caught in this method.
                    ArrayList<PlayingCardView> val = parseCards(act, obj.getJSONArray("val"));

                    map.put(key, val);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    public static HashMap<PlayingSolitaire.FoundationPile, ArrayList<PlayingCardView>> parseFoundationMap(Activity act, JSONArray json){
        HashMap<PlayingSolitaire.FoundationPile, ArrayList<PlayingCardView>> map = new HashMap<PlayingSolitaire.FoundationPile, ArrayList<PlayingCardView>>();

        if(json!=null && json.length() > 0) {
            for(int i=0; i < json.length(); i++)
            {
                try
                {
                    JSONObject obj = json.getJSONObject(i);
                    String keys = obj.getString("key");

                    // This uses the same fallback as the tableau map: any key other than TWO to
                    // FOUR lands in pile ONE.
                    PlayingSolitaire.FoundationPile key = PlayingSolitaire.FoundationPile.ONE;

                    if(keys.equals("ONE"))
                    {
                        key = PlayingSolitaire.FoundationPile.ONE;
                    }
                    else if(keys.equals("TWO"))
                    {
                        key = PlayingSolitaire.FoundationPile.TWO;
                    }
                    else if(keys.equals("THREE"))
                    {
                        key = PlayingSolitaire.FoundationPile.THREE;
                    }
                    else if(keys.equals("FOUR"))
                    {
                        key = PlayingSolitaire.FoundationPile.FOUR;
                    }

                    ArrayList<PlayingCardView> val = parseCards(act, obj.getJSONArray("val"));

                    map.put(key, val);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }



    /**
     * Each move is converted on its own, so one that throws is left out while the others are kept.
     */
    public static JSONArray movesToJson(ArrayList<Move> moves){
        JSONArray arr = new JSONArray();

        if(moves!=null && moves.size() > 0)
        {
            for(Move m : moves)
            {
                try
                {
                    arr.put(m.toJson());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return arr;
    }

    public static JSONArray cardsToJson(ArrayList<PlayingCardView> cards) {
        JSONArray arr = new JSONArray();

        try {
            // A single exception, such as one from a null card in the list, ends the loop and
            // returns the cards written before it.
            if (cards != null && cards.size() > 0) {
                for (PlayingCardView card : cards) {
                    arr.put(card.getJsonObject());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    public static JSONArray stringsToJson(ArrayList<String> strings) {
        JSONArray arr = new JSONArray();

        try {
            // A null entry makes s.toString() throw, which ends the loop with the strings written
            // so far.
            if (strings != null && strings.size() > 0) {
                for (String s : strings) {
                    arr.put( s.toString() );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    public static JSONArray tableauMapToJson(HashMap<PlayingSolitaire.TableauColumn, ArrayList<PlayingCardView>> map) {
        JSONArray arr = new JSONArray();

        if(map != null && map.size() > 0) {
            // Entries come out in HashMap iteration order. parseTableauMap does not rely on that
            // order, because each object carries its own key.
            for(PlayingSolitaire.TableauColumn key : map.keySet()) {
                JSONObject obj = new JSONObject();
                try {
                    // The enum constant is stored as is, and its string form is written when the
                    // object becomes text. parseTableauMap matches that text against ONE to SEVEN.
                    obj.put("key", key);
                    obj.put("val", cardsToJson(map.get(key)));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                // The object is added even if a put failed, so it may lack val and then be skipped
                // on parse.
                arr.put(obj);
            }
        }

        return arr;
    }

    public static JSONArray foundationMapToJson(HashMap<PlayingSolitaire.FoundationPile, ArrayList<PlayingCardView>> map) {
        JSONArray arr = new JSONArray();

        if(map != null && map.size() > 0)
        {
            for(PlayingSolitaire.FoundationPile key : map.keySet())
            {
                JSONObject obj = new JSONObject();

                try {
                    // Written the same way as the tableau keys and read back by parseFoundationMap
                    // against ONE to FOUR.
                    obj.put("key", key);
                    obj.put("val", cardsToJson(map.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arr.put(obj);
            }
        }

        return arr;
    }


    // -- Save -- //

    public static void deleteSave(Context context) {
        File file = new File(context.getFilesDir(), fileBaseName + ".json");
        // Nothing happens if the file is absent, and the result of delete is not checked.
        if(file.exists())file.delete();
    }

    public static JSONObject readSave( Activity act ) {
        // The application context's files directory is the same directory that writeSave and
        // deleteSave use.
        File mMyFile = new File(act.getApplicationContext().getFilesDir(), fileBaseName + ".json");
        StringBuilder text = new StringBuilder();
        JSONObject json = null;

        //Read text from file
        try {
            BufferedReader br = new BufferedReader(new FileReader(mMyFile));
            String line;

            while ((line = br.readLine()) != null) {
                // Lines are rejoined with newline characters, which JSON parsing treats as
                // whitespace.
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            // a missing or unreadable file leaves the text empty
        }

        // Empty text, from a missing or empty file, skips parsing. Malformed text logs the error
        // and leaves json null.
        if(text.length()!=0) {
            try{
                json = new JSONObject(text.toString());
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // Callers get null both when no save exists and when the save cannot be parsed.
        if( json!=null ) {
            return json;
        }
        else
        {
            return null;
        }
    }

    public static void writeSave( Activity act, JSONObject json ) {
        if(json!=null)
        {
            try{
                File mMyFile = new File(act.getFilesDir(), fileBaseName + ".json");
                // FileWriter without an append flag truncates the file, so each write replaces the
                // whole save.
                BufferedWriter writer = new BufferedWriter(new FileWriter(mMyFile));
                try {
                    writer.write(json.toString());
                } finally {
                    writer.close();
                }
            }catch (Exception e){
                // Write failures are only printed; the caller is not told whether the save
                // succeeded.
                e.printStackTrace();
            }
        }
    }
}
