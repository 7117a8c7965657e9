/*
 * Reduces a string to a single index letter. Only the first character is used. A CJK ideograph in
 * U+4E00 to U+9FA5 is replaced by its first toneless uppercase pinyin reading from pinyin4j, and
 * the first letter of the result is returned. Null, blank, or any result that is not a Latin
 * letter gives "~".
 */
package com.dalrira.music.mymusic.gjson;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.PinyinHelper;

public class PingYinUtil {

	public static String getPingYin(String inputString) {

		if (TextUtils.isEmpty(inputString)) {
			return "~";
		}
		
		String raw = inputString.trim();
		
		if (TextUtils.isEmpty(raw)) {
			return "~";
		}
		// Only the first character counts: "Zhang San" gives "Z", "李" gives LI and then "L", and
		// "3D" gives "~".
		raw = raw.substring(0, 1);

		// 设置格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);// UPPERCASE大写，默认小写
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 没有音调数字
		format.setVCharType(HanyuPinyinVCharType.WITH_V);// u:显示v

		char[] input = raw.trim().toCharArray();
		String output = "";

		raw = raw.trim();

		if (TextUtils.isEmpty(raw)) {
			return "~";
		}

		try {
			for (int i = 0; i < input.length; i++) {
				if (java.lang.Character.toString(input[i]).matches(
						"[\\u4E00-\\u9FA5]+")) {

					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							input[i], format);

					if (temp != null) {
						output += temp[0];
					}

				} else
					output += java.lang.Character.toString(input[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(output)) {
			return "~";
		} else {

			// The letter is uppercased before the replacement, so "abc" gives "A", while "1" or
			// "#" becomes "~".
			output = output.substring(0, 1).toUpperCase()
					.replaceAll("[^A-Za-z]", "~");

			if (TextUtils.isEmpty(output)) {
				return "~";
			} else {
				return output;
			}

		}

	}

}
