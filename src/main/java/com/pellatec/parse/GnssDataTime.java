/*
 * Holds the seven time fields of one epoch as plain ints, all starting at zero, with setters that
 * take any value unchecked. The copy constructor and copyFrom copy every field one by one, so a
 * copy shares no state with its source and later changes to either stay separate.
 */
package com.pellatec.parse;

/**
 * Receiver time of one epoch (UTC as sent by the receiver), filled by CDataParseManage from the
 * ZDA, RMC and GGA sentences.
 */
public class GnssDataTime {
  private int year;
  private int month;
  private int day;
  private int hour;
  private int minute;
  private int second;
  private int millisecond;

  public GnssDataTime() {
  }

  /**
   * Reads other's fields directly, so passing null throws NullPointerException before any field is
   * set.
   */
  public GnssDataTime(GnssDataTime other) {
    copyFrom(other);
  }

  public void copyFrom(GnssDataTime other) {
    year = other.year;
    month = other.month;
    day = other.day;
    hour = other.hour;
    minute = other.minute;
    second = other.second;
    millisecond = other.millisecond;
  }

  public int getYear() { return year; }
  public void setYear(int value) { year = value; }
  public int getMonth() { return month; }
  public void setMonth(int value) { month = value; }
  public int getDay() { return day; }
  public void setDay(int value) { day = value; }
  public int getHour() { return hour; }
  public void setHour(int value) { hour = value; }
  public int getMinute() { return minute; }
  public void setMinute(int value) { minute = value; }
  public int getSecond() { return second; }
  public void setSecond(int value) { second = value; }
  public int getMillisecond() { return millisecond; }
  public void setMillisecond(int value) { millisecond = value; }
}
