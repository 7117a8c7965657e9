/*
 * Reads an LRC-style lyric file into a list of timed rows. startParse guesses the file's charset
 * with ICU's CharsetDetector, wraps the file in a reader and hands it to a parser. The parser's
 * parse reads every trimmed line, turns each leading [mm:ss.xx] stamp into a row carrying the text
 * after the brackets, and stores non-numeric [key:value] lines in a tag table. After the last
 * line, organize sorts the rows, numbers them and gives each row the next row's start time.
 */
package com.dalrira.music.discovery.lyric;

import android.text.TextUtils;
import android.util.Log;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.dalrira.music.utils.LogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser
{
	  private static final String TAG = LogHelper.__FILE__();

	    private Pattern numberPattern;

	    /**
	     * Header tags from lines such as [ti:Song], keyed by the text before the first colon
	     * inside the brackets.
	     */
	    private Hashtable<String, String> tags;

	    /**
	     * Filled by parseLine in file order; the rows are only sorted and indexed once organize
	     * runs at the end of parse.
	     */
	    private ArrayList<LrcRow> mLrcRows;

	    private BufferedReader reader;

	    private static LyricParser create(BufferedReader reader) throws IOException
	    {
	        LyricParser lyricParser = new LyricParser(reader);
	        return create(lyricParser);
	    }

	    /**
	     * Runs the full parse and then closes the reader, so the reader cannot be read again
	     * afterwards; an IOException from either step propagates.
	     */
	    private static LyricParser create(LyricParser lyricParser) throws IOException
	    {
	        lyricParser.parse();
	        lyricParser.close();
	        return lyricParser;
	    }

	    /**
	     * Returns null when the path is empty, the file is missing, or any exception is thrown
	     * while detecting the charset, opening the file or parsing; otherwise returns the parser's
	     * sorted rows.
	     */
	    public static List<LrcRow> startParse(String lyricFilePath)
	    {
	        BufferedReader br = null;
	        List<LrcRow> lrcRowlist = null;
	        if (!TextUtils.isEmpty(lyricFilePath))
	        {
	            File lyricFile = new File(lyricFilePath);
	            if (lyricFile.exists())
	            {
	                try
	                {
	                    String encoding = getEncoding(lyricFile);
	                    InputStreamReader isr = new InputStreamReader(new FileInputStream(lyricFile), encoding);
	                    br = new BufferedReader(isr);

	                    LyricParser lyricParser = LyricParser.create(br);
	                    lrcRowlist = lyricParser.getLrcRows();
	                }
	                catch (Exception e)
	                {
	                }
	                finally
	                {
	                    if (br != null)
	                    {
	                        try
	                        {
	                            br.close();
	                        }
	                        catch (IOException e)
	                        {
	                            e.printStackTrace();
	                        }
	                    }
	                }
	            }
	        }
	        return lrcRowlist;
	    }

	    public LyricParser(BufferedReader reader)
	    {
	        this.reader = reader;
	        mLrcRows = new ArrayList<LrcRow>(25);
	        this.tags = new Hashtable<String, String>(0);
	        this.numberPattern = Pattern.compile("[0-9]+");
	    }

	    /**
	     * Accepts a line of at least three characters that starts with '[' and has its first ']'
	     * at index 2 or later, and returns that index; "[ab]x" gives 3, while "[]x" throws because
	     * ']' sits at index 1.
	     */
	    private int checkLine(String line) throws LyricParseException
	    {
	        if (line.length() < 3 || !"[".equals(line.substring(0, 1)))
	        {
	            throw new LyricParseException(line);
	        }

	        int k = line.indexOf("]");
	        if (k < 2)
	        {
	            throw new LyricParseException(line);
	        }

	        return k;
	    }

	    public void close() throws IOException
	    {
	        this.reader.close();
	    }

	    /**
	     * Splits the first bracket's contents on the first colon. A numeric key gives the stamp in
	     * milliseconds and the text after ']', so "[01:02.5]Hi" gives {"62500", "Hi"}; any other
	     * key gives the key and the rest of the bracket, so "[ti:Song]" gives {"ti", "Song"}.
	     */
	    private String[] extractTime(String line) throws LyricParseException
	    {
	        int k = checkLine(line);

	        String time = line.substring(1, k);

	        String[] times = time.split("\\:", 2);
	        // A bracket without a colon, such as "[intro]", is rejected here.
	        if (times.length < 2)
	        {
	            throw new LyricParseException(line);
	        }

	        String[] timesAdjust = new String[2];
	        if (isNumber(times[0]))
	        {
	            timesAdjust[0] = (parseTime(times) + "");
	            timesAdjust[1] = line.substring(k + 1);
	        }
	        else
	        {
	            if (!isNumber(times[0]))
	            {
	                timesAdjust = times;
	            }
	        }
	        return timesAdjust;
	    }

	    public ArrayList<LrcRow> getLrcRows()
	    {
	        return mLrcRows;
	    }

	    private boolean isNumber(String text)
	    {
	        Matcher matcher = this.numberPattern.matcher(text);
	        return matcher.matches();
	    }

	    private void organize()
	    {
	        // Sorting uses LrcRow's natural ordering, and indexes are assigned afterwards so they
	        // follow the sorted order.
	        Collections.sort(mLrcRows);

	        int size = mLrcRows.size();
	        for (int i = 0; i < size; i++)
	        {
	            mLrcRows.get(i).setIndex(i);
	            // The last row gets no total time here because it has no successor; with rows
	            // starting at 1000 and 5000, the first row receives 5000, the next row's start.
	            if (i < size - 1)
	            {
	                int totalTime = mLrcRows.get(i + 1).getTime();
	                mLrcRows.get(i).setTotalTime(totalTime);
	            }
	        }
	    }

	    public void parse() throws IOException
	    {
	        String line;
	        do
	        {
	            // Trimming lets a line with leading spaces still pass the '[' check in checkLine.
	            if ((line = reader.readLine()) == null) break;
	            parseLine(line.trim());
	        }
	        while (true);

	        organize();
	    }

	    private void parseLine(String line)
	    {
	        ArrayList<LrcRow> rows = new ArrayList<LrcRow>(2);
	        try
	        {
	            String value;
	            // Peels stamps off the front one at a time, so "[00:01.00][00:30.00]Hello" yields
	            // rows at 1000 and 30000; the loop ends when extractTime throws on the leftover
	            // "Hello" or when a tag is stored.
	            do
	            {
	                String[] times = extractTime(line);
	                value = times[0];
	                line = times[1];

	                if (!isNumber(value))
	                {
	                    tags.put(value, line);
	                    break;
	                }

	                LrcRow row = new LrcRow(Integer.parseInt(value));
	                rows.add(row);
	            }
	            while (true);
	        }
	        catch (LyricParseException e)
	        {
	        } // eat

	        // Every row from one line shares the text left after its last stamp; a line with no
	        // valid stamp adds no rows.
	        for (LrcRow row : rows)
	        {
	            row.setContent(line);
	        }

	        mLrcRows.addAll(rows);
	    }

	    /**
	     * Combines minutes and fractional seconds into rounded milliseconds: {"01", "02.50"} gives
	     * (2.5 + 60) * 1000 = 62500. Only the seconds part is checked here; callers pass a minutes
	     * part that isNumber has already accepted.
	     */
	    public static long parseTime(String[] times) throws LyricParseException
	    {
	        double sec;
	        try
	        {
	            sec = Double.parseDouble(times[1]);
	        }
	        catch (NumberFormatException ex)
	        {
	            throw new LyricParseException(times[1]);
	        }

	        int min = Integer.parseInt(times[0]) * 60;
	        sec += min;
	        sec *= 1000;
	        return Math.round(sec);
	    }

	    /**
	     * Looks at up to the first 3 KB to guess the charset. GBK is returned only when no bytes
	     * could be read.
	     */
	    public static String getEncoding(File file)
	    {
	        String charsetName = "GBK";
	        BufferedInputStream in = null;
	        int bufSize = 3 * 1024;
	        byte[] buf = new byte[bufSize];
	        int bytesRead = 0;

	        try
	        {
	            in = new BufferedInputStream(new FileInputStream(file));
	            bytesRead = in.read(buf, 0, bufSize);
	            in.mark(0);
	        }
	        catch (Exception e)
	        {
	            Log.d(TAG, "read lyric file error.");
	        }
	        finally
	        {
	            if (in != null)
	            {
	                try
	                {
	                    in.close();
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }

	        // The detector sees only the bytes actually read, so a short file is not padded with
	        // the unused zeros in buf. The result is the top match from detect; detectAll is used
	        // only to log the other candidates.
	        if (bytesRead > 0)
	        {
	            CharsetDetector cd = new CharsetDetector();
	            cd.setText(Arrays.copyOf(buf, bytesRead));
	            CharsetMatch cm = cd.detect();
	            charsetName = cm.getName();
	            Log.d(TAG, "The Content in " + cm.getName());

	            CharsetMatch[] ms = cd.detectAll();
	            System.out.println("All possibilities");
	            for (CharsetMatch c : ms)
	            {
	                Log.d(TAG, "CharsetName:" + c.getName() + " Confidence:" + c.getConfidence());
	            }
	        }
	        return charsetName;
	    }

	    private static class LyricParseException extends Exception
	    {
	        private static final long serialVersionUID = -4668849369948178657L;

	        public LyricParseException(String line)
	        {
	            super(line);
	        }
	    }

	    /**
	     * Returns null if the file cannot be opened or decoded; on success the caller owns the
	     * reader and must close it.
	     */
	    public static BufferedReader getBufferedReaderFromFile(String lyricFilePath)
	    {
	        BufferedReader br = null;
	        try
	        {
	            File lyricFile = new File(lyricFilePath);
	            String encoding = getEncoding(lyricFile);
	            InputStreamReader isr = new InputStreamReader(new FileInputStream(lyricFile), encoding);
	            br = new BufferedReader(isr);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        return br;
	    }
}
