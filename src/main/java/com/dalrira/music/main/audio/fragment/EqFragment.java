/*
 * Builds and runs the graphic-equalizer screen: a horizontal strip of preset tiles plus one
 * vertical slider per frequency band, both backed by the effect parameters that ControlPanelEffect
 * keeps per calling package and audio session. createView reads the preset names, fills the strip
 * and creates the band sliders. It then restores the selection and enabled state from
 * MediaApplication, which holds the global on/off flag and the selected strip index. Choosing a
 * tile sends its preset to the engine and refreshes every slider from the engine's band levels;
 * touching a slider while a factory preset is selected first moves the strip to the user tile.
 * Each display refresh also saves the shown levels to SharedPreferences as the user curve, which
 * the slider-touch path reads back.
 */
package com.dalrira.music.main.audio.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrira.music.R;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.main.audio.utils.ScrollViewHolder;
import com.dalrira.music.main.audio.view.widget.InterceptableLinearLayout;
import com.dalrira.music.main.audio.view.widget.Visualizer;
import com.dalrira.music.utils.LogHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A fragment whose host must be an AudioActivity, since createView casts the activity to one and
 * asks it for the audio session, calling package, toggle and equalizer support.
 */
public class EqFragment extends BaseFragment {

    private static final String TAG = LogHelper.__FILE__();
    private ToggleButton mToggleSwitch;
    private ViewGroup mEqcontainer;
    /**
     * Host activity cast in createView; every ControlPanelEffect call takes its session id from
     * here.
     */
    private AudioActivity mAudioctivity;
    private String mCallingPackageName = "empty";
    private int mAudioSession;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mScrollLinear;
    private TextView mAdudioEffectName;
    private TextView mMaxLevelText;
    private TextView mCenterLevelText;
    private TextView mMinLevelText;

    private Context mContext;
    private boolean mIsTogButCheck;
    /**
     * Preferences file "com.dalrira.music" with one editor kept for the fragment's life; band
     * levels are written per band index and committed with apply().
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /** Visualizers for equalize levels. */
    private final Visualizer[] mEqualizerVisualizer = new Visualizer[EQUALIZER_MAX_BANDS];

    //Bands of equalizer.
    private static final int EQUALIZER_MAX_BANDS = 32;

    /* State variables */
    private boolean mIsHeadsetOn = false;

    /* Equalizer sub-view handler */
    private int mNumberEqualizerBands;
    /**
     * Lowest band level reported by the engine; slider progress starts at zero, so level = this +
     * progress and progress = level - this.
     */
    private int mEqualizerMinBandLevel;

    /* User and factory presets definitions */
    private int mEQPresetUserPos = 1;

    /**
     * Reusable buffer and formatter behind format(); the builder is cleared before each use so
     * results do not pile up.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    /* Table for mapping EQ preset names */
    private String[] mEQPresetNames;
    private int[] mEQPresetImages;
    private int mEQPresetUserBandLevelsPrev[];
    private int mPRPresetPrevious;
    // mEQPreset is the selection of preset to be sent to the engine.
    private int mEQPreset;
    // mPRPreset is the preset selection to be sent to the Preset Reverb.
    private int mPRPreset;

    /*The Audio resource id  of the different  scrollview background images*/
    private int []mBackgroundImgIds;

    private boolean mIntiOrMorePreset;

    private boolean mBassBoostSupported;
    private boolean mVirtualizerSupported;
    private boolean mVirtualizerIsHeadphoneOnly;
    private boolean mPresetReverbSupported;
    private boolean mEqualizerSupported;
    /**
     * Band frequency labels collected while the sliders are created, so setTextColorByBtn can
     * recolor them together with the fixed labels.
     */
    private List<TextView> mTextColorList = new ArrayList<TextView>();

    private int mScrollDefaultPosition = 1;
    private int mScrollCurrentPosition = 1;
    /**
     * Maps each strip index (0 up to preset count + 1) to its tile holder; initEqPresetView fills
     * the keys contiguously from 0, which intiScrollBgAndLinsByBtn relies on when it walks 0 to
     * size - 1.
     */
    private Map<Integer, ScrollViewHolder> mViewHolder = new HashMap<>();
    private MediaApplication mMediaApplication;
    private View mView;

    private static final int[] mReverbPresetRSids = {
            R.string.none,
            R.string.smallroom,
            R.string.mediumroom,
            R.string.largeroom,
            R.string.mediumhall,
            R.string.largehall,
            R.string.plate
    };

    private final String [] TypeName = new String[]{"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock", "Electronic"};
    private String[] mReverbPresetNames;

    /**
     * Caches the application object, which holds the on/off flag and the selected strip index read
     * throughout this fragment.
     */
    public EqFragment() {
        super();
        Log.d(TAG, "EqFragment constructor. ");
        mMediaApplication = MediaApplication.getApplication();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup view,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG," createView()启动");
        mAudioctivity = (AudioActivity) getActivity();
        prefs = mAudioctivity.getSharedPreferences("com.dalrira.music", Context.MODE_PRIVATE);
        editor = prefs.edit();
        mCallingPackageName = mAudioctivity.getmCallingPackageName();
        mAudioSession = mAudioctivity.getmAudioSession();
        mToggleSwitch = mAudioctivity.getmToggleSwitch();
        mIsTogButCheck = mAudioctivity.ismIsToggleChecked();
        mEqualizerSupported = mAudioctivity.ismEqualizerSupported();
        Log.v(TAG, mCallingPackageName + " (" + mAudioSession + ")");
        // Inflated with a null parent, so the view is not attached here; createView hands it back
        // to the caller.
        mView = inflater.inflate(R.layout.audio_fragment_eq, null);
        mScrollLinear = (LinearLayout) mView.findViewById(R.id.eq_horizonl_linear);
        mAdudioEffectName = (TextView)mView.findViewById(R.id.eq_Indicator);
        mMaxLevelText = (TextView)mView.findViewById(R.id.maxLevelText);
        mCenterLevelText = (TextView)mView.findViewById(R.id.centerLevelText);
        mMinLevelText = (TextView)mView.findViewById(R.id.minLevelText);
        mEqcontainer = (ViewGroup)mView.findViewById(R.id.contentSoundEffects);
        ViewGroup mContentSoundEffect = (ViewGroup)mView.findViewById(R.id.contentSoundEffects);
        mHorizontalScrollView = (HorizontalScrollView)mView. findViewById(R.id.eq_horizonlscroll);
        mContext = getActivity();

        // Count of factory presets from the engine; the name table gets two extra slots after
        // them.
        int numPresets =
                ControlPanelEffect.getParameterInt(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),
                        ControlPanelEffect.Key.eq_num_presets);

        Log.d(TAG," numPresets="+numPresets);

        // Table layout: factory presets at 0..n-1, the extreme preset at n, the user preset at
        // n+1; with n = 10 the table has 12 entries and the user preset sits at 11.
        mEQPresetNames = new String[numPresets + 2];
        mEQPresetImages = new int[numPresets + 2];


        // Engine names are replaced by localized strings when they match a known English name,
        // otherwise kept as given.
        for (short i = 0; i < numPresets; i++) {
            String eq_preset_name = ControlPanelEffect.getParameterString(mContext,
                    mCallingPackageName,
                    mAudioctivity.getmAudioSession(),
                    ControlPanelEffect.Key.eq_preset_name, i);

            mEQPresetNames[i] = localizePresetName(eq_preset_name);
        }
        mEQPresetNames[numPresets] = getString(R.string.ci_extreme);
        mEQPresetNames[numPresets + 1] = getString(R.string.user);
        // Kept so later code can tell when the user preset is active and the band seek bars may be
        // shown.
        mEQPresetUserPos = numPresets + 1;
        // The background table must exist before the strip is built, because tile coloring indexes
        // into it.
        initBackGroundImage();
        initEqPresetView();

        Log.v(TAG, "-----mEqualizerSupported="+mEqualizerSupported);
        Log.v(TAG, "-----mEqualizerSupported="+mEqualizerSupported);
        // initialize check details.
        if (mAudioctivity.ismEqualizerSupported()) {
            // equalizer UI
            mEQPreset =
                    ControlPanelEffect.getParameterInt(mContext,
                            mCallingPackageName,
                            mAudioctivity.getmAudioSession(),
                            ControlPanelEffect.Key.eq_current_preset);
            Log.v(TAG,"初始值 mEQPreset="+mEQPreset);
            // A stored preset outside the table (for example 12 when the table has 12 entries)
            // falls back to the first factory preset.
            if(mEQPreset >= mEQPresetNames.length){
                mEQPreset = 0;
            }

            equalizerBandsInit((LinearLayout)mView.findViewById(R.id.eqcontainer));
        } else {
            mContentSoundEffect.setVisibility(View.GONE);
        }
        // Order matters: intiState selects the stored tile and sets its preset, and only
        // afterwards does setEnabledAllChildren decide seek bar visibility from mEQPreset.
        setInterception(mMediaApplication.ismIsCheck());
        intiState();
        intiTextColor();
        setEnabledAllChildren(mEqcontainer, mMediaApplication.ismIsCheck());

        return mView;
    }

    /**
     * Applies a new on/off state in sequence: enables or disables the controls, recolors the text,
     * restyles and re-selects the strip, then sets touch interception on the container.
     */
    public void intiEqFragment(boolean isCheck){
        setEnabledAllChildren(mEqcontainer,isCheck);
        setTextColorByBtn(isCheck);
        intiStateByTogbtn(isCheck);
        setInterception(isCheck);
    }

    /**
     * Maps the engine's English preset names to string resources; a name with no match, such as
     * one outside the ten known ones, is returned unchanged.
     */
    private final String localizePresetName(String name) {
        String [] TypeName = new String[]{"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
        int [] TypeNameResId = new int[]{R.string.normal, R.string.classical, R.string.dance, R.string.flat, R.string.folk, R.string.heavy_metal, R.string.hip_hop, R.string.jazz, R.string.pop, R.string.rock};
        // The names are distinct, so scanning from the end finds the same match as scanning from
        // the start; a null name matches nothing and is returned as null.
        for (int i = TypeName.length - 1; i >= 0; i--) {
            if (TypeName[i].equals(name)) {
                name = getString(TypeNameResId[i]);
                break;
            }
        }
        return name;
    }
    /**
     * Recursively sets the enabled state of every descendant reached through linear and relative
     * layouts.
     */
    private void setEnabledAllChildren(ViewGroup viewGroup, boolean enabled) {
        Log.v(TAG, "setEnabledAllChildren.viewGroup.name=" + viewGroup.toString() + " enabled="+enabled);
        int count = viewGroup.getChildCount();
        Log.v(TAG, "setEnabledAllChildren.count=" + count);
        View eq = mView.findViewById(R.id.eqcontainer);
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            // Only LinearLayout and RelativeLayout children are descended into; other view groups
            // are enabled or disabled as a whole.
            if (view instanceof LinearLayout || view instanceof RelativeLayout) {
                setEnabledAllChildren((ViewGroup) view, enabled);
            }
            // When enabling, the band container also has its seek bars shown only if the current
            // preset is the user preset.
            if (enabled && view == eq) {
                showSeekBar(mEQPreset == mEQPresetUserPos);
                view.setEnabled(true);
            } else {
                view.setEnabled(enabled);
            }

        }
    }

    /**********************************************************
     **
     ** Equalizer library methods
     **
     **********************************************************/

    private void equalizerBandsInit(LinearLayout eqcontainer) {


        // Reads the band count, center frequencies and level range for this session; the slider
        // array holds at most 32 bands, so the engine is expected to report no more.
        mNumberEqualizerBands =
                ControlPanelEffect.getParameterInt(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),
                        ControlPanelEffect.Key.eq_num_bands);

        mEQPresetUserBandLevelsPrev =
                ControlPanelEffect.getParameterIntArray(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),
                        ControlPanelEffect.Key.eq_preset_user_band_level);


        int[] mEqualizerFreq =
                ControlPanelEffect.getParameterIntArray(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),
                        ControlPanelEffect.Key.eq_center_freq);

        int[] mEqualizerBandLevelRange =
                ControlPanelEffect.getParameterIntArray(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),
                        ControlPanelEffect.Key.eq_level_range);

        // The range comes as {min, max}; e.g. {-1500, 1500} gives each slider a max of 3000, and
        // progress 2000 maps back to level 500.
        mEqualizerMinBandLevel = mEqualizerBandLevelRange[0];
        int mEqualizerMaxBandLevel = mEqualizerBandLevelRange[1];

        // One listener shared by all band sliders; each callback finds its band by comparing the
        // visualizer against mEqualizerVisualizer.
        Visualizer.OnSeekBarChangeListener mEqualizerSeekBarListener =
                new Visualizer.OnSeekBarChangeListener() {

            // This is called when a band's SeekBar moves
            public void onProgressChanged(Visualizer v,
                    int progress, boolean fromUser) {
                // In this callback only user moves are sent to the engine; the setProgress calls
                // made by equalizerUpdateDisplay arrive with fromUser false, so a refresh does not
                // echo levels back.
                for (short i = 0; i < mNumberEqualizerBands; i++) {
                    if (mEqualizerVisualizer[i] == v) {
                        short level = (short)(mEqualizerMinBandLevel + progress);
                        if (fromUser) {
                            equalizerBandUpdate(i, level);
                        }
                        break;
                    }
                }

            }

            public void onStartTrackingTouch(Visualizer v) {
                // we're starting to track touch
                Log.v(TAG, " onStartTrackingTouch: v.getId()="+v.getId());
                // Touching a slider while a tile other than the user tile (index 0) is selected
                // moves the selection to the user tile before the drag changes anything.
                if (mMediaApplication.getmScrollCurrentPosition() != 0) {
                    View view = mScrollLinear.getChildAt(mMediaApplication.getmScrollCurrentPosition());
                    int i = view.getLeft();
                    Log.v(TAG, " returnFirst(): scrollX="+i + " view.getLeft()="+view.getLeft() + " view.getWidth()="+view.getWidth());
                    ScrollViewHolder oldScrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                    oldScrollViewHolder.setmIsChoice(false);
                    oldScrollViewHolder.getmImageView().setVisibility(View.INVISIBLE);
                    mMediaApplication.setmScrollCurrentPosition(0);
                    ScrollViewHolder newScrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                    newScrollViewHolder.setmIsChoice(true);
                    newScrollViewHolder.getmImageView().setVisibility(View.VISIBLE);
                    // Each band gets the level saved under "eq_preset_user_band_level" plus its
                    // index (0 if never saved), copied to "eq_band_level" plus the index and sent
                    // to the engine.
                    for(short j=0; j<mNumberEqualizerBands; j++ ){
                        int iPref = prefs.getInt("eq_preset_user_band_level"+j, 0);
                            editor.putInt("eq_band_level"+j, iPref);
                            equalizerBandUpdate(j, iPref);
                    }
                    editor.apply();
                    // Marks the user preset active; the refresh this triggers also rewrites the
                    // saved user levels from the engine.
                    equalizerSetPreset(mEQPresetUserPos);
                    // The target is the negated left edge of the old tile, never above zero, and
                    // the scroll view clamps it to the start of the strip, where the user tile
                    // sits.
                    mHorizontalScrollView.smoothScrollTo(-i,0);
                    mAdudioEffectName.setText(newScrollViewHolder.getmTextView().getText().toString());
                }
            }

            // We've dropped the handle
            public void onStopTrackingTouch(Visualizer v) {
                Log.v(TAG, " onStopTrackingTouch: v.getId()="+v.getId());
                SeekBar mTempSeekBar = v.getmSB();
                // The released position is applied only while the user tile is selected; e.g.
                // progress 1800 with min -1500 sends 300 for that band.
                if (mMediaApplication.getmScrollCurrentPosition() == 0) {
                    short i;
                    for (i = 0; i < mNumberEqualizerBands; i++) {
                        if (mEqualizerVisualizer[i] == v) {
                            break;
                        }
                    }
                    // set Progress
                    int barprogress = mTempSeekBar.getProgress() + mEqualizerMinBandLevel;
                    Log.d(TAG, "band barprogress " + i + " " + barprogress);
                    editor.apply();
                    equalizerBandUpdate(i, barprogress);
                }
                // Runs in every case, so the sliders snap to the engine's levels and those levels
                // are saved as user levels.
                equalizerUpdateDisplay();
            }

        };

        // Each slider gets the screen width divided by bands + 1.5; 1080 px with 5 bands gives
        // 1080 / 6.5, truncated to 166 px.
        WindowManager wm = getActivity().getWindowManager();
        Display mDisplay=wm.getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);
        int width =  (int)(mDisplayMetrics.widthPixels / (mNumberEqualizerBands + 1.5f));
        LayoutParams lp =
            new LayoutParams(width, LayoutParams.MATCH_PARENT);

        for (int i = 0; i < mNumberEqualizerBands; i++) {
            // Dividing by 1000 gives the whole number shown; values of 1000 or more are divided
            // again and get a "k" suffix, so 14000000 becomes 14000 and then "14k", while 3600000
            // becomes 3.6, which %.0f prints as "4k".
            int mCenterFreq = mEqualizerFreq[i] / 1000;
            String mFreqUnit = "";
            float mTextNum = mCenterFreq;
            if (mCenterFreq >= 1000) {
                mFreqUnit = "k";
                mTextNum = mTextNum / 1000;
            }
            Visualizer vl = new Visualizer(mContext);
            TextView mEQBandTextView = (TextView)vl.findViewById(R.id.EQBandTextView);
            mTextColorList.add(mEQBandTextView);
            vl.setText(format("%.0f", mTextNum) + mFreqUnit);
            vl.setMax(mEqualizerMaxBandLevel - mEqualizerMinBandLevel);
            vl.setOnSeekBarChangeListener(mEqualizerSeekBarListener);
            eqcontainer.addView(vl, lp);
            mEqualizerVisualizer[i] = vl;
        }
        Log.v(TAG, "mEqualizerVisualizer: " + mEqualizerVisualizer.length);
        // The scale labels are fixed strings and are not derived from the reported level range.
        mMaxLevelText.setText("+15 dB");
        mCenterLevelText.setText("0 dB");
            mMinLevelText.setText("-15 dB");
        // Initial sync of every slider to the engine's current band levels.
        equalizerUpdateDisplay();
    }

    /**
     * Formats into the shared builder using the default locale; clearing the builder first keeps
     * each result separate, and toString returns a new String that later calls do not alter.
     */
    private String format(String s, Object ... args) {
        mFormatBuilder.setLength(0);
        mFormatter.format(s, args);
        return mFormatBuilder.toString();
    }

    /**
     * Shows or hides the seek bar on each created band visualizer; with no equalizer the band
     * count is zero and nothing changes.
     */
    private void showSeekBar(boolean bShow) {
        Log.v(TAG, "showSeekBar.show=" + bShow);

        for(int i=0; i<mNumberEqualizerBands; i++) {
            mEqualizerVisualizer[i].setShowSeekBar(bShow);
        }
    }

    /**
     * Reads the current level of every band from the engine and moves each slider to level minus
     * the minimum (level 300 with min -1500 gives progress 1800). It also stores each level in
     * preferences under the user-level key plus band index, so the curve on screen becomes the
     * saved user curve.
     */
    private void equalizerUpdateDisplay() {
        int[] mEQPresetUserBandLevels =
                ControlPanelEffect.getParameterIntArray(mContext,
                        mCallingPackageName,
                        mAudioctivity.getmAudioSession(),

                    ControlPanelEffect.Key.eq_band_level);

        for (short i = 0; i < mNumberEqualizerBands; i++) {
            int progress = mEQPresetUserBandLevels[i] - mEqualizerMinBandLevel;
            final int u = mEQPresetUserBandLevels[i];
            mEqualizerVisualizer[i].setProgress(progress);
            Log.d(TAG, "save preset level to user "+ u);
            editor.putInt(ControlPanelEffect.Key.eq_preset_user_band_level.toString()+i, u);
        }
        editor.apply();
    }

    /**
     * Sends one band's level to the engine; band is the slider index.
     */
    private void equalizerBandUpdate(int band, int level) {
        ControlPanelEffect.setParameterInt(mContext,mCallingPackageName,mAudioctivity.getmAudioSession(),ControlPanelEffect.Key.eq_band_level,level,band);
    }

    /**
     * Records the preset locally, where setEnabledAllChildren reads it, sends it to the engine,
     * then refreshes the sliders to the levels that preset produces.
     */
    private void equalizerSetPreset(int preset) {
        mEQPreset = preset;
        ControlPanelEffect.setParameterInt(mContext,
                mCallingPackageName,
                mAudioctivity.getmAudioSession(),
                ControlPanelEffect.Key.eq_current_preset,
                preset);
        Log.d(TAG, "equalizerSetPreset updateDisplay. ");
        equalizerUpdateDisplay();
    }

    /**
     * Passes the inverse of the enabled flag to the container. When the effect is off, a click on
     * it shows the power-on prompt toast; when on, that click listener is removed.
     */
    private void setInterception(boolean isEnabled) {
        InterceptableLinearLayout ill = (InterceptableLinearLayout)mView.findViewById(R.id.contentSoundEffects);
        ill.setInterception(!isEnabled);
        if (isEnabled) {
            ill.setOnClickListener(null);
        } else {
            ill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackUtils.showTextToast(mContext, getString(R.string.power_on_prompt));
                }
            });
        }
    }

    /**
     * Re-syncs the screen with the engine's global enabled flag: toggle state, enabling of
     * children, slider levels (only when the equalizer is supported, since no sliders exist
     * otherwise) and interception.
     */
    private void updateUI() {
        boolean isEnabled = ControlPanelEffect.getParameterBoolean(mContext,
                mCallingPackageName,
                mAudioctivity.getmAudioSession(),
                ControlPanelEffect.Key.global_enabled);
        mToggleSwitch.setChecked(isEnabled);
        setEnabledAllChildren((ViewGroup)mView.findViewById(R.id.contentSoundEffects), isEnabled);
        if (mEqualizerSupported) {
            equalizerUpdateDisplay();
        }
        setInterception(isEnabled);
    }


    /**
     * Six tile colors; tiles cycle through them by index modulo 6, so tile 7 uses the second one.
     */
    private void initBackGroundImage() {
        mBackgroundImgIds = new int[]{
            R.drawable.audio_eqpreset_bg_blue_violet,
            R.drawable.audio_eqpreset_bg_green,
            R.drawable.audio_eqpreset_bg_orange,
            R.drawable.audio_eqpreset_bg_red,
            R.drawable.audio_eqpreset_bg_blue,
            R.drawable.audio_eqpreset_bg_yellow
        };
    }

        /**
         * Builds one tile per preset name in strip order: tile 0 shows the last name (the user
         * preset) and maps to preset position length - 1, while tile k maps to preset k - 1. With
         * 12 names, tile 1 is preset 0 and tile 11 is the extreme preset at 10. Every tile starts
         * with the inactive background; intiScrollBgAndLinsByBtn colors them later.
         */
        private void initEqPresetView(){
            View view;
            ImageView imageView;
            TextView textView;
            ScrollViewHolder scrollViewHolder;
            for(int i =0 ;i<mEQPresetNames.length;i++){
                view = View.inflate(mContext, R.layout.audio_item_scroll, null);
                // The view id equals the strip index.
                view.setId(i);
                imageView = (ImageView)view.findViewById(R.id.main_scroll_image);
                textView = (TextView) view.findViewById(R.id.main_scroll_text);
                textView.setBackgroundResource(R.drawable.audio_eqpreset_notoperate);
                if (i == 0) {
                    final int len = mEQPresetNames.length;
                    Log.d(TAG, " mEQPresetNames.length="+len);
                    textView.setText(mEQPresetNames[len-1]);
                    scrollViewHolder = new ScrollViewHolder(view, imageView, textView, i, len-1);
                } else {
                    textView.setText(mEQPresetNames[i - 1]);
                    scrollViewHolder = new ScrollViewHolder(view, imageView, textView, i, i - 1);
                }

                Log.d(TAG, "mScrollLinear addView "+i);
                mScrollLinear.addView(view);
                mViewHolder.put(i, scrollViewHolder);
            }
        }

        /**
         * Applies a new on/off state once the view is laid out. When switched on it highlights the
         * stored tile, scrolls so the tile sits one tile width from the left edge (left 400, width
         * 200 scrolls to 200), shows its name and sends its preset. In both cases all tiles then
         * get their colors and click handling.
         */
        public void intiStateByTogbtn (boolean isCheck) {
            if(isCheck){
                ScrollViewHolder scrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                final int id = scrollViewHolder.getmId();
                scrollViewHolder.getmTextView().setBackgroundResource(mBackgroundImgIds[id%6]);
                scrollViewHolder.getmImageView().setVisibility(View.VISIBLE);
                scrollViewHolder.setmIsChoice(true);
                View view = mScrollLinear.getChildAt(mMediaApplication.getmScrollCurrentPosition());
                final int i = view.getLeft();
                int width = view.getWidth();
                mHorizontalScrollView.smoothScrollTo(i - width,0);
                mAdudioEffectName.setText(scrollViewHolder.getmTextView().getText().toString());
                equalizerSetPreset(scrollViewHolder.getmPresetPosition());
            }
            intiScrollBgAndLinsByBtn(isCheck);
        }
        /**
         * Colors every tile, with tile 0 getting the custom background that replaces the modulo
         * color the callers gave it. When on, it attaches a click handler to each tile; when off,
         * it removes the handlers, greys every tile and hides its check mark.
         */
        private void intiScrollBgAndLinsByBtn (boolean isCheck) {
            final int len = mViewHolder.size();
                    for(int i=0; i<len; i++){
                final ScrollViewHolder scrollView = mViewHolder.get(i);
                final int newId = scrollView.getmId();
                if(newId ==0){
                    scrollView.getmTextView().setBackgroundResource(R.drawable.audio_eqpreset_bg_custom);
                } else {
                    scrollView.getmTextView().setBackgroundResource(mBackgroundImgIds[newId % 6]);
                }
                if(isCheck){
                    scrollView.getmView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicking the selected tile does nothing. Otherwise the check mark
                            // and selection flag move from the stored tile to this one, the new
                            // index goes to the application object, and the tile's preset is
                            // applied.
                            if (!scrollView.ismIsChoice()) {
                                Log.d(TAG, "scroll " + mMediaApplication.getmScrollCurrentPosition());
                                scrollView.getmImageView().setVisibility(View.VISIBLE);
                                mAdudioEffectName.setText(scrollView.getmTextView().getText().toString());
                                ScrollViewHolder tempScrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                                tempScrollViewHolder.getmImageView().setVisibility(View.INVISIBLE);
                                tempScrollViewHolder.setmIsChoice(false);
                                scrollView.setmIsChoice(true);
                                mMediaApplication.setmScrollCurrentPosition(newId);
                                Log.d(TAG, "scroll view getmPresetPosition " + scrollView.getmPresetPosition());
                                equalizerSetPreset(scrollView.getmPresetPosition());
                            }
                        }
                    });
                } else {
                    // Turning off clears the stored tile's selection flag, but the index stays in
                    // the application object, so switching on restores the same tile.
                    ScrollViewHolder scrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                    scrollViewHolder.setmIsChoice(false);
                    scrollView.getmView().setOnClickListener(null);
                    scrollView.getmTextView().setBackgroundResource(R.drawable.audio_eqpreset_notoperate);
                    scrollView.getmImageView().setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Startup counterpart of intiStateByTogbtn, driven by the application's stored flag; it
         * scrolls only after layout and jumps instead of animating.
         */
        public void intiState(){
            boolean ismIsCheck = mMediaApplication.ismIsCheck();
            if(ismIsCheck){
                ScrollViewHolder scrollViewHolder = mViewHolder.get(mMediaApplication.getmScrollCurrentPosition());
                final int id = scrollViewHolder.getmId();
                scrollViewHolder.getmTextView().setBackgroundResource(mBackgroundImgIds[id%6]);
                scrollViewHolder.getmImageView().setVisibility(View.VISIBLE);
                scrollViewHolder.setmIsChoice(true);
                 // Defer the scroll until the selected item has been laid out
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Once laid out, the strip jumps so the selected tile sits one tile width
                        // from the left, leaving its left neighbour visible.
                        View view = mScrollLinear.getChildAt(mMediaApplication.getmScrollCurrentPosition());
                        final int i = view.getLeft();
                        int width = view.getWidth();
                        mHorizontalScrollView.scrollTo(i - width,0);
                    }
                }, 0);
                mAdudioEffectName.setText(scrollViewHolder.getmTextView().getText().toString());
                // Sending the tile's preset also refreshes the sliders and the saved user levels.
                equalizerSetPreset(scrollViewHolder.getmPresetPosition());
            }

            intiScrollBgAndLinsByBtn(ismIsCheck);
        }

        /**
         * Uses white text when on and the eq_vir_textcolor color when off, for the preset name,
         * the three scale labels and every band frequency label.
         */
        private void setTextColorByBtn(boolean isCheck) {
            if (isCheck) {
                mAdudioEffectName.setTextColor(Color.WHITE);
                mMaxLevelText.setTextColor(Color.WHITE);
                mCenterLevelText.setTextColor(Color.WHITE);
                mMinLevelText.setTextColor(Color.WHITE);
                for (TextView s : mTextColorList ){
                    s.setTextColor(Color.WHITE);
                }
            } else {
                mAdudioEffectName.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
                mMaxLevelText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
                mCenterLevelText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
                mMinLevelText.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
                for (TextView s : mTextColorList ){
                    s.setTextColor(getResources().getColor(R.color.eq_vir_textcolor));
                }
            }

        }

    /**
     * Sets text colors from the stored on/off flag at creation; the band labels must already be in
     * mTextColorList, so this runs after equalizerBandsInit.
     */
    private void intiTextColor(){
        boolean isCheck= mMediaApplication.ismIsCheck();
            setTextColorByBtn(isCheck);
    }



}
