package app.storage;

import android.app.Activity;

import com.brasanex.solitaire.PlayingSolitaire;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One recorded move, written to and read from JSON by field name. The two enum fields are null
 * when the move involves no pile of that kind.
 */
public class Move implements Serializable {

	private int sourceArrayPos;
	private int openVisibleCardSize;
	private ArrayList<PlayingCardView> cardArray;
	private String from="";
	private String to="";
	private boolean upperCardIsOpen=false;
	private boolean byUsingMagicStick=false;
	int posFromArray=-1;
	PlayingSolitaire.TableauColumn sevenType=null;
	PlayingSolitaire.FoundationPile dackType =null;
	
	public Move()
	{
		
	}
	
	
	public PlayingSolitaire.TableauColumn getSevenType() {
		return sevenType;
	}
	public ArrayList<PlayingCardView> getCardArray() {
		return cardArray;
	}
	public PlayingSolitaire.FoundationPile getDackType() {
		return dackType;
	}
	public String getFrom() {
		return from;
	}
	

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try{	
			obj.put("SourceArrayPos",sourceArrayPos);
			obj.put("OpenVisibleCardSize",openVisibleCardSize);
			obj.put("CardArray",GameStorage.cardsToJson(cardArray));
			obj.put("From",from);
			obj.put("To",to);
			obj.put("UpperCardIsOpen",upperCardIsOpen);
			obj.put("ByUsingMagicStick",byUsingMagicStick);
			obj.put("PosFromArray",posFromArray);
			// A null column is written as an empty string, which fromJson matches to no constant,
			// so sevenType stays unset.
			if(sevenType==null)
			{
				obj.put("arrayOfSevenType","");
			}
			else
			{
				obj.put("arrayOfSevenType",sevenType);
			}	
			if(dackType==null)
			{
				obj.put("dackType","");
				
			}
			else
			{
				obj.put("dackType",dackType);
			}			
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// Returns null rather than a partial object when any put fails.
			return null;
		}
		
		return obj;
		
	}
	public int getOpenVisibleCardSize() {
		return openVisibleCardSize;
	}
	public int getPosFromArray() {
		return posFromArray;
	}
	public int getSourceArrayPos() {
		return sourceArrayPos;
	}
	public String getTo() {
		return to;
	}
	public boolean isUpperCardIsOpen() {
		return upperCardIsOpen;
	}
	public boolean isByUsingMagicStick() {
		return byUsingMagicStick;
	}
	/**
	 * Fills this instance in place. A missing key or type mismatch is caught and printed. Fields
	 * read before it keep their new values, and later ones keep their previous values.
	 */
	public void fromJson(Activity mActivity,JSONObject object) {
		try
        {
			sourceArrayPos = object.getInt("SourceArrayPos");
			openVisibleCardSize = object.getInt("OpenVisibleCardSize");
			cardArray = GameStorage.parseCards(mActivity,object.getJSONArray("CardArray"));
			from =object.getString("From");
			to =object.getString("To");
			upperCardIsOpen =object.getBoolean("UpperCardIsOpen");
			byUsingMagicStick =object.getBoolean("ByUsingMagicStick");
			posFromArray = object.getInt("PosFromArray");
			
			// Only the exact names ONE to SEVEN are recognized. Any other string leaves sevenType
			// as it was, which is null for a freshly built Move.
			String sevenTypeString = object.getString("arrayOfSevenType");
			if(sevenTypeString.equals("ONE"))
			{
				sevenType = PlayingSolitaire.TableauColumn.ONE;
			}
			else if(sevenTypeString.equals("TWO"))
			{
				sevenType = PlayingSolitaire.TableauColumn.TWO;				
			}
			else if(sevenTypeString.equals("THREE"))
			{
				sevenType = PlayingSolitaire.TableauColumn.THREE;
				
			}
			else if(sevenTypeString.equals("FOUR"))
			{
				sevenType = PlayingSolitaire.TableauColumn.FOUR;
				
			}
			else if(sevenTypeString.equals("FIVE"))
			{
				sevenType = PlayingSolitaire.TableauColumn.FIVE;
			}
			else if(sevenTypeString.equals("SIX"))
			{
				sevenType = PlayingSolitaire.TableauColumn.SIX;
				
			}
			else if(sevenTypeString.equals("SEVEN"))
			{
				sevenType = PlayingSolitaire.TableauColumn.SEVEN;
			}
			// Same rule for the foundation pile, with the names ONE to FOUR.
			String dackTypeString = object.getString("dackType");
			if(dackTypeString.equals("ONE"))
			{
				dackType = PlayingSolitaire.FoundationPile.ONE;
			}
			else if(dackTypeString.equals("TWO"))
			{
				dackType = PlayingSolitaire.FoundationPile.TWO;				
			}
			else if(dackTypeString.equals("THREE"))
			{
				dackType = PlayingSolitaire.FoundationPile.THREE;
			}
			else if(dackTypeString.equals("FOUR"))
			{
				dackType = PlayingSolitaire.FoundationPile.FOUR;		
			}			
				
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }       
	}
	
	/**
	 * The card list is kept by reference, so later changes to the caller's list show up in this
	 * move.
	 */
	public Move(int sourceArrayPos,ArrayList<PlayingCardView> cardArray,
			String from,String to,boolean upperCardIsOpen,int openVisibleCardSize,
			boolean byUsingMagicStick,int posFromArray,PlayingSolitaire.TableauColumn sevenType,
			PlayingSolitaire.FoundationPile dackType) 
	{
		this.sourceArrayPos=sourceArrayPos;
		this.openVisibleCardSize=openVisibleCardSize;
		this.cardArray=cardArray;
		this.from=from;
		this.to=to;
		this.upperCardIsOpen=upperCardIsOpen;
		this.byUsingMagicStick=byUsingMagicStick;
		this.posFromArray=posFromArray;
		this.sevenType=sevenType;
		this.dackType=dackType;
	}
}
