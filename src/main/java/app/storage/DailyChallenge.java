/*
 * Builds and persists a month view for daily challenges. loadMonth moves the shared
 * ScreenUtils.calendar to the requested month, records its first and last weekday and date, and
 * fills dateList with a 42-cell grid of ChallengeDay entries. It then resets the calendar from
 * GamePreferences. toJson writes the month fields and the grid. fromJson reads them back, passes
 * the grid to ChallengeDayJson.parseDays with a flag saying whether the stored month and year
 * match the calendar, and moves the current-date fields to today or to the month's last day.
 */
package app.storage;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import utility.GamePreferences;
import utility.ScreenUtils;

public class DailyChallenge {
	/**
	 * Set to the pos passed to loadMonth, so it also serves as the month offset in which 5 is the
	 * calendar's own month.
	 */
	private int trophyImagesIndex=0;
	/**
	 * Weekday values follow Calendar.DAY_OF_WEEK, with Sunday 1 and Saturday 7. Months are stored
	 * 1-based by adding 1 to Calendar.MONTH.
	 */
	private int currentDay=0,currentDate=0,currentMonth=0,currentYear=0;
	private int minimumDayOfMonth=0,minimumDateOfMonth=0;
	private int maximumDayOfMonth=0,maximumDateOfMonth=0;
	/**
	 * After loadMonth this equals maximumDateOfMonth, since both are read from the month's last
	 * day.
	 */
	private int totalDayOfMonth=0;
	private int totalCompleteTaskOfMonth=0;
	private ArrayList<ChallengeDay> dateList=new ArrayList<>();
	private boolean isOpenTrophy=false;
	public DailyChallenge()
	{
		trophyImagesIndex=0;
		currentDay=0;
		currentDate=0;
		currentMonth=0;
		currentYear=0;
		minimumDayOfMonth=0;
		minimumDateOfMonth=0;
		maximumDayOfMonth=0;
		maximumDateOfMonth=0;
		totalDayOfMonth=0;
		
		totalCompleteTaskOfMonth=0;
		dateList = new ArrayList<>();
		
		isOpenTrophy=false;
	}
	public void setTotalCompleteTaskOfMonth(int totalCompleteTaskOfMonth) {
		this.totalCompleteTaskOfMonth = totalCompleteTaskOfMonth;
	}
	public void setTotalDayOfMonth(int totalDayOfMonth) {
		this.totalDayOfMonth = totalDayOfMonth;
	}
	public void setTrophyImagesIndex(int trophyImagesIndex) {
		this.trophyImagesIndex = trophyImagesIndex;
	}
	
	public void loadMonth(int pos)
	{
		
		Log.d("__DailyChallange__", " --------------------------------------------- ");
		setTrophyImagesIndex(pos);
		
		// For the calendar's own month, the current fields are captured before the calendar moves,
		// so they hold today's date. Other months take them later from their last day.
		if(pos==5)
		{
			setCurrentDay(ScreenUtils.calendar.get(Calendar.DAY_OF_WEEK));
			setCurrentDate(ScreenUtils.calendar.get(Calendar.DATE));
			setCurrentMonth(ScreenUtils.calendar.get(Calendar.MONTH)+1);
			setCurrentYear(ScreenUtils.calendar.get(Calendar.YEAR));
		}
		
		//pos=5 -> Current Month	
		ScreenUtils.calendar.add(Calendar.MONTH, pos-5);
		// The month shift on the line above must come before this reset; pos 3, for example, moves
		// back two months. Setting the actual minimum day lets the next line read the weekday the
		// month starts on, so a month starting on a Wednesday gives minimumDayOfMonth 4.
		ScreenUtils.calendar.set(Calendar.DAY_OF_MONTH, ScreenUtils.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		
		setMinimumDayOfMonth(ScreenUtils.calendar.get(Calendar.DAY_OF_WEEK));
		setMinimumDateOfMonth(ScreenUtils.calendar.get(Calendar.DATE));
		
		ScreenUtils.calendar.set(Calendar.DAY_OF_MONTH, ScreenUtils.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		setMaximumDayOfMonth(ScreenUtils.calendar.get(Calendar.DAY_OF_WEEK));
		setMaximumDateOfMonth(ScreenUtils.calendar.get(Calendar.DATE));
		
		setTotalDayOfMonth(ScreenUtils.calendar.get(Calendar.DATE));
		
		if(pos!=5)
		{
			setCurrentDay(ScreenUtils.calendar.get(Calendar.DAY_OF_WEEK));
			setCurrentDate(ScreenUtils.calendar.get(Calendar.DATE));
			setCurrentMonth(ScreenUtils.calendar.get(Calendar.MONTH)+1);
			setCurrentYear(ScreenUtils.calendar.get(Calendar.YEAR));
		}
		
		
		// Six weeks of seven cells fits any month layout: at most six leading blanks plus 31 days
		// is 37 cells.
		int visibleDays = 42;
		int date=0;
        for (int j = 0; j < visibleDays; j++) 
        {
        	
        	ChallengeDay c = new ChallengeDay();
        	
        	
            // Cells before the first weekday and cells after the last date become padding with
            // date 0. With minimumDayOfMonth 4, j must exceed 2, so cells 0 to 2 are blank and day
            // 1 lands in cell 3. A 30-day month then blanks cells 33 to 41.
            if((j > minimumDayOfMonth-2) && (date<maximumDateOfMonth))
            {
            	date++;
            	if(pos==5)
            	{
                	
                	if(date<=currentDate)
                	{
                		// Days up to today are enabled. The next call replaces the values for
                		// today itself so that it is also selected; later days are disabled.
                		c.setup(date, false, false, true,new ArrayList<String>());
                		if(date==currentDate)
                		{
                			c.setup(date, true, false, true,new ArrayList<String>());
                		}
                	}
                	else
                	{
                		c.setup(date, false, false, false,new ArrayList<String>());
                	}
                	
                	
            	}
            	else
            	{
                	// In a month other than the calendar's, every day is enabled and the last day
                	// is selected.
                	if(date==maximumDateOfMonth)
                	{
                		c.setup(date, true, false, true,new ArrayList<String>());
                	}
                	else
                	{
                		c.setup(date, false, false, true,new ArrayList<String>());
                	}
            	}
            }
            else
            {
            	c.setup(0, false, false, false,new ArrayList<String>());
            }
            // loadMonth does not clear dateList, so each call appends another 42 cells to whatever
            // it already holds.
            addDay(c);
        }		
		
		// Puts the shared calendar back on the date kept in GamePreferences, because the steps
		// above left it on the last day of the shown month. Later reads of ScreenUtils.calendar,
		// such as those in fromJson, then see that date.
		ScreenUtils.calendar.set(Calendar.YEAR, GamePreferences.getYear());
		ScreenUtils.calendar.set(Calendar.MONTH, GamePreferences.getMonth());
		ScreenUtils.calendar.set(Calendar.DATE, GamePreferences.getDate());
		
		
		Log.d("__DailyChallange__", "currentDay ---> "+getCurrentDay());
		Log.d("__DailyChallange__", "currentDate ---> "+getCurrentDate());
		Log.d("__DailyChallange__", "currentMonth ---> "+getCurrentMonth());
		Log.d("__DailyChallange__", "currentYear ---> "+getCurrentYear());
		
		Log.d("__DailyChallange__", "minimumDayOfMonth ---> "+getMinimumDayOfMonth());
		Log.d("__DailyChallange__", "minimumDateOfMonth ---> "+getMinimumDateOfMonth());
		Log.d("__DailyChallange__", "maximumDayOfMonth ---> "+getMaximumDayOfMonth());
		Log.d("__DailyChallange__", "maximumDateOfMonth ---> "+getMaximumDateOfMonth());
		Log.d("__DailyChallange__", "totalDayOfMonth ---> "+getTotalDayOfMonth());
		
		
		Log.d("__DailyChallange__", "dateList --->: "+getDateList().toString());		
			
		
		
	}
	  
	public void addDay(ChallengeDay c)
	{
		dateList.add(c);
	}
	public int getCurrentDate() {
		return currentDate;
	}
	public int getCurrentDay() {
		return currentDay;
	}
	public int getCurrentMonth() {
		return currentMonth;
	}
	public int getCurrentYear() {
		return currentYear;
	}
	public ArrayList<ChallengeDay> getDateList() {
		return dateList;
	}

	
	public JSONObject toJson() {
		JSONObject object=new JSONObject();
		
		try {
			object.put("trophyImagesIndex",trophyImagesIndex);
			object.put("currentDay", currentDay);
			object.put("currentDate", currentDate);
			object.put("currentMonth", currentMonth);
			object.put("currentYear", currentYear);
			object.put("minimumDayOfMonth", minimumDayOfMonth);
			object.put("minimumDateOfMonth", minimumDateOfMonth);
			object.put("maximumDayOfMonth", maximumDayOfMonth);
			object.put("maximumDateOfMonth", maximumDateOfMonth);
			object.put("totalDayOfMonth", totalDayOfMonth);
			object.put("totalCompleteTaskOfMonth", totalCompleteTaskOfMonth);
            object.put("dateList", ChallengeDayJson.daysToJson(dateList));
            object.put("isOpenTrophy", isOpenTrophy);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Returns null on any failure, including one from daysToJson, instead of a partial
			// object.
			return null;
		}
		return object;
		
	}
	public int getMaximumDateOfMonth() {
		return maximumDateOfMonth;
	}
	
	public int getMaximumDayOfMonth() {
		return maximumDayOfMonth;
	}
	
	public int getMinimumDateOfMonth() {
		return minimumDateOfMonth;
	}
	public int getMinimumDayOfMonth() {
		return minimumDayOfMonth;
	}
	
	public int getTotalCompleteTaskOfMonth() {
		return totalCompleteTaskOfMonth;
	}
	public int getTotalDayOfMonth() {
		return totalDayOfMonth;
	}
	public int getTrophyImagesIndex() {
		return trophyImagesIndex;
	}
	
	public boolean isOpenTrophy() {
		return isOpenTrophy;
	}
	
	public void fromJson(JSONObject object) 
	{
		try
        {
			setTrophyImagesIndex(object.getInt("trophyImagesIndex"));
			setCurrentDay(object.getInt("currentDay"));
			setCurrentDate(object.getInt("currentDate"));
			setCurrentMonth(object.getInt("currentMonth"));
			setCurrentYear(object.getInt("currentYear"));
			setMinimumDayOfMonth(object.getInt("minimumDayOfMonth"));
			setMinimumDateOfMonth(object.getInt("minimumDateOfMonth"));
			setMaximumDayOfMonth(object.getInt("maximumDayOfMonth"));
			setMaximumDateOfMonth(object.getInt("maximumDateOfMonth"));
			setTotalDayOfMonth(object.getInt("totalDayOfMonth"));
			setTotalCompleteTaskOfMonth(object.getInt("totalCompleteTaskOfMonth"));
			setOpenTrophy(object.getBoolean("isOpenTrophy"));
			
			// Compares the stored month and year with the shared calendar. Calendar.MONTH is
			// 0-based, hence the +1 to match the stored 1-based month.
			if(getCurrentMonth()==ScreenUtils.calendar.get(Calendar.MONTH)+1 &&
					getCurrentYear()==ScreenUtils.calendar.get(Calendar.YEAR))
			{
				// For the calendar's month, the grid is parsed with the same-month flag and the
				// current-date fields are refreshed to today. A save made earlier in the month
				// therefore shows the new date.
				dateList = ChallengeDayJson.parseDays(object.getJSONArray("dateList"),true,getMaximumDateOfMonth());
				
				setCurrentDate(ScreenUtils.calendar.get(Calendar.DATE));
				setCurrentDay(ScreenUtils.calendar.get(Calendar.DAY_OF_WEEK));
				setCurrentMonth(ScreenUtils.calendar.get(Calendar.MONTH)+1);				
			}
			else
			{
				// Otherwise the current-date fields point at the last day of the stored month,
				// matching what loadMonth sets for a month other than the calendar's.
				dateList = ChallengeDayJson.parseDays(object.getJSONArray("dateList"),false,getMaximumDateOfMonth());				
				setCurrentDate(getMaximumDateOfMonth());
				setCurrentDay(getMaximumDayOfMonth());
			}
        }
        catch (Exception e)
        {
             // A missing key stops reading here. Fields set before it keep their new values, and
             // dateList keeps its old contents, since it is assigned only after all the numbers
             // are read.
             e.printStackTrace();
        }       
	}
	
	
	public void setCurrentDate(int currentDate) {
		this.currentDate = currentDate;
	}
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}
	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
	}
	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
	}
	public void setMaximumDateOfMonth(int maximumDateOfMonth) {
		this.maximumDateOfMonth = maximumDateOfMonth;
	}
	public void setMaximumDayOfMonth(int maximumDayOfMonth) {
		this.maximumDayOfMonth = maximumDayOfMonth;
	}
	public void setMinimumDateOfMonth(int minimumDateOfMonth) {
		this.minimumDateOfMonth = minimumDateOfMonth;
	}
	public void setMinimumDayOfMonth(int minimumDayOfMonth) {
		this.minimumDayOfMonth = minimumDayOfMonth;
	}
	public void setOpenTrophy(boolean isOpenTrophy) {
		this.isOpenTrophy = isOpenTrophy;
	}
	
}
