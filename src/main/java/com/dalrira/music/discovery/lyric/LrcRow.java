package com.dalrira.music.discovery.lyric;

/**
 * One timed line of an .lrc file: its start time, its text, its place in the sorted list and
 * the start time of the next line.
 */
public class LrcRow implements Comparable<LrcRow>
{
	private int mTime;

	/**
	 * 0 until setTotalTime is called.
	 */
	private int mTotalTime;

	/**
	 * 0 until setIndex is called.
	 */
	private int mIndex;

	private String mContent;

	public LrcRow(int time)
	{
		mTime = time;
	}

	public int getTime()
	{
		return mTime;
	}

	public int getTotalTime()
	{
		return mTotalTime;
	}

	public void setTotalTime(int totalTime)
	{
		mTotalTime = totalTime;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public void setIndex(int index)
	{
		mIndex = index;
	}

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		mContent = content;
	}

	@Override
	public int compareTo(LrcRow another)
	{
		// Orders by start time only, so rows with equal times compare equal; Integer.compare also
		// avoids the overflow of subtracting.
		return Integer.compare(mTime, another.mTime);
	}
}
