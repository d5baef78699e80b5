/*
 * Reads fixed-position timestamps shaped like DATE_FORMAT_WEBSERVICE, such as 20240131 235959
 * +0800, by cutting substrings at set offsets rather than using a formatter. stringToDate turns
 * one into a Date, and isExpired compares that Date with the clock. The two formatters rebuild the
 * string with a chosen delimiter, one keeping the year as written and one subtracting 1911.
 * Malformed input is logged and answered with null, true or the input itself rather than an
 * exception.
 */
package com.cysario.libs.ecpaymentapi.utility;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtility {
	
	public static final String DATE_FORMAT_WEBSERVICE = "yyyyMMdd HHmmss Z";
	
	public static enum Delimiter {
		Character,
		Slash,
		SlashAndColon,
		SlashAndColonSecond,
		Hyphen,
		HyphenAndColon,
		HyphenAndColonSecond
	}

	public static Date stringToDate(String dateString) {

		Date endDate = null;
		GregorianCalendar cal = null;
		try {
			// The offsets skip index 8 and index 15, the separators, so 20240131 235959 gives
			// 2024-01-31 23:59:59.
			int year = Integer.parseInt(dateString.substring(0, 4));
			int month = Integer.parseInt(dateString.substring(4, 6));
			int day = Integer.parseInt(dateString.substring(6, 8));
			int hour = Integer.parseInt(dateString.substring(9, 11));
			int min = Integer.parseInt(dateString.substring(11, 13));
			int second = Integer.parseInt(dateString.substring(13, 15));

			// GregorianCalendar counts months from zero, hence month - 1.
			cal = new GregorianCalendar(year, month - 1, day, hour, min, second);
			// Anything from index 16 on is the zone, so +0800 becomes GMT+0800. A string of 16
			// characters or fewer keeps the device's default zone.
			if (dateString.length() > 16) {
				cal.setTimeZone(TimeZone.getTimeZone("GMT" + dateString.substring(16).trim()));
			}

			endDate = cal.getTime();
		} catch (Exception e) {
			Logger.log("date : " + dateString);
			Logger.log(e);
		}
		return endDate;
	}

	/**
	 * Empty input counts as expired, and so does an unparseable one: stringToDate returns null,
	 * getTime then throws, and the catch sets true.
	 */
	public static boolean isExpired(String dateString) {
		boolean isExpired = false;
		try {
			if (StringUtility.isEmpty(dateString)) {
				return true;
			} else {
				Date endDate = stringToDate(dateString);
				if (endDate.getTime() < System.currentTimeMillis()) {
					isExpired = true;
				} else {
					isExpired = false;
				}
			}
		} catch (Exception e) {
			isExpired = true;
			Logger.log("date String : " + dateString);
			Logger.log(e);
		}
		return isExpired;
	}

	/**
	 * The three switches are staged so that date-only delimiters need just 8 characters, minute
	 * delimiters 13 and second delimiters 15. A string too short for the chosen delimiter throws
	 * and is returned unchanged.
	 */
	public static String getADTimeString(String dateString, Delimiter separator) {
		if (dateString == null)
			return "";
		try {
			String year = dateString.substring(0, 4);
			String month = dateString.substring(4, 6);
			String day = dateString.substring(6, 8);

			switch (separator) {

			case Character:
				return year + "年" + month + "月"+ day + "日";

			case Slash:
				return year + "/" + month + "/" + day;

			case Hyphen:
				return year + "-" + month + "-" + day;
			}

			String hour = dateString.substring(9, 11);
			String min = dateString.substring(11, 13);

			switch (separator) {
			case SlashAndColon:
				return year + "/" + month + "/" + day + " " + hour + ":" + min;

			case HyphenAndColon:
				return year + "-" + month + "-" + day + " " + hour + ":" + min;
			}

			String second = dateString.substring(13, 15);

			switch (separator) {
			case HyphenAndColonSecond:
				return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + second;

			case SlashAndColonSecond:
				return year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + second;
			}

		} catch (Exception e) {
			Logger.log(e);
			return dateString;
		}

		return dateString;
	}

	public static String getRETimeString(String dateString, Delimiter separator) {
		if (null == dateString)
			return "";
		try {
			// Only the year differs from getADTimeString: 20240131 with Slash gives 113/01/31.
			String year = String.valueOf(Integer.parseInt(dateString.substring(0, 4)) - 1911);
			String month = dateString.substring(4, 6);
			String day = dateString.substring(6, 8);

			switch (separator) {

			case Character:
				return year + "年" + month + "月"+ day + "日";

			case Slash:
				return year + "/" + month + "/" + day;

			case Hyphen:
				return year + "-" + month + "-" + day;
			}

			String hour = dateString.substring(9, 11);
			String min = dateString.substring(11, 13);

			switch (separator) {
			case SlashAndColon:
				return year + "/" + month + "/" + day + " " + hour + ":" + min;

			case HyphenAndColon:
				return year + "-" + month + "-" + day + " " + hour + ":" + min;
			}

			String second = dateString.substring(13, 15);

			switch (separator) {
			case HyphenAndColonSecond:
				return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + second;

			case SlashAndColonSecond:
				return year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + second;
			}

		} catch (Exception e) {
			Logger.log(e);
			return dateString;
		}

		return dateString;
	}
}
