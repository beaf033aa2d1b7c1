/*
 * Holds the start and end date keys that computeWeekRange fills in.
 */
package com.DraviZo;

public class DateRange {
	
	public int startDate = 0;
	public int endDate = 0;
}
