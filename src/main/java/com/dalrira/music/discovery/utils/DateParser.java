/*
 * Three day-category codes, 100, 101 and 102, and a DateType holder that pairs a date string with
 * one of them.
 */
package com.dalrira.music.discovery.utils;

import java.text.SimpleDateFormat;

public class DateParser {

	private static final SimpleDateFormat DataFormatType = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static int Today = 100;
	public final static int Yesterday = 101;
	public final static int Other = 102;
	
	public static class DateType {
		public String mDateStr;
		/**
		 * Instances built with the no-argument constructor keep Other.
		 */
		public int type = Other;

		public DateType() {
		}

		public DateType(int type, String time) {
			this.mDateStr = time;
			this.type = type;
		}
	}
}
