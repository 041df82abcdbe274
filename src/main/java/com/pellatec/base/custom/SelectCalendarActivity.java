/*
 * A date picker screen that returns the chosen day as three strings. bindViews seeds year, month
 * and day from the CalendarView's current date, and onSelectedDayChange overwrites them and shows
 * a toast on each pick. The confirm button sends them back as year, month and day extras with
 * result code 10; cancel finishes without setting a result.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Toast;

import java.util.Calendar;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;

public class SelectCalendarActivity extends GeoBaseActivity implements
        View.OnClickListener, CalendarView.OnDateChangeListener { // 日历
    Button confirmButton; // 确认
    Button cancelButton; // 取消
    // 所选年
    String selectedYear;
    // 所选月
    String selectedMonth;
    // 所选日
    String selectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_show);

        bindViews();

    }

    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.btn_lt);
        cancelButton = (Button) findViewById(R.id.btn_r);

        /** 将控件绑定事件处理器 **/
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The fields start at the calendar's current date and are updated in
                // onSelectedDayChange.
                Intent intent = new Intent();
                intent.putExtra("year",selectedYear);
                intent.putExtra("month",selectedMonth);
                intent.putExtra("day",selectedDay);
                // The values are strings, not numbers, so a caller reads them with getStringExtra.
                setResult(10, intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView1);
        Calendar calendar = Calendar.getInstance();
        // getDate is in milliseconds, so a Calendar splits it into fields; Calendar.MONTH counts
        // from 0, so December, 11, is stored as "12", the same form onSelectedDayChange stores.
        calendar.setTimeInMillis(calendarView.getDate());
        selectedYear = String.valueOf(calendar.get(Calendar.YEAR));
        selectedMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        selectedDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // The listener is registered after seeding, so the fields hold a valid date even if the
        // user confirms without tapping a day.
        calendarView.setOnDateChangeListener(this);
    }

    @Override
    public void onSelectedDayChange(CalendarView arg0, int year, int month,
                                    int dayOfMonth) {

        // CalendarView months are zero-based and are shifted by one, so March arrives as "3"
        // both in the toast and in the result.
        Toast.makeText(
                this,
                year + getString(R.string.string_year) + (month + 1) + getString(R.string.string_month) + dayOfMonth
                        + getString(R.string.string_day), Toast.LENGTH_LONG)
                .show();
        // Numbers become strings without padding; e.g. 9 July gives month "7" and day "9".
        selectedYear = String.valueOf(year);
        selectedMonth = String.valueOf(month + 1);
        selectedDay = String.valueOf(dayOfMonth);

    }

    /**
     * Handles the same two ids as the anonymous listeners set in bindViews, with the same result
     * extras, code 10 and finish.
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_lt == v.getId()) {
            Intent intent = new Intent();
            intent.putExtra("year",selectedYear);
            intent.putExtra("month",selectedMonth);
            intent.putExtra("day",selectedDay);
            setResult(10, intent);
            SelectCalendarActivity.this.finish();
        } else if (R.id.btn_r == v.getId()) {
            SelectCalendarActivity.this.finish();
        }
    }

}
