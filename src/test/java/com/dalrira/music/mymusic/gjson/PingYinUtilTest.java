package com.dalrira.music.mymusic.gjson;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-letter sort key that the song, singer, album and folder lists group by. */
@RunWith(RobolectricTestRunner.class)
public class PingYinUtilTest {

    @Test
    public void sortLetterFromFirstCharacter() {
        // Chinese text gets the letter of its first character's pinyin.
        assertEquals("Z", PingYinUtil.getPingYin("张学友"));
        // A leading space is skipped, and a lower-case letter comes back upper-case.
        assertEquals("L", PingYinUtil.getPingYin(" lemon tree"));
        // Digits, symbols and empty text all share the one key "~".
        assertEquals("~", PingYinUtil.getPingYin("1999"));
        assertEquals("~", PingYinUtil.getPingYin("<Unknown>"));
        assertEquals("~", PingYinUtil.getPingYin(""));
    }
}
