/*
 * Runs a local music scan from one button whose action depends on mStatus, which moves from
 * INIT_STATUS to SCAN_STATUS to COMPLETE_STATUS. In the initial state a click starts a FileScanner
 * thread using the filter checkbox and a looping scale animation. While scanning, a click
 * interrupts the scanner and restores the initial layout; after completion, a click finishes the
 * hosting activity. The scanner reports back through scanHandler: update messages show the current
 * path and running count, and the finish message shows the total and any newly added count. The
 * count text is a plain plural string when Utils.isEN() is true, and otherwise a colored span
 * built by addString in the shared build field.
 */
package com.dalrira.music.mymusic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.widget.QkCheckBox;
import com.dalrira.music.R;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.mymusic.utils.FileScanner;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.Utils;

public class LocalScanFragment extends Fragment implements View.OnTouchListener{
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Built in onCreateView: height scales from 0 to full while width stays full, restarting every
     * 1200 ms until cancelled by a cancel click or the finish message.
     */
    ScaleAnimation animation;
    private Button mScanActionBotton;
    private View mScanFilterView;

    private TextView mScanNumTextView, mScanPathView;

    ImageView mScanAnimationView,mScanSuccessView;

    /**
     * Shared builder reused by every addString call; in the non-English path it is the text handed
     * to mScanNumTextView.
     */
    SpannableStringBuilder build;

    /**
     * Both colors are read in onCreate, so addString callers can rely on them once the view
     * exists.
     */
    private int hightColor;
    private int normalColor;

    private QkCheckBox mCheckBox;
    View fragView;

    public static final int INIT_STATUS = 0x10;
    public static final int SCAN_STATUS = 0x11;
    public static final int COMPLETE_STATUS = 0x12;

    /**
     * Set to SCAN_STATUS on start, COMPLETE_STATUS on the finish message, and back to INIT_STATUS
     * on cancel or when leaving after completion.
     */
    private int mStatus = INIT_STATUS;

    /**
     * Null until the first start; the cancel branch and scanHandler call it, so both rely on a
     * scan having started.
     */
    private FileScanner mScanThread;

    public void onCreate(Bundle savedInstanceState) {
        hightColor = getResources().getColor(R.color.titlebar_icon_seltext_color);
        normalColor = getResources().getColor(R.color.mmmusic_base_os_text_color);
        // The base class gets null instead of savedInstanceState, so it restores no saved state.
        super.onCreate(null);
    }

    /**
     * Restarts build from the scan_have_scanned prefix when build is null or init is true, then
     * appends _str and colors only the new text. For example, with a 5-char prefix and an appended
     * 8-char count, the span covers 5 to 13. A null _str adds an empty span at the end.
     * EXCLUSIVE_INCLUSIVE lets a span grow over text appended at its end, and later calls lay
     * their own span over that text.
     */
    private SpannableStringBuilder addString(String _str, int a_color, boolean init){
        if (build == null || init){
            String str = getResources().getString(R.string.scan_have_scanned);
            build = new SpannableStringBuilder(str);
        }

        int len = build.length();
        if (_str != null) {
            build.append(_str);
        }
        build.setSpan(new ForegroundColorSpan(a_color), len, build.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return build;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.mmmusic_local_scan_layout, container, false);

        mScanPathView = (TextView) fragView.findViewById(R.id.scan_path);
        mScanNumTextView = (TextView) fragView.findViewById(R.id.scan_have_scanned);
        mScanActionBotton = (Button) fragView.findViewById(R.id.scan_button);
        mScanAnimationView = (ImageView) fragView.findViewById(R.id.scan_progress);
        mScanSuccessView = (ImageView) fragView.findViewById(R.id.scan_success);
        mCheckBox = (QkCheckBox) fragView.findViewById(R.id.checkBox1);
        mScanFilterView = fragView.findViewById(R.id.scan_filter);
        if (Utils.isEN()){
            // Count 0 picks the zero form, so the text is ready, though hidden, before any scan.
            String formatString = getResources().getQuantityString(R.plurals.scan_have_scanned1, 0, 0);
            mScanNumTextView.setText(formatString);
        } else {
            String formatString  = getResources().getQuantityString(R.plurals.Nsongs, 0, 0);
            addString(formatString,hightColor, true);
            mScanNumTextView.setText(build);
        }

        // Initial layout shows only the start button and the filter area; onClick's cancel branch
        // restores this same set.
        mScanPathView.setVisibility(View.INVISIBLE);
        mScanNumTextView.setVisibility(View.INVISIBLE);
        mScanActionBotton.setVisibility(View.VISIBLE);
        mScanActionBotton.setText(R.string.scan_start_to_scan);
        mScanFilterView.setVisibility(View.VISIBLE);
        mScanSuccessView.setVisibility(View.GONE);
        mScanAnimationView.setVisibility(View.GONE);
        // Constructor arguments are fromX, toX, fromY, toY: only the vertical scale changes.
        animation = new ScaleAnimation(1f, 1f, 0.0f, 1f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);

        mScanActionBotton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                Context ApplicationContext = fragView.getContext().getApplicationContext();
                // The permission check runs before the state test, so without permission no click
                // changes any state.
                if (!LocalUtil.checkPermission(ApplicationContext)) {
                    ToastUtil.toast(ApplicationContext, ApplicationContext.getString(R.string.scanNopermission),
                            Toast.LENGTH_SHORT);
                    Log.d(TAG, "need READ_EXTERNAL_STORAGE permission when scan music which doesn't granted");
                } else if (mStatus == INIT_STATUS) {
                    // not scanning yet, start the scan.
                    mScanActionBotton.setText(R.string.scan_cancel_to_scan);
                    mScanNumTextView.setVisibility(View.VISIBLE);
                    mScanPathView.setVisibility(View.VISIBLE);
                    mScanAnimationView.setVisibility(View.VISIBLE);
                    mScanAnimationView.startAnimation(animation);
                    mScanFilterView.setVisibility(View.GONE);
                    mStatus = SCAN_STATUS;
                    // A new scanner is made on each start. The filter is read from the checkbox at
                    // that moment, so later checkbox changes do not affect a running scan.
                    mScanThread = new FileScanner(getActivity(), scanHandler);
                    mScanThread.setFilter(mCheckBox.isChecked());
                    mScanThread.start();
                } else if (mStatus == SCAN_STATUS) {
                    // already begin to scan, just cancel.
                    mScanThread.interrupt(true);
                    mScanThread.interrupt();
                    // Stopping the animation and hiding its view keeps the progress strip from
                    // running after a cancel.
                    animation.cancel();

                    mScanFilterView.setVisibility(View.VISIBLE);
                    mScanPathView.setVisibility(View.INVISIBLE);
                    mScanNumTextView.setVisibility(View.INVISIBLE);
                    mScanActionBotton.setVisibility(View.VISIBLE);
                    mScanActionBotton.setText(R.string.scan_start_to_scan);
                    mScanSuccessView.setVisibility(View.GONE);
                    mScanAnimationView.setVisibility(View.GONE);

                    // mStatus default
                    mStatus = INIT_STATUS;

                } else if (mStatus == COMPLETE_STATUS) {
                    // After completion the button leaves the screen with a slide-out transition,
                    // and the status resets to INIT_STATUS.
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.mmmusic_slide_out_to_right);
                    mStatus = INIT_STATUS;
                }
            }
        });

        return fragView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed.
        return false;
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there while the scanner posts from its own thread.
     */
    private Handler scanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A null activity means the fragment is detached and its views should not be touched,
            // so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // a file is being scanned
                case FileScanner.MSG_SCAN_UPDATE:
                    // Later queued updates are discarded. The count below is read live from the
                    // scanner, so it stays current even when skipped paths are never shown.
                    if (hasMessages(FileScanner.MSG_SCAN_UPDATE)) {
                        removeMessages(FileScanner.MSG_SCAN_UPDATE);
                    }
                    String path = (String) msg.obj;
                    if (!TextUtils.isEmpty(path)) {
                        mScanPathView.setText(path);
                    }

                    // Example: with 12 files scanned, the plural resource is asked for quantity 12
                    // with argument 12.
                    if (Utils.isEN()) {
                        String formatString = getResources().getQuantityString(R.plurals.scan_have_scanned1,
                                mScanThread.getScannedCount(), mScanThread.getScannedCount());
                        mScanNumTextView.setText(formatString);
                    }else {
                        String formatString  = getResources().getQuantityString(R.plurals.Nsongs , mScanThread.getScannedCount(), mScanThread.getScannedCount());
                        // init true rebuilds from the prefix each time, so the span text is
                        // replaced rather than growing with each update.
                        addString(formatString,hightColor ,true);
                        mScanNumTextView.setText(build);
                    }
                    mScanNumTextView.setSelected(true);
                    break;
                // the scan is complete
                case FileScanner.MSG_SCAN_FINISH:
                    // The null check guards against a finish message arriving when the animation
                    // was never created.
                    if (animation != null) {
                        animation.cancel();
                    }
                    // COMPLETE_STATUS makes the next button click close the activity instead of
                    // starting a scan.
                    mStatus = COMPLETE_STATUS;

                    mScanAnimationView.setVisibility(View.VISIBLE);
                    mScanSuccessView.setVisibility(View.VISIBLE);
                    mScanActionBotton.setText(R.string.scan_back_to_local);
                    mScanNumTextView.setVisibility(View.VISIBLE);
                    mScanFilterView.setVisibility(View.VISIBLE);
                    mScanPathView.setVisibility(View.INVISIBLE);
                    if (Utils.isEN()){
                        Log.d(TAG,"inspector language is english. ");
                        String formatString = getResources().getQuantityString(R.plurals.scan_have_scanned1,
                                mScanThread.getScannedCount(), mScanThread.getScannedCount());
                        // The new-count suffix is added only when positive. For example, 20
                        // scanned and 3 new gives the 20-file text followed by the 3-new text;
                        // with 0 new, only the total is shown.
                        if (mScanThread.getNewCount() > 0) {
                            String newAdd = getResources().getQuantityString(R.plurals.scan_have_scanned_new1,
                                    mScanThread.getNewCount(), mScanThread.getNewCount());
                            formatString += newAdd;
                        }
                        mScanNumTextView.setText(formatString);
                    }else {
                        String formatString  =  getResources().getQuantityString(R.plurals.Nsongs , mScanThread.getScannedCount(), mScanThread.getScannedCount());
                        // The total is rebuilt highlighted. When there are new songs, the "new"
                        // label is appended in the normal color and the new count in the highlight
                        // color, all in the same build.
                        addString(formatString,hightColor ,true);
                        mScanNumTextView.setText(build);
                        if (mScanThread.getNewCount() > 0) {
                            formatString = getResources().getString(R.string.scan_have_scanned_new);
                            addString(formatString,normalColor,false);
                            formatString = getResources().getQuantityString(R.plurals.Nsongs , mScanThread.getNewCount(),mScanThread.getNewCount());
                            addString(formatString,hightColor,false);
                            mScanNumTextView.setText(build);

                        }
                    }
                    mScanNumTextView.setSelected(true);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns one of the three status constants, for callers deciding how to treat back
     * navigation.
     */
    public int getCurrentStatus() {
        return mStatus;
    }

    /**
     * Back acts exactly like the button in the current state: start, cancel, or leave. The null
     * check covers calls made before onCreateView has run.
     */
    public void onBackKey() {
        if (mScanActionBotton != null) {
            mScanActionBotton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    interface updatascan {
        void updata();
    }
    
}
