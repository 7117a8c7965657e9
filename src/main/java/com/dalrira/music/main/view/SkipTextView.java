/*
 * TextView that counts down once per second, showing the number before the skip text, and at the
 * end shows just the skip text or hides itself when there is none. A Handler on the main looper
 * drives the ticks, and stopCountdown cancels the pending tick and jumps straight to the end
 * state.
 */
package com.dalrira.music.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class SkipTextView extends TextView {

    private String mSkipText;
    /**
     * Number shown on the next update; it is decremented after each display.
     */
    private int mCountdown;

    private final int MSG_UPDAT_COUNTDOWN = 1;

    public SkipTextView(Context context) {
        super(context);
        mCountdown = 0;
    }

    public SkipTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mCountdown = 0;
    }

    public SkipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCountdown = 0;
    }

    public SkipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCountdown = 0;
    }

    public void setSkipText(String text) {
        mSkipText = text;
    }

    /**
     * Example with skip text "Skip" and 3: shows "3 Skip", then "2 Skip" and "1 Skip" a second
     * apart, then "Skip". A count of 0 or less goes straight to the end state.
     */
    public void startCountdown(int countdown) {
        mCountdown = countdown;
        updateCountdown();
    }

    public void stopCountdown() {
        mHandler.removeMessages(MSG_UPDAT_COUNTDOWN);
        if (!TextUtils.isEmpty(mSkipText)) {
            setText(mSkipText);
        }
        else
        {
            setVisibility(GONE);
        }
    }

    /**
     * Bound to the main looper, so each tick's setText runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDAT_COUNTDOWN: {
                    updateCountdown();
                }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateCountdown() {
        if (mCountdown > 0) {
            if (!TextUtils.isEmpty(mSkipText)) {
                setText(mCountdown + " " + mSkipText);
            }
            else
            {
                setText(""+mCountdown);
            }

            --mCountdown;
            // Removing any queued tick first keeps only one pending, so a repeated startCountdown
            // restarts the count rather than running two timers at once.
            mHandler.removeMessages(MSG_UPDAT_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(MSG_UPDAT_COUNTDOWN, 1000);
        }
        else
        {
            if (!TextUtils.isEmpty(mSkipText)) {
                setText(mSkipText);
            }
            else
            {
                setVisibility(GONE);
            }
        }
    }
}
