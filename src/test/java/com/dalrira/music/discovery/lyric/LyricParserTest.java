/*
 * Parses .lrc files with LyricParser.startParse and checks the rows it returns. Timestamps come
 * out in milliseconds, and rows are sorted by time. A line with two tags becomes two rows, while
 * tag lines and lines without a timestamp are dropped. Text is decoded in the file's own charset,
 * and a missing file gives null rather than an empty list.
 */
package com.dalrira.music.discovery.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/** The .lrc file that the lyric page scrolls through, parsed into timed rows. */
@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lrcTextToSortedTimedRows() throws Exception {
        File lrc = folder.newFile("song.lrc");
        // Two header tags, a timed line with leading spaces, a line carrying two timestamps and a
        // line with none; only the timed lines yield rows.
        String text = "[ti:\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3]\n"
                + "[ar:\u9093\u4e3d\u541b]\n"
                + "  [00:05.50]\u4f60\u95ee\u6211\u7231\u4f60\u6709\u591a\u6df1\n"
                + "[00:01.00][01:02.25]\u6211\u7231\u4f60\u6709\u51e0\u5206\n"
                + "not a lyric line\n";
        // Encoded as GBK rather than UTF-8, so the parser has to detect the encoding.
        Files.write(lrc.toPath(), text.getBytes(Charset.forName("GBK")));

        List<LrcRow> rows = LyricParser.startParse(lrc.getPath());

        // Three rows: the double-tagged line gives two, at 1 s and 62.25 s, and the indented line
        // one, at 5.5 s.
        assertEquals(3, rows.size());
        assertEquals(1000, rows.get(0).getTime());
        assertEquals("\u6211\u7231\u4f60\u6709\u51e0\u5206", rows.get(0).getContent());
        // Equals the next row's start time, 5500.
        assertEquals(5500, rows.get(0).getTotalTime());
        assertEquals(5500, rows.get(1).getTime());
        assertEquals("\u4f60\u95ee\u6211\u7231\u4f60\u6709\u591a\u6df1", rows.get(1).getContent());
        // 01:02.25 is 60000 + 2000 + 250 = 62250 ms; as the third row after sorting, its index is
        // 2.
        assertEquals(62250, rows.get(2).getTime());
        assertEquals(2, rows.get(2).getIndex());

        // A short file's charset is guessed from its bytes alone.
        File latin = folder.newFile("latin.lrc");
        Files.write(latin.toPath(), "[00:01.00]caf\u00e9 cr\u00e8me br\u00fbl\u00e9e\n".getBytes(Charset.forName("ISO-8859-1")));
        assertEquals("caf\u00e9 cr\u00e8me br\u00fbl\u00e9e", LyricParser.startParse(latin.getPath()).get(0).getContent());

        // A path with no file behind it returns null.
        assertNull(LyricParser.startParse(new File(folder.getRoot(), "none.lrc").getPath()));
    }
}
