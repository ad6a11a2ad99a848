/*
 * Holds one cell of a monthly challenge calendar: a day-of-month number (0 for padding cells),
 * selected, complete and enabled flags, and a list of card strings. setup fills every field at
 * once. toJson writes the fields, with the card list converted by ReplayStorage.stringsToJson.
 * fromJson reads the fields back, then recomputes selected and enabled against the shared
 * ScreenUtils.calendar, so the stored values of those two flags are overridden on load.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import utility.ScreenUtils;

public class ChallengeDay
{
	private int date=0;
	private boolean isSelect=false,isComplete=false,isEnable=false;	
	private ArrayList<String> cardList=new ArrayList<>();
	
	public ChallengeDay()
	{
		this.date = 0;
		this.isSelect = false;
		this.isComplete = false;
		this.isEnable = false;
		this.cardList = new ArrayList<>();
	}	
	
	public void setup(int date,boolean isSelect,boolean isComplete,boolean isEnable,ArrayList<String> cardList)
	{
		this.setDate(date);
		this.setSelect(isSelect);
		this.setComplete(isComplete);
		this.setEnable(isEnable);
		// Copies the caller's list, so later changes to it do not reach this day; setCardList and
		// getCardList, by contrast, share the list reference.
		this.setCardList(new ArrayList<String>(cardList));
	}	
	
	public ArrayList<String> getCardList()
	{
		return this.cardList;
	}
	
	public int getDate()
	{
		return this.date;
	}
	
	public boolean isComplete()
	{
		return this.isComplete;
	}
	
	public boolean isEnable()
	{
		return this.isEnable;
	}
	
	public boolean isSelect()
	{
		return this.isSelect;
	}

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try{	
			object.put("date",date);
			object.put("isSelect",isSelect);
			object.put("isComplete",isComplete);
			object.put("isEnable",isEnable);
            object.put("cardList", ReplayStorage.stringsToJson(cardList));
		}catch(Exception e)
		{
			e.printStackTrace();
			// Any failure yields null rather than a partly filled object, so callers must check
			// the result.
			object=null;
		}
		return object;
		
	}
	
	public void setCardList(ArrayList<String> cardList)
	{
		this.cardList=cardList;
	}
	
	public void setComplete(boolean isComplete)
	{
		this.isComplete=isComplete;
	}
	
	public void setDate(int date)
	{
		this.date=date;
	}
	
	public void setEnable(boolean isEnable)
	{	
		this.isEnable=isEnable;
	}	
	
	/**
	 * Exceptions are printed and swallowed. A missing key stops reading at that point, keeping the
	 * fields already set and skipping the flag recomputation below.
	 */
	public void fromJson(JSONObject object,boolean isSameMonth,int currentDay) 
	{
		try
        {
			 this.setDate(object.getInt("date"));
			 this.setSelect(object.getBoolean("isSelect"));
			 this.setComplete(object.getBoolean("isComplete"));
			 this.setEnable(object.getBoolean("isEnable"));
			 this.cardList = ReplayStorage.parseStrings(object.getJSONArray("cardList")); 
			 if(isSameMonth)
			 {
				 // In the calendar's own month, days up to today are enabled and today is
				 // selected. With today the 14th, day 10 is enabled and unselected, day 14 is
				 // selected and day 20 is disabled. Padding cells with date 0 also fall in this
				 // first branch.
				 if(this.getDate()<=ScreenUtils.calendar.get(Calendar.DATE))                	
				 {
					 this.setSelect(false);
                	 this.setEnable(true);
                	 
                	 if(this.getDate()==ScreenUtils.calendar.get(Calendar.DATE))                		 
                	 { 
                		 this.setSelect(true);
                    	 this.setEnable(true);                    	 
                	 }                	 
				 }
				 else                		 
				 {            
					 this.setSelect(false);
                	 this.setEnable(false);       		 
				 }     			
			 }
			 else
			 {
				 // In other months every day is enabled and only the day equal to currentDay is
				 // selected.
				 if(this.getDate() == currentDay)
             	 {               	 
                	 this.setSelect(true);
                	 this.setEnable(true);
             	 }
             	 else
             	 {
            		 this.setSelect(false);
            		 this.setEnable(true);
             	 }
			 }
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }       
	}
	
	public void setSelect(boolean isSelect)
	{
		this.isSelect=isSelect;
	}
	
	@Override
	public String toString()
	{
		// Yields text such as [date=5,[a, b]]; the flags are not included.
		String s = "[date=" + date+","+cardList.toString();
		
		s = s + "]";
		
		return s;
	}
}
