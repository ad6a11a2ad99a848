/*
 * Records one card move so that it can be written to and read from JSON. A move holds positions,
 * the moved cards, from and to strings, two flags, and the tableau column and foundation pile
 * involved. The full constructor fills every field. toJson writes the fields under fixed keys,
 * converting the cards with GameStorage.cardsToJson, and fromJson restores them, turning the
 * column and pile back into enum constants by name.
 */
package app.storage;

import android.app.Activity;

import com.brasanex.solitaire.PlayingSolitaire;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Move implements Serializable {

	private int sourceArrayPos;
	private int openVisibleCardSize;
	private ArrayList<PlayingCardView> cardArray;
	private String from="";
	private String to="";
	private boolean upperCardIsOpen=false;
	private boolean byUsingMagicStick=false;
	/**
	 * Package-private, with a default of -1. A Move built with the empty constructor keeps -1 here
	 * and nulls in the column and pile until fromJson sets them.
	 */
	int posFromArray=-1;
	PlayingSolitaire.TableauColumn tableauColumn=null;
	PlayingSolitaire.FoundationPile foundationPile =null;
	
	/**
	 * Leaves cardArray null and from and to empty. toJson on such a Move writes an empty
	 * CardArray, because cardsToJson treats null as empty.
	 */
	public Move()
	{
		
	}
	
	
	public PlayingSolitaire.TableauColumn getTableauColumn() {
		return tableauColumn;
	}
	public ArrayList<PlayingCardView> getCardArray() {
		return cardArray;
	}
	public PlayingSolitaire.FoundationPile getFoundationPile() {
		return foundationPile;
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
			// so tableauColumn stays unset.
			if(tableauColumn==null)
			{
				obj.put("arrayOfSevenType","");
			}
			else
			{
				obj.put("arrayOfSevenType",tableauColumn);
			}	
			// The pile follows the same rule under dackType: null becomes an empty string and
			// reads back as unset.
			if(foundationPile==null)
			{
				obj.put("dackType","");
				
			}
			else
			{
				obj.put("dackType",foundationPile);
			}			
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// Any failure returns null instead of a partial object.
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
	public void fromJson(Activity mActivity,JSONObject object) {
		try
        {
			// Fields are read in this order. An exception such as a missing key stops reading
			// there, so earlier fields are already replaced while that field and later ones keep
			// their prior values.
			sourceArrayPos = object.getInt("SourceArrayPos");
			openVisibleCardSize = object.getInt("OpenVisibleCardSize");
			cardArray = GameStorage.parseCards(mActivity,object.getJSONArray("CardArray"));
			from =object.getString("From");
			to =object.getString("To");
			upperCardIsOpen =object.getBoolean("UpperCardIsOpen");
			byUsingMagicStick =object.getBoolean("ByUsingMagicStick");
			posFromArray = object.getInt("PosFromArray");
			
			// Only the exact names ONE to SEVEN are recognized. Any other string leaves tableauColumn
			// as it was, which is null for a freshly built Move.
			String tableauColumnString = object.getString("arrayOfSevenType");
			if(tableauColumnString.equals("ONE"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.ONE;
			}
			else if(tableauColumnString.equals("TWO"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.TWO;				
			}
			else if(tableauColumnString.equals("THREE"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.THREE;
				
			}
			else if(tableauColumnString.equals("FOUR"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.FOUR;
				
			}
			else if(tableauColumnString.equals("FIVE"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.FIVE;
			}
			else if(tableauColumnString.equals("SIX"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.SIX;
				
			}
			else if(tableauColumnString.equals("SEVEN"))
			{
				tableauColumn = PlayingSolitaire.TableauColumn.SEVEN;
			}
			// As with the column, only ONE to FOUR set the pile; an empty dackType leaves
			// foundationPile unchanged.
			String foundationPileString = object.getString("dackType");
			if(foundationPileString.equals("ONE"))
			{
				foundationPile = PlayingSolitaire.FoundationPile.ONE;
			}
			else if(foundationPileString.equals("TWO"))
			{
				foundationPile = PlayingSolitaire.FoundationPile.TWO;				
			}
			else if(foundationPileString.equals("THREE"))
			{
				foundationPile = PlayingSolitaire.FoundationPile.THREE;
			}
			else if(foundationPileString.equals("FOUR"))
			{
				foundationPile = PlayingSolitaire.FoundationPile.FOUR;		
			}			
				
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }       
	}
	
	public Move(int sourceArrayPos,ArrayList<PlayingCardView> cardArray,
			String from,String to,boolean upperCardIsOpen,int openVisibleCardSize,
			boolean byUsingMagicStick,int posFromArray,PlayingSolitaire.TableauColumn tableauColumn,
			PlayingSolitaire.FoundationPile foundationPile) 
	{
		this.sourceArrayPos=sourceArrayPos;
		this.openVisibleCardSize=openVisibleCardSize;
		// The list is stored by reference, so later changes the caller makes to it also change
		// this move.
		this.cardArray=cardArray;
		this.from=from;
		this.to=to;
		this.upperCardIsOpen=upperCardIsOpen;
		this.byUsingMagicStick=byUsingMagicStick;
		this.posFromArray=posFromArray;
		this.tableauColumn=tableauColumn;
		this.foundationPile=foundationPile;
	}
}
