/*
 * Formats and parses date text in several patterns in the default time zone, mostly around
 * "yyyy-MM-dd HH:mm:ss". The day-shift helpers move the current date and snap it to local midnight
 * through getZeroTime. friendlyTimeFromeStringTime chains getDate, getDateToTime and getTimeInt,
 * then shows a short hour form for today and a full date otherwise. A new SimpleDateFormat is
 * built on each call, so no formatter state is shared between methods.
 */
package com.telnonix.utils;

import android.content.Context;

import com.telnonix.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * The default Calendar is lenient, so a DAY_OF_YEAR below 1 rolls back into the previous year.
	 * The result is the start of the shifted day.
	 */
	public static String getBeforeDays(int before) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date d = new Date();// 当前日期
		calendar.setTime(d);
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - before); // 让日期往前推before天
		return getZeroTime(calendar.getTime());
	}

	/**
	 * A DAY_OF_YEAR past the year's length rolls forward into the next year, and the result is
	 * that day's midnight.
	 */
	public static String getAfterDays(int after) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date d = new Date();// 当前日期
		calendar.setTime(d);
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + after); // 让日期往后推after天
		return getZeroTime(calendar.getTime());
	}

	/**
	 * Shifts by the raw zone offset, truncates to a multiple of 86,400,000 ms, then subtracts the
	 * raw zone offset again. With +8h (28,800,000 ms) the text reads 00:00:00 local time of the
	 * local day.
	 */
	public static String getZeroTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getRawOffset leaves out daylight saving time, while sdf formats with the full current
		// zone offset.
		long t = (date.getTime() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
		return sdf.format(new Date(t));
	}

	/**
	 * Drops the seconds from the text and returns an empty string if the input does not parse.
	 */
	public static String getDateToTime(String stringDate) {
		Date date = new Date();
		String datetime = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = dateFormat.parse(stringDate);
			datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * Returns the input unchanged when it does not parse. Otherwise only the date part is kept.
	 */
	public static String getDateToDate(String stringDate) {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = dateFormat.parse(stringDate);
		} catch (ParseException e) {
			return stringDate;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getDate() {
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	// 将时间显示成友好的格式：今天的只显示时分，其余显示日期
	public static String friendlyTimeFromeStringTime(Context context, String time) {
		// This fallback, the current time without seconds, is what gets returned if parsing time
		// throws.
		String date = getDateToTime(getDate());
		try {
			long nowTime = System.currentTimeMillis() / 1000;
			long diff = 0; // 时间差
			// time must start with "yyyy-MM-dd HH:mm". A negative diff means the time is in the
			// future, and it passes both tests below.
			diff = nowTime - getTimeInt(time);
			// localNow - standardTime * 86400 is the seconds elapsed since local midnight, so "today"
			// means since that boundary and within the last 24h.
			long localNow = nowTime + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
			// Example at UTC+8 with localNow = 100,000 s: standardTime = 1, so 13,600 s have
			// passed since midnight, and a time 20,000 s old gets the full date form.
			long standardTime = localNow / 86400;
			if (diff <= (60 * 60 * 24) && (diff <= localNow - (standardTime * 86400))) {
				date = context.getResources().getString(R.string.refresh_pull_today) + getStandardTimeWithHour(getTimeInt(time));
			} else {
				date = getStandardTimeWithDate(getTimeInt(time));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}

	// 获取精确到秒的时间戳
	public static long getTimeInt(String time) throws Exception {
		// Parse failures propagate as exceptions, and any seconds in the text are ignored.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = dateFormat.parse(time);
		long tempdate = date.getTime() / 1000;
		return tempdate;
	}

	public static String getStandardTimeWithDate(long seconds) {
		final String TIME_FORMAT = "yyyy-MM-dd HH:mm"; // 格式类型
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		Date date = new Date(seconds * 1000L);
		return dateFormat.format(date);
	}
	/**
	 * yyyy/MM/dd
	 */
	public static String getFormatDate(long seconds) {
		final String TIME_FORMAT = "yyyy/MM/dd"; // 格式类型
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		Date date = new Date(seconds * 1000L);
		return dateFormat.format(date);
	}
	/**
	 * yyyy.MM.dd HH:mm:ss
	 */
	public static String getFormatDateAll(long seconds) {
		final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss"; // 格式类型
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		Date date = new Date(seconds * 1000L);
		return dateFormat.format(date);
	}

	public static String getStandardTimeWithHour(long seconds) {
		final String TIME_FORMAT = "HH:mm"; // 格式类型
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		Date date = new Date(seconds * 1000L);
		return dateFormat.format(date);
	}

	/**
	 * Gives the current time as 14 digits with no separators.
	 */
	public static String getTimeStamp() {
		Date date = new Date();
		String str = "";
		str = new SimpleDateFormat("yyyyMMddHHmmss").format(date); // 获取当前时间并作为时间戳
		return str;
	}

	/**
	 * Returns 0 for null, empty or unparseable input and 1 for anything within 24h or in the future. Otherwise
	 * it returns whole days rounded up, so 25h gives 2.
	 */
	public static int isReturnDate(String dateText) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		long count = 0;// 日期间隔天数
		if (dateText != null && !"".equals(dateText)) {
			// Parsing with a ParsePosition returns null instead of throwing, and that null is
			// handled below.
			Date strtodate = df.parse(dateText, pos);
			if (strtodate == null) {
				return 0;
			}
			Date currentDate = new Date();
			long a = currentDate.getTime();
			long b = strtodate.getTime();
			long ab = a - b;
			if (ab <= 24 * 60 * 60 * 1000) {
				count = 1;
			} else {
				// Example: exactly 48 h is 172,800,000 ms, which leaves no remainder, so count =
				// 2.
				count = ab % (24 * 60 * 60 * 1000) == 0 ? ab / (24 * 60 * 60 * 1000) : ab / (24 * 60 * 60 * 1000) + 1;
			}

		}

		return (int) count;
	}

	/**
	 * Returns the current time when the text does not parse.
	 */
	public static Date getDate(String time) {
		Date date = new Date();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = timeFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * The parsed date has a time of 00:00:00, so the output always ends in that time.
	 */
	public static String getTransformDate(String time) {
		Date date = new Date();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = timeFormat.parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Null or empty input gives "" before any parsing happens.
	 */
	public static String getTransformDate2(String time) {
		if (time == null || "".equals(time)) {
			return "";
		}
		Date date = new Date();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = timeFormat.parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Catching Exception means null input also returns "" here.
	 */
	public static String formatDate(String time) {
		Date date = null;
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = timeFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// The output uses the Chinese year, month and day characters between the numbers.
		timeFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return timeFormat.format(date);
	}

	public static String getTime(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// time is whole seconds as decimal text. Non-numeric text throws NumberFormatException,
		// which is not caught.
		Date date = new Date(Long.valueOf(time) * 1000L);
		return dateFormat.format(date);
	}

	/**
	 * The "yyyy-M-d" pattern accepts days and months with or without padding and writes them
	 * without padding. Returns null on a parse failure.
	 */
	public static String getTimeYearLater(String time, int years) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String str = null;
		try {
			Date dt = sdf.parse(time);
			Calendar rightNow = new GregorianCalendar();
			rightNow.setTime(dt);
			// When the target year lacks February 29, add clamps that day to February 28.
			rightNow.add(Calendar.YEAR, years);
			str = sdf.format(rightNow.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}
}
