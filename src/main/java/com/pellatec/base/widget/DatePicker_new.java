/*
 * A year, month and day picker built from three NumberPickers in an inflated layout, with one
 * DateRange per field holding its bounds and current value. Picker changes come in through
 * onValueChange and update the ranges, and a month or year change recomputes the day maximum
 * through daysInMonth. setDate writes the ranges and then refreshPickers pushes all three back
 * into the pickers. The getters and getDateString read the ranges, not the pickers.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pellatec.base.SplitFields;
import com.pellatec.surpad.R;

public class DatePicker_new extends FrameLayout implements NumberPicker.OnValueChangeListener {
	
	/**
	 * Bounds and current value for one picker; refreshPickers copies all three into the matching
	 * NumberPicker.
	 */
	private class DateRange {
		public int min;
		public int max;
		public int current;
		
		public DateRange( int minDate, int maxDate, int currentDate ) {
			this.min = minDate;
			this.max = maxDate;
			this.current = currentDate;
		}
	}
	
	DateRange yearRange;
	DateRange monthRange;
	DateRange dayRange;
	
	NumberPicker yearPicker;
	NumberPicker monthPicker;
	NumberPicker dayPicker;
	
	public DatePicker_new(Context context) {
		this(context, null);
	}
	    
	public DatePicker_new(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	    
	public DatePicker_new(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this);
		
		yearPicker = (NumberPicker) findViewById(R.id.datepicker_year);
		monthPicker = (NumberPicker) findViewById(R.id.datepicker_month);
		dayPicker = (NumberPicker) findViewById(R.id.datepicker_day);
		
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		dayPicker.setOnValueChangedListener(this);
		
		// Years run 1990 to 2100 starting at 2016, and the day maximum starts at 31, which fits
		// the initial month 1 until a change or setDate recomputes it.
		yearRange = new DateRange(1990, 2100, 2016);
		monthRange = new DateRange(1, 12, 1);
		dayRange = new DateRange(1, 31, 1);

		refreshPickers();
	}
	
	private void refreshPickers() {
		yearPicker.setMaxValue(yearRange.max);
		yearPicker.setMinValue(yearRange.min);
		yearPicker.setValue(yearRange.current);
		
		monthPicker.setMaxValue(monthRange.max);
		monthPicker.setMinValue(monthRange.min);
		monthPicker.setValue(monthRange.current);
		
		dayPicker.setMaxValue(dayRange.max);
		dayPicker.setMinValue(dayRange.min);
		dayPicker.setValue(dayRange.current);
	}

	@Override
	public void onValueChange(NumberPicker sender, int oldValue, int newValue) {
		switch( sender.getId() ) {
			case R.id.datepicker_day:
				dayRange.current = newValue;
				break;
			case R.id.datepicker_month:
				monthRange.current = newValue;
				updateDayRange();
				break;
			case R.id.datepicker_year:
				yearRange.current = newValue;
				updateDayRange();
				break;
		}
	}
	
	private void updateDayRange() {
		// Example: moving the month to 2 in 2016 gives a maximum of 29, and a current day of 31 is
		// reset to 1 rather than clamped to 29.
		dayRange.max = daysInMonth(yearPicker.getValue(), monthRange.current);
		
		if (dayRange.current > dayRange.max) {
			dayRange.current = 1;
		}
		dayPicker.setMaxValue(dayRange.max);
		dayPicker.setValue(dayRange.current);
	}
	
	/**
	 * Month and day are padded to two digits but the year is not, so 2016, 3, 7 gives
	 * "2016-03-07".
	 */
	public String getDateString() {
		return yearRange.current + "-" +
				twoDigits(monthRange.current) + "-" +
				twoDigits(dayRange.current);
	}
	
	public int getYear() {
		return yearRange.current;
	}
	
	public int getMonth() {
		return monthRange.current;
	}
	
	public int getDay() {
		return dayRange.current;
	}
	
	public void setDate(String dateStr) {
		SplitFields fields = new SplitFields();
		fields.splitInto(dateStr, "-");
		
		// missing fields fall back to defaults
		int year = fields.getInt(0) == 0 ? 2017 : fields.getInt(0);
		// Any field read as 0 takes the default, so month 0 or day 0 never reaches setDate through
		// this path.
		int month = fields.getInt(1) == 0 ? 1 : fields.getInt(1);
		int day = fields.getInt(2) == 0 ? 1 : fields.getInt(2);
		
		setDate(year, month, day);
	}
	
	 public void setDate(int year, int month, int dayOfMonth) {
        // Out-of-range values are skipped and the previous value is kept. The day is checked
        // against the month of the resulting year and month, so setDate(2015, 2, 29) keeps the old
        // day.
        if (year >= 0) yearRange.current = year;
        if (month > 0 && month <= 12) monthRange.current = month;
        if (dayOfMonth >0 && dayOfMonth <= daysInMonth(yearRange.current, monthRange.current) ) dayRange.current = dayOfMonth;
        // The day maximum is recomputed on every call so the day picker matches the resulting
        // month before refreshPickers applies it.
        dayRange.max = daysInMonth(yearRange.current, monthRange.current);
        
        refreshPickers();
	}
	
	private String twoDigits( int value ) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Any month not listed below, including values outside 1 to 12, gets 30 days.
	 */
	private int daysInMonth( int year, int month ) {
		int days = 30;
		switch( month ) {
		case 2:
			days = isLeapYear(year) ? 29 : 28;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
		}
		return days;
	}
	
	/**
	 * Gregorian rule: 2000 and 2016 are leap years, 1900 and 2100 are not.
	 */
	private boolean isLeapYear( int year ) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}
}
