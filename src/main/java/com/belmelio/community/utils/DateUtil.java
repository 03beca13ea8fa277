/*
 * Formats, shifts and compares days as yyyy-MM-dd text, and opens a date picker that writes the
 * picked day back into a TextView in that format. Each call builds its own SimpleDateFormat, so no
 * formatter instance is shared between threads.
 */
package com.belmelio.community.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	private static final String PATTERN_DAY = "yyyy-MM-dd";
	private static final String PATTERN_MONTH = "yyyy-MM";

	/** 日期选择框打开在本月第一天 */
	private static final int LEFT = 1;

	/** yyyy-MM-dd */
	public static String formatDate(Date date) {
		return formatDate(date, PATTERN_DAY);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd */
	public static String formatDate_three(Date date) {
		return formatDate(date, PATTERN_DAY);
	}

	/** yyyy-MM */
	public static String formatDate_four(Date date) {
		return formatDate(date, PATTERN_MONTH);
	}

	/**
	 * 返回 date 之前 days 天的日期
	 */
	public static Date getDataDiff(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar carries the change across month and year ends, and a negative days moves the
		// date forward.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期：第一个较早返回 -1，较晚返回 1，相同（或无法解析）返回 0
	 */
	public static int compare_date(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY, Locale.CHINA);
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			if (d1.getTime() < d2.getTime()) {
				return -1;
			} else if (d1.getTime() > d2.getTime()) {
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 弹出日期选择框，选中的日期以 yyyy-MM-dd 写入 tv。
	 * mode LEFT(1) 打开在本月第一天，其他值打开在今天；maxDate/minDate（yyyy-MM-dd，可为空）限定可选范围。
	 */
	public static void doSelectDate(final TextView tv, int mode, Activity activity, String maxDate, String minDate) {
		Calendar calendar = Calendar.getInstance();
		int day;
		if (mode == LEFT) {
			// LEFT opens on day 1 of the current month; the year and month always come from today.
			day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
		} else {
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar selected = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar.set expects; the time of day stays the
				// current one, but formatDate drops it.
				selected.set(year, monthOfYear, dayOfMonth);
				tv.setText(formatDate(selected.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY, Locale.CHINA);
		DatePicker picker = dialog.getDatePicker();
		try {
			// The bounds are set on the picker before show(); a blank bound leaves that side open,
			// and a parse failure skips any bound not yet set.
			if (!CheckUtil.isBlank(minDate)) {
				picker.setMinDate(format.parse(minDate).getTime());
			}
			if (!CheckUtil.isBlank(maxDate)) {
				// The end of that day, so the whole last day stays selectable.
				picker.setMaxDate(format.parse(maxDate).getTime() + 24L * 60 * 60 * 1000 - 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dialog.show();
	}
}
