/*
 * Converts millisecond durations into clock-style text and converts dp sizes to pixels, all
 * through static methods with no shared state. The long-based formatters split the value into
 * hours, minutes, seconds and, in one case, milliseconds by repeated integer division, and
 * zero-pad each field. The int-based formatter goes through SimpleDateFormat instead.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Transfomer {
	
	/**
	 * Subtracts the default zone's raw offset so that formatting in that zone reads the value as a
	 * time from midnight; the hh pattern letter is a 12-hour clock field.
	 */
	public static String formatMillTime(int time) {
		Date date = new Date();
		date.setTime(time - TimeZone.getDefault().getRawOffset());
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
		String durStr = sdf.format(time - TimeZone.getDefault().getRawOffset());
		return durStr;
	}

	
/**
 * Hours are not capped at 24, so 90000000 ms prints "25:00:00.000". The millisecond part is what
 * remains after subtracting the whole hours, minutes and seconds.
 */
public static String converLongTimeToStr2(long time) {

		int millisPerSecond =1000;
		int millisPerMinute = 60 * millisPerSecond;
		int millisPerHour = 60 * millisPerMinute;
		
		long hour = time / millisPerHour;
		long minute = (time - hour * millisPerHour) / millisPerMinute;
		long second = (time - hour * millisPerHour - minute * millisPerMinute)
				/ millisPerSecond;

		String strHour = "";
		String strMinute = "";
		String strSecond = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = "" + hour;
		}

		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = "" + minute;
		}

		if (second < 10) {
			strSecond = "0" + second;
		} else {
			strSecond = "" + second;
		}

		long millSecond = time - (60 * hour * 60 * 1000) - (60 * minute * 1000)
				- (1000 * second);
		
		String strMillSecond ;
		// Zero-padded to three digits, so 3723450 gives "01:02:03.450".
		if(millSecond<10){
			strMillSecond = "00"+ millSecond;
		} else if (millSecond<100){
			strMillSecond = "0"+ millSecond;
		} else {
			strMillSecond = "" + millSecond;
		}

			return strHour + ":" + strMinute + ":" + strSecond + "." + strMillSecond;
		
		
	}
	
	
	/**
	 * Works like converLongTimeToStr2 but truncates the milliseconds. The hour field is left off
	 * when it is zero, so 125000 gives "02:05" and 3725000 gives "01:02:05".
	 */
	public static String converLongTimeToStr(long time) {

		int millisPerSecond =1000;
		int millisPerMinute = 60 * millisPerSecond;
		int millisPerHour = 60 * millisPerMinute;
		
		long hour = time / millisPerHour;
		long minute = (time - hour * millisPerHour) / millisPerMinute;
		long second = (time - hour * millisPerHour - minute * millisPerMinute)
				/ millisPerSecond;

		String strHour = "";
		String strMinute = "";
		String strSecond = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = "" + hour;
		}

		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = "" + minute;
		}

		if (second < 10) {
			strSecond = "0" + second;
		} else {
			strSecond = "" + second;
		}

		if (hour > 0) {
			return strHour + ":" + strMinute + ":" + strSecond;
		} else {
			return strMinute + ":" + strSecond;
		}
	}
	
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 3 dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	} 

}
