/*
 * Holds small view helpers: a frame interval for 60 frames per second, a view-id generator, and a
 * lookup for a value in a drawable state array. On API 17 and later the platform generates view
 * ids; on older versions an atomic counter hands them out.
 */
package com.dalrira.music.common.widget.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {
	/**
	 * Long division gives 16 ms.
	 */
	public static final long FRAME_DURATION = 1000L / 60L;

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// compareAndSet fails if another thread moved the counter first, and the loop then
			// retries with the fresh value, so each caller gets a distinct id.
			for (;;) {
				final int result = sNextGeneratedId.get();
				// keep generated ids within the low 24 bits
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}

	public static boolean hasState(int[] states, int state) {
		// A null array holds no states, so it returns false.
		if (states != null) {
			for (int i : states) {
				if (i == state) {
					return true;
				}
			}
		}
		return false;
	}
}
