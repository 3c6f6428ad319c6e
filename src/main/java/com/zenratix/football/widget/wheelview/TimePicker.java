package com.zenratix.football.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker made of wheels for year, month and day, plus hour and minute in YEAR_MONTH_DAY_TIME
 * mode. The day wheel always holds the days of the chosen month. It starts on today (or the first
 * year offered when this year is not among them).
 */
public class TimePicker extends LinearLayout {

	public enum Mode {
		YEAR_MONTH_DAY, YEAR_MONTH_DAY_TIME
	}

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final View[] timeViews;
	private Mode mode = Mode.YEAR_MONTH_DAY;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		yearWheel = addWheel(1.4f, "年");
		monthWheel = addWheel(1f, "月");
		dayWheel = addWheel(1f, "日");
		hourWheel = addWheel(1f, "时");
		minuteWheel = addWheel(1f, "分");
		// Each addWheel adds two children, a wheel and its label. The last four are the hour and
		// minute wheels with their labels.
		int n = getChildCount();
		timeViews = new View[] { getChildAt(n - 4), getChildAt(n - 3), getChildAt(n - 2), getChildAt(n - 1) };

		Calendar now = Calendar.getInstance();
		// Month data must exist before setInit, because updateDays reads the month selection.
		monthWheel.setData(numbers(1, 12));
		// Calendar.MONTH is 0-based and so are wheel indexes. Example: March is 2, which selects
		// "03".
		monthWheel.setSelected(now.get(Calendar.MONTH));
		hourWheel.setData(numbers(0, 23));
		hourWheel.setSelected(now.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setData(numbers(0, 59));
		minuteWheel.setSelected(now.get(Calendar.MINUTE));
		// Until setInit says otherwise the years run from 1950 to this year.
		ArrayList<String> years = new ArrayList<String>();
		for (int y = 1950; y <= now.get(Calendar.YEAR); y++) {
			years.add(String.valueOf(y));
		}
		setInit(years);
		// Set after setInit, because updateDays replaces the day data.
		dayWheel.setSelected(now.get(Calendar.DAY_OF_MONTH) - 1);

		WheelView.OnSelectListener daysFollow = new WheelView.OnSelectListener() {
			@Override
			public void onSelect(int index, String text) {
				updateDays();
			}
		};
		// Changing year or month refits the days. Example: February 2024 gives 29 days, February
		// 2023 gives 28.
		yearWheel.setOnSelectListener(daysFollow);
		monthWheel.setOnSelectListener(daysFollow);
		setMode(Mode.YEAR_MONTH_DAY);
	}

	private WheelView addWheel(float weight, String unit) {
		WheelView wheel = new WheelView(getContext());
		addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
		TextView label = new TextView(getContext());
		label.setText(unit);
		label.setTextColor(Color.parseColor("#333333"));
		label.setTextSize(14);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return wheel;
	}

	private static ArrayList<String> numbers(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Locale.US keeps the digits ASCII, so they format and parse the same in any default
			// locale.
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}

	/** Offers these years, selecting this year if it is among them, else the first. */
	public void setInit(ArrayList<String> years) {
		yearWheel.setData(years);
		// Years must be plain decimal strings such as "2024" to match. Null, or no match, selects
		// index 0.
		int index = years == null ? -1 : years.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		yearWheel.setSelected(Math.max(0, index));
		updateDays();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		for (View v : timeViews) {
			v.setVisibility(mode == Mode.YEAR_MONTH_DAY_TIME ? VISIBLE : GONE);
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" in YEAR_MONTH_DAY_TIME mode (seconds 00), "yyyy-MM-dd" otherwise. */
	public String getTime() {
		String date = yearWheel.getSelectedText() + "-" + monthWheel.getSelectedText() + "-"
				+ dayWheel.getSelectedText();
		if (mode == Mode.YEAR_MONTH_DAY_TIME) {
			// Example: "2024-03-05 14:07:00"; without time mode, "2024-03-05".
			return date + " " + hourWheel.getSelectedText() + ":" + minuteWheel.getSelectedText() + ":00";
		}
		return date;
	}

	/** Fits the day wheel to the chosen month and year, keeping the day where it still exists. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day and date, so only the year and month set below
		// count.
		c.clear();
		try {
			c.set(Calendar.YEAR, Integer.parseInt(yearWheel.getSelectedText()));
		} catch (NumberFormatException e) {
			// No year offered: the current year's month lengths apply.
			c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		}
		// The month index goes straight into Calendar.MONTH because both are 0-based.
		c.set(Calendar.MONTH, monthWheel.getSelected());
		c.set(Calendar.DAY_OF_MONTH, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = dayWheel.getSelected();
		dayWheel.setData(numbers(1, days));
		// Example: day 31 selected (index 30) and a switch to a 28-day month selects index 27, day
		// 28.
		dayWheel.setSelected(Math.min(day, days - 1));
	}
}
