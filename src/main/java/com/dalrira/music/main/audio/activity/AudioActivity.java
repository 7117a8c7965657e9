/*
 * Asks the playback service for its audio session, scans the device's effect list to learn which
 * of the four effect kinds exist, and has ControlPanelEffect store the engine's capabilities and
 * replay the saved settings before the UI is built. The equaliser page (position 0) and the
 * virtualiser page (position 1) sit in a ViewPager, and the public getters hand them the session,
 * support flags and switch state. The title-bar switch goes through setEffectsEnabled, which
 * updates the preference, the application flag and the service, then refreshes whichever pages are
 * attached. A headset receiver keeps mIsHeadsetOn current for the virtualiser page. onCreate reads
 * mContentView, which only setContentRootView assigns.
 */
package com.dalrira.music.main.audio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dalrira.music.R;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.fragment.EqFragment;
import com.dalrira.music.main.audio.fragment.VirFragment;
import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;

import java.util.UUID;

/**
 * The sound-effects screen: the equaliser page and the reverb, bass boost and virtualizer page,
 * under a title bar whose switch turns all the effects on or off.
 */
public class AudioActivity extends AbstractBaseSlidingActivity implements View.OnClickListener {
    /** The virtualizer implementation that only works on headphones. */
    private static final UUID VIRTUALIZER_HEADPHONE_ONLY = UUID.fromString("1d4033c0-8557-11df-9f2d-0002a5d5c51b");

    private View mContentView;
    private ToggleButton mToggleSwitch;
    private ViewPager mViewPager;
    private EqFragment mEqFragment;
    private VirFragment mVirFragment;
    /**
     * ControlPanelEffect treats this value as "no player". If the service call below throws, it
     * stays so, and settings are then only stored, never applied.
     */
    private int mAudioSession = AudioEffect.ERROR_BAD_VALUE;
    private boolean mIsToggleChecked;
    private boolean mEqualizerSupported;
    private boolean mBassBoostSupported;
    private boolean mPresetReverbSupported;
    private boolean mVirtualizerSupported;
    /**
     * Set only while the virtualizer descriptor is being examined; if the device lists several
     * virtualizers, the last one listed decides.
     */
    private boolean mVirtualizerIsHeadphoneOnly;
    private boolean mIsHeadsetOn;

    /**
     * Fires on headset plug changes and on becoming-noisy, the broadcast sent when output is about
     * to leave the headphones.
     */
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Becoming-noisy forces the flag to false whatever the plug state is; any other action
            // asks Utils.isHeadSet for the current state.
            mIsHeadsetOn = !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                    && Utils.isHeadSet(context);
            // The pager creates its pages lazily, so the virtualiser page may not be attached yet;
            // in that case it reads the flag through ismIsHeadsetOn when it builds.
            if (mVirFragment != null && mVirFragment.isAdded()) {
                mVirFragment.updateUIHeadset(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the playback service there is no session to apply the effects to.
        if (MusicUtils.sService == null) {
            finish();
            return;
        }
        try {
            // A RemoteException leaves mAudioSession at ERROR_BAD_VALUE, so the effects below are
            // only stored.
            mAudioSession = MusicUtils.sService.getAudioSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Each flag only ever turns true; an effect type missing from the list keeps its flag
        // false.
        for (AudioEffect.Descriptor effect : AudioEffect.queryEffects()) {
            if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(effect.type)) {
                mEqualizerSupported = true;
            } else if (AudioEffect.EFFECT_TYPE_BASS_BOOST.equals(effect.type)) {
                mBassBoostSupported = true;
            } else if (AudioEffect.EFFECT_TYPE_PRESET_REVERB.equals(effect.type)) {
                mPresetReverbSupported = true;
            } else if (AudioEffect.EFFECT_TYPE_VIRTUALIZER.equals(effect.type)) {
                mVirtualizerSupported = true;
                mVirtualizerIsHeadphoneOnly = VIRTUALIZER_HEADPHONE_ONLY.equals(effect.uuid);
            }
        }
        // The pages read the engine's presets and bands from the preferences when they build.
        ControlPanelEffect.initEffectsPreferences(this, getmCallingPackageName(), mAudioSession);
        // Read after initEffectsPreferences has committed its values. global_enabled is never
        // defaulted there, so on first run this reads false.
        mIsToggleChecked = ControlPanelEffect.getParameterBoolean(this, getmCallingPackageName(),
                mAudioSession, ControlPanelEffect.Key.global_enabled);
        MediaApplication.getApplication().setmIsCheck(mIsToggleChecked);
        mIsHeadsetOn = Utils.isHeadSet(this);

        // With a translucent status bar the title bar grows by the status-bar height, and the top
        // padding keeps its content below the status bar.
        if (hasTopStatus()) {
            LinearLayout topbar = (LinearLayout) mContentView.findViewById(R.id.tab_bar_head_normal);
            ViewGroup.LayoutParams params = topbar.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height) + getTopStatusHeight();
            topbar.setLayoutParams(params);
            topbar.setPadding(0, getTopStatusHeight(), 0, 0);
        }
        mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);
        mContentView.findViewById(R.id.audio_tab_eq).setOnClickListener(this);
        mContentView.findViewById(R.id.audio_tab_vir).setOnClickListener(this);
        mToggleSwitch = (ToggleButton) mContentView.findViewById(R.id.audio_toggle);
        mToggleSwitch.setChecked(mIsToggleChecked);
        // The listener is attached after setChecked, so setting the initial state does not call
        // setEffectsEnabled and re-apply the effects a second time.
        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEffectsEnabled(isChecked);
            }
        });

        mEqFragment = new EqFragment();
        mVirFragment = new VirFragment();
        mViewPager = (ViewPager) mContentView.findViewById(R.id.audio_viewpager);
        // FragmentPagerAdapter can hand back a fragment it finds already in the fragment manager
        // (after a recreation) without calling getItem. instantiateItem therefore records the
        // instance actually shown, so mEqFragment and mVirFragment refer to the attached pages.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mEqFragment : mVirFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mEqFragment = (EqFragment) fragment;
                } else {
                    mVirFragment = (VirFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(mHeadsetReceiver, filter);
    }

    /** The switch's state is kept in the preference, the application and the playback service. */
    private void setEffectsEnabled(boolean enabled) {
        // Each switch change goes to the preference (which creates or releases the session's
        // effects), to the application-wide flag and to the playback service.
        mIsToggleChecked = enabled;
        ControlPanelEffect.setParameterBoolean(this, getmCallingPackageName(), mAudioSession,
                ControlPanelEffect.Key.global_enabled, enabled);
        MediaApplication.getApplication().setmIsCheck(enabled);
        MusicUtils.setAudioEffectEnabled(enabled);
        // Only attached pages are refreshed; a page created later reads the state through
        // ismIsToggleChecked.
        if (mEqFragment.isAdded()) {
            mEqFragment.intiEqFragment(enabled);
        }
        if (mVirFragment.isAdded()) {
            mVirFragment.intiVirFragment(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        // mToggleSwitch is null only when onCreate returned early because there was no service,
        // and in that case the receiver was never registered.
        if (mToggleSwitch != null) {
            unregisterReceiver(mHeadsetReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_bar_head_back) {
            doFinishAnimation();
        } else if (id == R.id.audio_tab_eq) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.audio_tab_vir) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public int getContentRootLayout() {
        return R.layout.audio_activity_main;
    }

    @Override
    public void setContentRootView(View contentView) {
        mContentView = contentView;
    }

    @Override
    public void doFinish() {
        finish();
        overridePendingTransition(0, 0);
    }

    /** The effects' preferences live in the app's own preferences file. */
    public String getmCallingPackageName() {
        return getPackageName();
    }

    public int getmAudioSession() {
        return mAudioSession;
    }

    public ToggleButton getmToggleSwitch() {
        return mToggleSwitch;
    }

    public boolean ismIsToggleChecked() {
        return mIsToggleChecked;
    }

    public boolean ismEqualizerSupported() {
        return mEqualizerSupported;
    }

    public boolean ismBassBoostSupported() {
        return mBassBoostSupported;
    }

    public boolean ismPresetReverbSupported() {
        return mPresetReverbSupported;
    }

    public boolean ismVirtualizerSupported() {
        return mVirtualizerSupported;
    }

    public boolean ismVirtualizerIsHeadphoneOnly() {
        return mVirtualizerIsHeadphoneOnly;
    }

    public boolean ismIsHeadsetOn() {
        return mIsHeadsetOn;
    }
}
