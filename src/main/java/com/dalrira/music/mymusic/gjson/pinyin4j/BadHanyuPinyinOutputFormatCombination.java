/*
 * Checked exception that only carries a message string, which it passes on to Exception.
 */
package com.dalrira.music.mymusic.gjson.pinyin4j;

public class BadHanyuPinyinOutputFormatCombination extends Exception {
	
	private static final long serialVersionUID = -8500822088036526862L;

	public BadHanyuPinyinOutputFormatCombination(String msg) {

		super(msg);
	}

}
