/*
 * Declares four calendar actions, each given the month, year and day as strings, which an
 * implementing class carries out.
 */
package com.obmevel.tool.myCalender;

public interface CalendarUtils {
	public void doGetNextDay(String queryMonth, String queryYear,String queryDays);
    public void doPrevious(String queryMonth, String queryYear,String queryDays);
    public void doNext(String queryMonth, String queryYear,String queryDays);
    public void seletData(String queryMonth, String queryYear,String queryDays);

}
