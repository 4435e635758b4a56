/*
 * True when the text parses with the pattern. parse needs only a leading match and is lenient, so
 * trailing text still passes.
 */
package com.ralrabex.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 * **/
public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		try {
			new SimpleDateFormat(pattern).parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
