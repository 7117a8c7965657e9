/*
 * Turns activity resume and pause and page selection into per-page enter and leave callbacks.
 * curPageIndex remembers the current page so each leave reports the page that was entered. It
 * starts at -1, and the first resume picks a starting page from the layout direction.
 */
package com.dalrira.music.datareport;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class ViewPagerExt {
    private int curPageIndex = -1;
    private final IVPFragmentEvent callback;

    public interface IVPFragmentEvent {
        void onResume(int index);
        void onPause(int index);
    }
	
	public ViewPagerExt(IVPFragmentEvent callback)
	{
		this.callback = callback;
	}
	
    /**
     * Exceptions from the callback are printed and swallowed so that paging continues.
     */
    private void setOnEnter(int index)
    {
        try {
            callback.onResume(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnLeave(int index)
    {
        try {
            callback.onPause(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/////////////////////////////////////////////////////////////
	// callers
	/////////////////////////////////////////////////////////////

    public void onActivityResume()
    {
        if (curPageIndex == -1) {
            // In a right-to-left locale the first resume reports page 3, otherwise page 0.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                curPageIndex = 3;
            } else {
                curPageIndex = 0;
            }
        }
        setOnEnter(curPageIndex);
    }
	
	/**
	 * If called before any resume or page selection, this reports onPause(-1).
	 */
	public void onActivityPause() {
		setOnLeave(curPageIndex);
    }
	
    public void onPageSelected(int index) {
        // Skips the leave callback when no page has been entered yet.
        if (curPageIndex != -1)
            setOnLeave(curPageIndex);

		curPageIndex = index;
        setOnEnter(curPageIndex);
	}
}
