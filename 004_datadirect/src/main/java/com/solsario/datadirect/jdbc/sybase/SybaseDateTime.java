package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.util.UtilDateAndTimeFunctions;

import java.sql.SQLException;
import java.sql.Timestamp;

public class SybaseDateTime
	{
	private static String footprint = "$Revision:   1.1  $"; 
	
	private static int BASEYEAR = 1753;//If changed, BASEBIAS must be recalculated.
	private static int BASEBIAS = 53690;//Number of days between 1/1/1900 and 1/1/BASEYEAR;
	public static final int NUM_300TH_SECONDS_IN_ONE_MINUTE = 18000;
	public static final double NUM_NANOSECONDS_IN_A_300TH_OF_A_SECOND = 1.0E9/300.0;
	
	
	// datetime, smalldatetime
	public int numDaysSince_1_1_1900;
	public int num300thSecondsSinceMidnight; 
	public Timestamp timestamp;
	
	// Create with days & time from response data
	public SybaseDateTime(int days, int ticks)
		{
		// Ticks are 1/300 s since midnight. minutes holds whole minutes since midnight, seconds the
		// seconds in that minute, and fraction the leftover 300ths. For 18150 ticks: minutes=1,
		// seconds=0, fraction=150.
		int minutes = ticks / SybaseDateTime.NUM_300TH_SECONDS_IN_ONE_MINUTE;
		int seconds = (ticks % SybaseDateTime.NUM_300TH_SECONDS_IN_ONE_MINUTE) / 300;
		int fraction = (ticks % SybaseDateTime.NUM_300TH_SECONDS_IN_ONE_MINUTE) - (seconds * 300); 
		int nsec = (int)((fraction * SybaseDateTime.NUM_NANOSECONDS_IN_A_300TH_OF_A_SECOND) + 0.5); 
		
		// Round to whole milliseconds, expressed in nanoseconds.
		nsec = (int)((nsec / 1.0E6) + 0.5);
		nsec *= 1000000;
		
		// Minutes since midnight go into the minute field; Timestamp normalizes them.
		timestamp = new Timestamp(0, 0, days + 1, 0, minutes, seconds, nsec);
		numDaysSince_1_1_1900 = days;
		num300thSecondsSinceMidnight = ticks;
		}

	// Create with Java timestamp
	public SybaseDateTime(Timestamp t)
		throws SQLException
		{
		int year = t.getYear() + 1900;
		int day = t.getDate();
		int month = t.getMonth() + 1;
		int hour = t.getHours();
		int minute = t.getMinutes();
		int second = t.getSeconds();
		int nsec = t.getNanos();
		
		// Years before 1753 cannot be represented and are rejected.
		if (year < BASEYEAR)
			throw new SQLException ("The specified date cannot be represented by a Sybase datetime.");
		  
		int nyear = year - BASEYEAR;
		int days = (365 * nyear);
		days += UtilDateAndTimeFunctions.leapCount (nyear); 	// Add in nr leap days
		days += UtilDateAndTimeFunctions.JulianDays[month];  	// Add in days since beg.of year
		days += day;
		if (month > 2 && UtilDateAndTimeFunctions.isLeapYear (nyear + BASEYEAR))
			days++;
		
		// Do some removal of baseyear offsets - always assumes 1900!
		days = days - BASEBIAS - 1;

		numDaysSince_1_1_1900 = days;
		
		// nr 300th's of a sec.
		int fraction = (int)((nsec / NUM_NANOSECONDS_IN_A_300TH_OF_A_SECOND) + 0.5);
		// One hour is 60 * 18000 = 1,080,000 300ths.
		int ticks = (hour * 60 * NUM_300TH_SECONDS_IN_ONE_MINUTE);
		ticks += (minute * NUM_300TH_SECONDS_IN_ONE_MINUTE);
		ticks += (second * 300);
		ticks += fraction;
		
		num300thSecondsSinceMidnight = ticks;
		
		timestamp = t;
		}
	}
