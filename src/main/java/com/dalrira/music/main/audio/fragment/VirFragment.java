/*
 * Builds the sound-effects panel: a virtualizer strength knob, a bass boost strength knob, and a
 * grid of seven preset reverb choices, where each change goes through ControlPanelEffect to the
 * hosting activity's audio session. createView copies the session, calling package, support flags
 * and toggle switch from AudioActivity, builds grayscale copies of the preset images, creates one
 * GridViewHolder per preset, and then applies the global on/off state. The MediaApplication
 * singleton holds the shared state: the checked flag, both knob values and the current preset
 * position, so the values persist beyond this fragment instance. When the global switch is on, the
 * preset grid shows colour images and accepts clicks, and when it is off the grid is grayed out
 * and its click listeners are removed. The knobs are enabled only when the switch is on and a
 * headset is plugged in.
 */
package com.dalrira.music.main.audio.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrira.music.R;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.main.audio.utils.GridViewHolder;
import com.dalrira.music.main.audio.utils.PictureUtis;
import com.dalrira.music.main.audio.view.widget.InterceptableLinearLayout;
import com.dalrira.music.main.audio.view.widget.Knob;
import com.dalrira.music.main.audio.view.widget.Visualizer;
import com.dalrira.music.utils.Utils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Most view and effect fields start null or false and are filled in createView, so the public
 * methods intiVirFragment and updateUIHeadset must only run after the view has been created.
 */
public class VirFragment extends BaseFragment {
    private AudioActivity mAudioActivity;
    private static final String TAG = "VirFragment";
    private final Visualizer[] mEqualizerVisualizer = new Visualizer[EQUALIZER_MAX_BANDS];
    private static final int EQUALIZER_MAX_BANDS = 32;
    /**
     * This is a snapshot taken in createView, but the listeners and effect calls below ask the
     * activity for its session again on every call.
     */
    private int mAudioSession;

    private Context mContext;

    private TextView mEnvironmentalText;

    private TextView mStrengthenText;

    private TextView mBassboostText;

    private TextView mVirtualizerText;

    private Knob mBbStrengthKnob;

    private Knob mViStrengthKnob;

    private int mEQPreset;

    private String[] mEQPresetNames;

    private int mEQPresetUserPos = 1;

    private int[] mEQPresetUserBandLevelsPrev;

    private int mPRPreset;

    private int mPRPresetPrevious = 0;

    private boolean mIsHeadsetOn = false;

    private boolean mIsTogBtnCheck;

    private boolean mEqualizerSupported;

    private boolean mBassBoostSupported;

    private boolean mPresetReverbSupported;

    private boolean mVirtualizerSupported;

    private boolean mVirtualizerIsHeadphoneOnly;

    private StringBuilder mFormatBuilder = new StringBuilder();

    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    private Resources mRes;

    /**
     * This placeholder is replaced in createView by the activity's calling package, which every
     * ControlPanelEffect call passes alongside the session id.
     */
    private String mCallingPackageName = "empty";

    private MediaApplication mMediaApplication;

    private View mView;

    /**
     * Maps a grid index from 0 to 6 to its prebuilt holder, and initGridView fills it once.
     * Lookups for the saved preset position must stay inside that range, because a missing key
     * returns null.
     */
    private Map<Integer, GridViewHolder> mGridViewHolder = new HashMap<Integer, GridViewHolder>();

    private String[] mReverbPresetNames;

    private GridView mGridView;

    private ImageView mImage;

    private TextView mText;

    private int mPRDefaultPosition = 0;

    /**
     * Index i in this array, in mVirOriginalImage and in mReverbPresetNames all refer to the same
     * preset.
     */
    private Bitmap[] mVirGrayImage;

    private int[] mVirOriginalImage;

    /** Reverb preset string ids */
    private static int mReverbPresetRSids[] = {
            com.dalrira.music.R.string.none,
            com.dalrira.music.R.string.smallroom,
            com.dalrira.music.R.string.mediumroom,
            com.dalrira.music.R.string.largeroom,
            com.dalrira.music.R.string.mediumhall,
            com.dalrira.music.R.string.largehall,
            com.dalrira.music.R.string.plate
    };

    private boolean mBVInitialValue = true;

    /**
     * This is the activity's own switch, shared here by reference.
     */
    private ToggleButton mToggleSwitch;

    private final String[] TypeName = { "none", "smallroom", "mediumroom", "largeroom", "mediumhall",
            "largehall", "plate" };

    /**
     * Fetches the application singleton early; createView fetches it again, so both paths end with
     * the same reference.
     */
    public VirFragment() {
        Log.d(TAG, "VirFragment constructor. ");
        mMediaApplication = MediaApplication.getApplication();
    }

    /**
     * The order of steps matters here: the gray bitmaps and the preset names must exist before
     * initGridView reads them, and the holders must exist before intiGridView and
     * setGridBgAndListener look them up by position.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "createView ");
        mView = inflater.inflate(R.layout.audio_fragment_vir, null);
        mEnvironmentalText = (TextView) mView.findViewById(R.id.vir_text_environmental);
        mStrengthenText = (TextView) mView.findViewById(R.id.vir_text_strengthen);
        mBassboostText = (TextView) mView.findViewById(R.id.vir_text_bassboost_strength);
        mVirtualizerText = (TextView) mView.findViewById(R.id.vir_text_virtualizer_strength);
        mBbStrengthKnob = (Knob) mView.findViewById(R.id.bBStrengthKnob);
        mViStrengthKnob = (Knob) mView.findViewById(R.id.vIStrengthKnob);
        mContext = getActivity();
        mAudioActivity = (AudioActivity) getActivity();
        // The support flags and the headset flag are copied only once, so later changes on the
        // activity reach this fragment only through the live calls such as ismIsHeadsetOn.
        mAudioSession = mAudioActivity.getmAudioSession();
        mCallingPackageName = mAudioActivity.getmCallingPackageName();
        mBassBoostSupported = mAudioActivity.ismBassBoostSupported();
        mPresetReverbSupported = mAudioActivity.ismPresetReverbSupported();
        mVirtualizerSupported = mAudioActivity.ismVirtualizerSupported();
        mIsTogBtnCheck = mAudioActivity.ismIsToggleChecked();
        mIsHeadsetOn = mAudioActivity.ismIsHeadsetOn();
        mToggleSwitch= mAudioActivity.getmToggleSwitch();
        mVirtualizerIsHeadphoneOnly = mAudioActivity.ismVirtualizerIsHeadphoneOnly();
        mMediaApplication = MediaApplication.getApplication();
        mRes = getResources();
        mGridView = (GridView) mView.findViewById(R.id.vir_environm_audio);
        // A transparent selector means the only visible selection mark is the frame drawable set
        // on each item's image.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The order must match mReverbPresetRSids, so that image i belongs to preset i; there are
        // seven entries, one for each reverb name.
        mVirOriginalImage = new int[] { R.drawable.audio_environmental_bg_none,
                R.drawable.audio_environmental_bg_stone, R.drawable.audio_environmental_bg_hall,
                R.drawable.audio_environmental_bg_theatre,
                R.drawable.audio_environmental_bg_livingroom,
                R.drawable.audio_environmental_bg_bedroom,
                R.drawable.audio_environmental_bg_metalplate
                };
        int num = mVirOriginalImage.length;
        mVirGrayImage = new Bitmap[num];
        // Builds a grayscale copy of each image, shown while the effects are switched off.
        for (int j = 0; j < mVirOriginalImage.length; j++) {
            Bitmap grayBitmap = PictureUtis.toGrayscale(mRes,
                    mVirOriginalImage[j]);
            mVirGrayImage[j] = grayBitmap;
        }

        // getIdentifier looks up a framework string by name and returns 0 if it is absent, in
        // which case the getString call below would throw Resources.NotFoundException. The result
        // is written into a static array, so every instance shares this change.
        int rid = getResources().getIdentifier("ringtone_silent", "string", "android");
        mReverbPresetRSids[0] = rid;
        // Use the system "silent" string for the first preset
        mReverbPresetNames = new String[mReverbPresetRSids.length];

        // A short counter is enough, because the loop runs over only seven entries.
        for (short i = 0; i < mReverbPresetRSids.length; i++) {
            mReverbPresetNames[i] = getString(mReverbPresetRSids[i]);
        }

        // Every preset item view is built here, before the adapter exists.
        initGridView();
        // getView ignores convertView and always returns the same prebuilt view for each position,
        // so the click state and frame state kept in the holders stay tied to their views.
        BaseAdapter mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GridViewHolder holder = mGridViewHolder.get(position);
                return holder.getmView();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mReverbPresetNames[position];
            }

            @Override
            public int getCount() {
                return mReverbPresetNames.length;
            }
        };
        mGridView.setAdapter(mAdapter);
        // Knob listeners are installed only for the effects the activity reports as supported; an
        // unsupported knob keeps its default behaviour.
        if (mVirtualizerSupported || mBassBoostSupported
                || mPresetReverbSupported) {
            Log.v(TAG, "-----mVirtualizerSupported=" + mVirtualizerSupported);
            Log.v(TAG, "-----mBassBoostSupported=" + mBassBoostSupported);
            Log.v(TAG, "-----mPresetReverbSupported=" + mPresetReverbSupported);
            if (mVirtualizerSupported) {

                // The knob maximum of 1000 matches the effect strength range, so knob values are
                // passed on without scaling.
                mViStrengthKnob.setMax(1000);
                mViStrengthKnob.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {

                    @Override
                    public void onValueChanged(Knob knob, int value, boolean fromUser) {
                        Log.v(TAG, "knob.setOnKnobChangeListener.onValueChanged" + ".value="
                                + value + "   fromUser=" + fromUser);
                        // The value is saved to the application first, so that setBvValue can
                        // later restore both the knob and the effect from it.
                        mMediaApplication.setmVirtualizerValue(value);
                        // strength range (0-1000)
                        ControlPanelEffect.setParameterInt(mContext, mCallingPackageName,
                                mAudioActivity.getmAudioSession(),
                                ControlPanelEffect.Key.virt_strength, value);
                    }

                    @Override
                    public boolean onSwitchChanged(Knob knob, boolean on) {
                        Log.v(TAG, "vIStrengthKnob.onSwitchChanged.on=" + on);
                        Log.v(TAG, "vIStrengthKnob.onSwitchChanged.mIsHeadsetOn=" + mIsHeadsetOn);
                        if (on && !mAudioActivity.ismIsHeadsetOn()) {
                            showHeadsetMsg();
                            return false;
                        }

                        return true;
                    }

                });

            }

            // The bass boost knob follows the same pattern as the virtualizer knob: a range of 0
            // to 1000, the value saved to the application and then sent to the effect, and the
            // switch blocked without a headset.
            if (mBassBoostSupported) {
                mBbStrengthKnob.setMax(1000);
                mBbStrengthKnob.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {

                    @Override
                    public void onValueChanged(Knob knob, int value, boolean fromUser) {
                        Log.d(TAG, "bass onValueChanged value "+value);
                        mMediaApplication.setmBassBoostValue(value);
                        ControlPanelEffect.setParameterInt(mContext, mCallingPackageName,
                                mAudioActivity.getmAudioSession(),
                                ControlPanelEffect.Key.bb_strength, value);
                    }

                    @Override
                    public boolean onSwitchChanged(Knob knob, boolean on) {
                        Log.v(TAG, " on=" + on + " mIsHeadsetOn=" + mIsHeadsetOn);
                        if (on && !mAudioActivity.ismIsHeadsetOn()) {
                            showHeadsetMsg();
                            return false;
                        }
                        return true;
                    }

                });
            }

            if (mPresetReverbSupported) {
                // The stored current preset is read once here, and the previous preset is set to
                // the same value.
                mPRPreset = ControlPanelEffect.getParameterInt(mContext, mCallingPackageName,
                        mAudioActivity.getmAudioSession(),
                        ControlPanelEffect.Key.pr_current_preset);
                mPRPresetPrevious = mPRPreset;

            }
        }

        // The global checked state is applied in this order: touch interception, enabled state of
        // all children, label colours, and finally grid frames and images.
        setInterception(mMediaApplication.ismIsCheck());
        ViewGroup eqcontainer = (ViewGroup) mView.findViewById(R.id.vir_fragment);
        setEnabledAllChildren(eqcontainer, mMediaApplication.ismIsCheck());
        intiTextColor();
        intiGridView();
        return mView;
    }

    /**
     * Toggle switch is changed
     *
     * @param b
     */
    public void intiVirFragment(boolean b) {
        ViewGroup eqcontainer = (ViewGroup) mView.findViewById(R.id.vir_fragment);
        setEnabledAllChildren(eqcontainer, b);
        setGridViewByTogbtn(b);
        setTextColor(b);
        updateUIHeadset(false);
        setInterception(b);
    }

    /**
     * 动态使ViewGroup的所有子控件单态
     *
     * @param viewGroup
     * @param enabled
     */
    private void setEnabledAllChildren(ViewGroup viewGroup, boolean enabled) {
        Log.v(TAG, "setEnabledAllChildren" + ".viewGroup.name=" + viewGroup.toString()
                + " enabled=" + enabled);
        int count = viewGroup.getChildCount();
        Log.v(TAG, "setEnabledAllChildren.count=" + count);
        View child;
        boolean headSetPlugged = mAudioActivity.ismIsHeadsetOn();
        for (int i = 0; i < count; i++) {
            child = viewGroup.getChildAt(i);
            if ((child instanceof LinearLayout) || (child instanceof RelativeLayout)) {
                ViewGroup childGroup = (ViewGroup) child;
                setEnabledAllChildren(childGroup, enabled);
            }
            // The non-short-circuit & on two booleans gives the same result as &&. Reaching the
            // virtualizer knob while enabling also pushes both saved strength values back to the
            // effects through setBvValue.
            if (enabled && (child == mViStrengthKnob)) {
                Log.d(TAG, "children set on for v knob. switch headset " + enabled + " "+ headSetPlugged);
                mViStrengthKnob.setEnabled(enabled & headSetPlugged);
                setBvValue();
            } else if(enabled && (child == mBbStrengthKnob)) {
                Log.d(TAG, "children set on for b knob. switch headset " + enabled + " "+ headSetPlugged);
                mBbStrengthKnob.setEnabled(enabled & headSetPlugged);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    /*
     * 功能描述:根据保存的效果参数更新UI
     */
    private void updateUI() {
        Log.v(TAG, " ----- updateUI() -----");
        boolean isEnabled = ControlPanelEffect.getParameterBoolean(mContext, mCallingPackageName,
                mAudioActivity.getmAudioSession(), ControlPanelEffect.Key.global_enabled);
        Log.v(TAG, " ----- updateUI() -----" + "isEnabled=" + isEnabled);
        mToggleSwitch.setChecked(isEnabled);

        /* 更新virtualizer的UI状态 */
        setEnabledAllChildren((ViewGroup) mView.findViewById(R.id.vir_knob), isEnabled);

        updateUIHeadset(false);
        if (mVirtualizerSupported) {
            int strength = ControlPanelEffect.getParameterInt(mContext, mCallingPackageName,
                    mAudioActivity.getmAudioSession(),
                    ControlPanelEffect.Key.virt_strength);
            // strength range (0-1000)
            mViStrengthKnob.setValue(strength);

            boolean strengthSupported = ControlPanelEffect.getParameterBoolean(mContext,
                    mCallingPackageName, mAudioActivity.getmAudioSession(),
                    ControlPanelEffect.Key.virt_strength_supported);
            if (!strengthSupported) {
                mViStrengthKnob.setVisibility(View.GONE);
            }
        }

        if (mBassBoostSupported) {
            int strength = ControlPanelEffect.getParameterInt(mContext, mCallingPackageName,
                    mAudioActivity.getmAudioSession(),
                    ControlPanelEffect.Key.bb_strength);
            mBbStrengthKnob.setValue(strength);
        }

        if (mPresetReverbSupported) {
            ControlPanelEffect.getParameterInt(mContext, mCallingPackageName,
                    mAudioActivity.getmAudioSession(),
                    ControlPanelEffect.Key.pr_current_preset);
        }
        setInterception(isEnabled);

    }

    /**
     * The container receives the inverse of the flag. While the effects are off, a click anywhere
     * on it shows the power-on prompt toast; when they are on, that listener is removed.
     */
    private void setInterception(boolean isEnabled) {
        InterceptableLinearLayout ill = (InterceptableLinearLayout) mView
                .findViewById(R.id.vir_fragment);
        ill.setInterception(!isEnabled);
        if (isEnabled)
            ill.setOnClickListener(null);
        else
            ill.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlaybackUtils.showTextToast(mContext, getString(R.string.power_on_prompt));
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUIHeadset(false);
    }

    /*
     * 功能描述:和UI耦合
     *
     * 输入参数:force 放着,当前不使用
     *
     * 输出参数:无
     *
     * 返回值: 无
     */
    public void updateUIHeadset(boolean force) {
        Log.v(TAG, " updateUIHeadset: force=" + force);
        try {
            // 更新环绕音混响的滑动Knob状态

            boolean headSetPlugged = Utils.isHeadSet(MediaApplication.getApplication()
                    .getApplicationContext());
            boolean enabled = mMediaApplication.ismIsCheck() && headSetPlugged ? true : false;
            Log.v(TAG, " updateUIHeadset: enabled=" + enabled + " mIsTogBtnCheck="
                    + mIsTogBtnCheck + " mIsHeadsetOn=" + mIsHeadsetOn
                    + " mMainActivity.ismIsHeadsetOn()=" + headSetPlugged);
            mBbStrengthKnob.setEnabled(enabled);
            mViStrengthKnob.setEnabled(enabled);
            setBvValue();
        } catch (NullPointerException e) {
            Log.w(TAG, "null pointer at updateUIHeadset. ");
            e.printStackTrace();
        }
    }

    /*
     * 功能描述:设置预设回响效果
     *
     * 输入参数:preset PR（即Preset Reverb），也就是预设回响的效果,范围是0-6
     *
     * 输出参数:无
     *
     * 返回值:无
     */
    private void presetReverbSetPreset(int preset) {
        ControlPanelEffect.setParameterInt(mContext, mCallingPackageName,
                mAudioActivity.getmAudioSession(),
                ControlPanelEffect.Key.pr_current_preset, preset);
    }

    /**
     * Shown whenever a knob refuses to switch on because no headset is present.
     */
    private void showHeadsetMsg() {
        String msg = getString(R.string.headset_plug);
        PlaybackUtils.showTextToast(mContext, msg);
    }

    /**
     * Labels are white while the effects are on and use the eq_vir_textcolor resource while they
     * are off.
     */
    private void setTextColor(boolean b) {
        if (b) {
            mEnvironmentalText.setTextColor(Color.WHITE);
            mStrengthenText.setTextColor(Color.WHITE);
            mBassboostText.setTextColor(Color.WHITE);
            mVirtualizerText.setTextColor(Color.WHITE);
        } else {
            mEnvironmentalText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
            mStrengthenText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
            mBassboostText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
            mVirtualizerText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
        }
    }

    /**
     * Sets the label colours at creation time from the application's saved checked flag.
     */
    private void intiTextColor() {
        boolean b = mMediaApplication.ismIsCheck();
        setTextColor(b);
    }

    /**
     * When switching on, the saved position first gets a transparent frame and then a green one,
     * so the final result is a green frame. It is marked as chosen and its preset is applied
     * again, because switching off had grayed it and cleared its choice flag.
     */
    private void setGridViewByTogbtn(boolean b) {
        if (b) {
            // clear the frame at the current position
            GridViewHolder holder1 = mGridViewHolder.get(mMediaApplication.getmPRCurrentPosition());
            holder1.getmImageView().setBackgroundResource(
                    R.drawable.audio_gridview_shape_transparentframe);

            // current position
            GridViewHolder holder2 = mGridViewHolder.get(mMediaApplication.getmPRCurrentPosition());
            holder2.setmIsChoice(true);
            Log.d(TAG, "set frame selected at setGridViewByTogbtn. ");
            holder2.getmImageView().setBackgroundResource(
                    R.drawable.audio_gridview_shape_greenframe);
            presetReverbSetPreset(holder2.getmPresetPosition());
        }
        setGridBgAndListener(b);
    }

    /**
     * initGridView drew a gray frame at index 0, so the default position is cleared before the
     * saved position gets its green frame and its preset is applied. The vir-initialised flag is
     * then set on the application.
     */
    private void intiGridView() {
        boolean ismIsCheck = mMediaApplication.ismIsCheck();
        if (ismIsCheck) {
            // 之前背景设置默认
            GridViewHolder holder1 = mGridViewHolder.get(mMediaApplication.getmPRDefaultPosition());
            holder1.getmImageView().setBackgroundResource(
                    R.drawable.audio_gridview_shape_transparentframe);

            // 设置保存的背景边框
            GridViewHolder holder2 = mGridViewHolder.get(mMediaApplication.getmPRCurrentPosition());
            Log.d(TAG, "set frame selected at intiGridView ");
            holder2.getmImageView().setBackgroundResource(
                    R.drawable.audio_gridview_shape_greenframe);
            holder2.setmIsChoice(true);
            int position = holder2.getmPresetPosition();
            presetReverbSetPreset(position);
        }
        setGridBgAndListener(ismIsCheck);
        mMediaApplication.setmIsVirInti(true);
    }

    /**
     * Loops over indices 0 to size-1, so it relies on the holder keys running without gaps from 0.
     * When on, it sets colour images, white text and a click listener on each item. When off, it
     * sets gray images and the muted text colour, clears the choice flag and removes the click
     * listeners.
     */
    private void setGridBgAndListener(boolean b) {

        int len = mGridViewHolder.size();
        for (int i = 0; i < len; i++) {
            final GridViewHolder holder = mGridViewHolder.get(i);
            final int newId = holder.getmId();
            if (b) {
                holder.getmImageView().setImageResource(mVirOriginalImage[i]);
                holder.getmTextView().setTextColor(Color.WHITE);
                holder.getmView().setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the item already chosen are ignored. For example, with the
                        // saved position 2 and a click on item 4, item 4 gets the green frame,
                        // item 2 becomes transparent, their choice flags swap, 4 is saved and
                        // reverb preset 4 is applied.
                        if (!holder.ismIsChoice()) {
                            Log.d(TAG, "env is selected, id " +holder.getmId());
                            // 设置新背景边框
                            Log.d(TAG, "set frame selected at onClicked. ");
                            holder.getmImageView().setBackgroundResource(
                                    R.drawable.audio_gridview_shape_greenframe);
                            // 清除老背景边框
                            GridViewHolder oldViewHolder = mGridViewHolder.get(mMediaApplication
                                    .getmPRCurrentPosition());
                            oldViewHolder.getmImageView().setBackgroundResource(

                                    R.drawable.audio_gridview_shape_transparentframe);
                            oldViewHolder.setmIsChoice(false);
                            holder.setmIsChoice(true);

                            // 保存位置
                            mMediaApplication.setmPRCurrentPosition(newId);
                            presetReverbSetPreset(holder.getmPresetPosition());
                        }
                    }
                });
            } else {
                holder.getmTextView().setTextColor(
                        getResources().getColor(R.color.eq_vir_textcolor));
                holder.getmImageView().setImageBitmap(mVirGrayImage[i]);

                // 设置默认背景边框
                if (i == mMediaApplication.getmPRCurrentPosition()) {
                    holder.getmImageView().setBackgroundResource(
                            R.drawable.audio_gridview_shape_grayframe);
                } else {
                    holder.getmImageView().setBackgroundResource(
                            R.drawable.audio_gridview_shape_transparentframe);
                }
                // The saved holder loses its choice flag, so setGridViewByTogbtn or intiGridView
                // must set it again when the effects come back on.
                GridViewHolder holder1 = mGridViewHolder.get(mMediaApplication
                        .getmPRCurrentPosition());
                holder1.setmIsChoice(false);

                holder.getmView().setOnClickListener(null);
            }
        }

    }

    /**
     * Pushes the bass and virtualizer strengths saved in the application to the effects and to the
     * knobs, so the UI and the audio match after a switch or headset change.
     */
    private void setBvValue() {
        ControlPanelEffect.setParameterInt(mContext, mCallingPackageName,
                mAudioActivity.getmAudioSession(),
                ControlPanelEffect.Key.bb_strength, mMediaApplication.getmBassBoostValue());
        mBbStrengthKnob.setValue(mMediaApplication.getmBassBoostValue());
        // strength range (0-1000)
        ControlPanelEffect.setParameterInt(mContext, mCallingPackageName,
                mAudioActivity.getmAudioSession(),
                ControlPanelEffect.Key.virt_strength, mMediaApplication.getmVirtualizerValue());
        mViStrengthKnob.setValue(mMediaApplication.getmVirtualizerValue());
    }

    /*
     * 初始化 GridView 部件参数
     */
    private void initGridView() {

        final int len = mReverbPresetNames.length;

        View view;
        for (int i = 0; i < len; i++) {

            // creat view
            view = View.inflate(mContext, R.layout.audio_item_vir_fragment, null);
            // The view id is the grid index.
            view.setId(i);

            // 设置图像
            ImageView image = (ImageView) view.findViewById(R.id.vir_gridview_img);
            // init view with the gray image
            image.setImageBitmap(mVirGrayImage[i]);
            ImageView imageBg = (ImageView) view.findViewById(R.id.vir_gridview_img_bg);
            // set defalt gray frame
            if (i == 0) {
                image.setBackgroundResource(R.drawable.audio_gridview_shape_grayframe);
            }
            // 设置文字说明
            TextView text = (TextView) view.findViewById(R.id.vir_gridview_text);
            text.setText(mReverbPresetNames[i]);

            // The id and the preset position are both the grid index, which keeps the grid
            // position, the saved position and the reverb preset number equal.
            GridViewHolder holder = new GridViewHolder(view, image, imageBg, text, i, i);
            mGridViewHolder.put(i, holder);
        }
    }

}
