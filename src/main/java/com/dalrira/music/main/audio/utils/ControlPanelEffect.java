/*
 * initEffectsPreferences queries the engine on a throwaway session, stores its capabilities and
 * fills in any missing user defaults. It then replays the current preset and, if the global switch
 * is stored on, turns the effects on. setParameterBoolean and setParameterInt are the write paths:
 * each stores the value first, then pushes it to live effects held in four static maps keyed by
 * session id. Entries are added only by getEffect inside applyAll, which runs only while
 * global_enabled is stored true, and releaseEffects removes them. The mutating methods are
 * synchronized on the class because they share these maps; the getters only read the preferences.
 */
package com.dalrira.music.main.audio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the sound-effect settings in the preferences file named by the calling package and, for a
 * real audio session, applies them to that session's Equalizer, BassBoost, Virtualizer and
 * PresetReverb. The session id AudioEffect.ERROR_BAD_VALUE (-4) means "no player": the settings
 * are then only stored.
 *
 * Equalizer presets are numbered as the engine's presets 0..n-1, then n = the extreme curve, and
 * anything above n = the user levels.
 */
public class ControlPanelEffect {

    private static final String TAG = "ControlPanelEffect";

    /** Preference keys; array and per-band values append the index to the name. */
    public enum Key {
        global_enabled, virt_enabled, virt_strength_supported, virt_strength, bb_enabled, bb_strength,
        eq_enabled, eq_num_bands, eq_level_range, eq_center_freq, eq_band_level, eq_num_presets,
        eq_preset_name, eq_preset_user_band_level, eq_preset_user_band_level_default,
        eq_preset_ci_extreme_band_level, eq_preset_opensl_es_band_level, eq_current_preset,
        pr_enabled, pr_current_preset
    }

    private static final int NO_SESSION = AudioEffect.ERROR_BAD_VALUE;
    private static final int PRIORITY = 0;

    private static final int[] CI_EXTREME_BAND_LEVEL = {0, 800, 400, 100, 1000};
    /**
     * Millibels, so the fallback range is -15 dB to +15 dB. It is kept whenever the engine's own
     * range cannot be read or is not increasing.
     */
    private static final int[] DEFAULT_LEVEL_RANGE = {-1500, 1500};
    /**
     * MilliHertz, as getCenterFreq reports them; 60000 is 60 Hz.
     */
    private static final int[] DEFAULT_CENTER_FREQ = {60000, 230000, 910000, 3600000, 14000000};
    /**
     * Strengths use the BassBoost and Virtualizer scale of 0 to 1000.
     */
    private static final int BASS_BOOST_DEFAULT_STRENGTH = 667;
    private static final int VIRTUALIZER_DEFAULT_STRENGTH = 1000;

    /**
     * At most one effect of each type per session id, so applying a setting twice reuses the same
     * effect instead of stacking a second one.
     */
    private static final Map<Integer, Equalizer> sEqualizers = new HashMap<Integer, Equalizer>();
    private static final Map<Integer, BassBoost> sBassBoosts = new HashMap<Integer, BassBoost>();
    private static final Map<Integer, Virtualizer> sVirtualizers = new HashMap<Integer, Virtualizer>();
    private static final Map<Integer, PresetReverb> sPresetReverbs = new HashMap<Integer, PresetReverb>();

    private static SharedPreferences prefs(Context context, String packageName) {
        return context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    /**
     * Stores what the engine offers (bands, level range, centre frequencies, presets and their
     * levels) and gives the user settings their defaults when they are not stored yet. When the
     * effects are switched on, they are then created on the session with the stored values.
     */
    public static synchronized void initEffectsPreferences(Context context, String packageName, int audioSession) {
        SharedPreferences sp = prefs(context, packageName);
        SharedPreferences.Editor editor = sp.edit();
        int numBands = DEFAULT_CENTER_FREQ.length;
        int[] range = DEFAULT_LEVEL_RANGE.clone();
        int[] freqs = DEFAULT_CENTER_FREQ.clone();
        int numPresets = 0;
        boolean virtStrengthSupported = true;
        // A session of its own, so that trying the presets does not change what is playing.
        int querySession = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        Equalizer eq = null;
        try {
            eq = new Equalizer(PRIORITY, querySession);
            numBands = eq.getNumberOfBands();
            short[] engineRange = eq.getBandLevelRange();
            // The engine range replaces the default only when min < max; a reported {0, 0}, for
            // example, keeps -1500..1500.
            if (engineRange[0] < engineRange[1]) {
                range = new int[] {engineRange[0], engineRange[1]};
            }
            // The array is resized to the engine's band count. A zero centre frequency falls back
            // to the default for bands 0 to 4 and stays 0 for any higher band.
            freqs = new int[numBands];
            for (short b = 0; b < numBands; b++) {
                freqs[b] = eq.getCenterFreq(b);
                if (freqs[b] == 0) {
                    freqs[b] = b < DEFAULT_CENTER_FREQ.length ? DEFAULT_CENTER_FREQ[b] : 0;
                }
            }
            numPresets = eq.getNumberOfPresets();
            // Each preset is applied to the query equaliser and its levels are read back, so later
            // they can be shown without a live equaliser. Preset 2, band 3 is stored under
            // "eq_preset_opensl_es_band_level2_3".
            for (short p = 0; p < numPresets; p++) {
                editor.putString(Key.eq_preset_name.toString() + p, eq.getPresetName(p));
                eq.usePreset(p);
                for (short b = 0; b < numBands; b++) {
                    editor.putInt(Key.eq_preset_opensl_es_band_level.toString() + p + "_" + b, eq.getBandLevel(b));
                }
            }
        } catch (RuntimeException e) {
            // On failure, whatever was not yet read keeps its default; numPresets is 0 if the
            // failure came before the presets were counted.
            Log.w(TAG, "equalizer query failed", e);
        } finally {
            if (eq != null) {
                // The query effects are released in finally, so they are dropped whether or not
                // the query succeeded.
                eq.release();
            }
        }
        Virtualizer virt = null;
        try {
            virt = new Virtualizer(PRIORITY, querySession);
            // If the virtualizer cannot be made, strength support stays assumed true.
            virtStrengthSupported = virt.getStrengthSupported();
        } catch (RuntimeException e) {
            Log.w(TAG, "virtualizer query failed", e);
        } finally {
            if (virt != null) {
                virt.release();
            }
        }

        // Engine capabilities are rewritten on every call, but user choices go through putDefault
        // and are only filled in when absent.
        editor.putInt(Key.eq_num_bands.toString(), numBands);
        editor.putInt(Key.eq_num_presets.toString(), numPresets);
        editor.putBoolean(Key.virt_strength_supported.toString(), virtStrengthSupported);
        for (int i = 0; i < 2; i++) {
            editor.putInt(Key.eq_level_range.toString() + i, range[i]);
        }
        for (int b = 0; b < numBands; b++) {
            editor.putInt(Key.eq_center_freq.toString() + b, freqs[b]);
            editor.putInt(Key.eq_preset_ci_extreme_band_level.toString() + b,
                    b < CI_EXTREME_BAND_LEVEL.length ? CI_EXTREME_BAND_LEVEL[b] : 0);
            editor.putInt(Key.eq_preset_user_band_level_default.toString() + b, 0);
            putDefault(sp, editor, Key.eq_preset_user_band_level.toString() + b, 0);
        }
        putDefault(sp, editor, Key.eq_current_preset.toString(), 0);
        putDefault(sp, editor, Key.virt_strength.toString(), VIRTUALIZER_DEFAULT_STRENGTH);
        putDefault(sp, editor, Key.bb_strength.toString(), BASS_BOOST_DEFAULT_STRENGTH);
        putDefault(sp, editor, Key.pr_current_preset.toString(), 0);
        // The four per-effect switches default to on. global_enabled is deliberately absent here,
        // so until the user sets it, it reads false.
        for (Key key : new Key[] {Key.eq_enabled, Key.bb_enabled, Key.virt_enabled, Key.pr_enabled}) {
            if (!sp.contains(key.toString())) {
                editor.putBoolean(key.toString(), true);
            }
        }
        // Committed before the calls below, because setParameterInt reads eq_num_bands and
        // eq_num_presets back from the preferences.
        editor.commit();
        // The band levels follow the current preset.
        setParameterInt(context, packageName, audioSession, Key.eq_current_preset,
                sp.getInt(Key.eq_current_preset.toString(), 0));
        // Re-sending true makes applyAll create this session's effects and apply every stored
        // value; with NO_SESSION the call only stores the flag again.
        if (sp.getBoolean(Key.global_enabled.toString(), false)) {
            setParameterBoolean(context, packageName, audioSession, Key.global_enabled, true);
        }
    }

    /**
     * Writes only missing keys, so values the user already chose survive a re-init.
     */
    private static void putDefault(SharedPreferences sp, SharedPreferences.Editor editor, String key, int value) {
        if (!sp.contains(key)) {
            editor.putInt(key, value);
        }
    }

    public static boolean getParameterBoolean(Context context, String packageName, int audioSession, Key key) {
        return prefs(context, packageName).getBoolean(key.toString(), false);
    }

    /**
     * Stores the value. global_enabled true creates the session's effects, enables them and applies
     * the stored values; false disables and releases them. The other flags switch one effect.
     */
    public static synchronized void setParameterBoolean(Context context, String packageName, int audioSession,
            Key key, boolean value) {
        SharedPreferences sp = prefs(context, packageName);
        // Stored before the session check, so the choice is kept even with NO_SESSION.
        sp.edit().putBoolean(key.toString(), value).commit();
        if (audioSession == NO_SESSION) {
            return;
        }
        if (key == Key.global_enabled) {
            if (value) {
                applyAll(context, packageName, audioSession, sp);
            } else {
                releaseEffects(audioSession);
            }
        } else if (sp.getBoolean(Key.global_enabled.toString(), false)) {
            applyAll(context, packageName, audioSession, sp);
        }
    }

    private static void applyAll(Context context, String packageName, int audioSession, SharedPreferences sp) {
        // getEffect creates and registers the effect if needed before setParameterInt looks it up
        // in the map, so the stored value reaches it. An effect that cannot be created is skipped.
        Equalizer eq = getEffect(sEqualizers, Equalizer.class, audioSession);
        if (eq != null) {
            eq.setEnabled(sp.getBoolean(Key.eq_enabled.toString(), true));
            setParameterInt(context, packageName, audioSession, Key.eq_current_preset,
                    sp.getInt(Key.eq_current_preset.toString(), 0));
        }
        BassBoost bb = getEffect(sBassBoosts, BassBoost.class, audioSession);
        if (bb != null) {
            bb.setEnabled(sp.getBoolean(Key.bb_enabled.toString(), true));
            setParameterInt(context, packageName, audioSession, Key.bb_strength,
                    sp.getInt(Key.bb_strength.toString(), BASS_BOOST_DEFAULT_STRENGTH));
        }
        Virtualizer virt = getEffect(sVirtualizers, Virtualizer.class, audioSession);
        if (virt != null) {
            virt.setEnabled(sp.getBoolean(Key.virt_enabled.toString(), true));
            setParameterInt(context, packageName, audioSession, Key.virt_strength,
                    sp.getInt(Key.virt_strength.toString(), VIRTUALIZER_DEFAULT_STRENGTH));
        }
        PresetReverb pr = getEffect(sPresetReverbs, PresetReverb.class, audioSession);
        if (pr != null) {
            pr.setEnabled(sp.getBoolean(Key.pr_enabled.toString(), true));
            setParameterInt(context, packageName, audioSession, Key.pr_current_preset,
                    sp.getInt(Key.pr_current_preset.toString(), 0));
        }
    }

    private static void releaseEffects(int audioSession) {
        for (Map<Integer, ? extends AudioEffect> effects : new Map[] {sEqualizers, sBassBoosts, sVirtualizers,
                sPresetReverbs}) {
            // Removing the entry means the next applyAll creates a fresh effect for the session
            // instead of reusing a released one.
            AudioEffect effect = effects.remove(audioSession);
            if (effect != null) {
                // Disabled before release so the session's sound returns to unprocessed right
                // away.
                effect.setEnabled(false);
                effect.release();
            }
        }
    }

    public static int getParameterInt(Context context, String packageName, int audioSession, Key key) {
        return prefs(context, packageName).getInt(key.toString(), 0);
    }

    public static String getParameterString(Context context, String packageName, int audioSession, Key key,
            int arg) {
        // Indexed keys such as preset names append arg; a missing key gives the empty string.
        return prefs(context, packageName).getString(key.toString() + arg, "");
    }

    /** eq_level_range gives [min, max]; the other keys give one value per band. */
    public static int[] getParameterIntArray(Context context, String packageName, int audioSession, Key key) {
        SharedPreferences sp = prefs(context, packageName);
        // The band count comes from the stored eq_num_bands, so before initEffectsPreferences has
        // run this returns an empty array.
        int length = key == Key.eq_level_range ? 2 : sp.getInt(Key.eq_num_bands.toString(), 0);
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = sp.getInt(key.toString() + i, 0);
        }
        return values;
    }

    public static void setParameterInt(Context context, String packageName, int audioSession, Key key, int value) {
        setParameterInt(context, packageName, audioSession, key, value, -1);
    }

    /**
     * Stores the value (for eq_band_level the level of band arg) and, while the session's effects
     * are on, applies it. Strengths are stored as the engine rounds them.
     */
    public static synchronized void setParameterInt(Context context, String packageName, int audioSession, Key key,
            int value, int arg) {
        SharedPreferences sp = prefs(context, packageName);
        SharedPreferences.Editor editor = sp.edit();
        switch (key) {
            // The level is stored both as the current level and as the user level, so choosing the
            // user preset later replays it. With arg 2 and value -300, both eq_band_level2 and
            // eq_preset_user_band_level2 become -300. eq_current_preset is not changed here.
            case eq_band_level: {
                Equalizer eq = sEqualizers.get(audioSession);
                if (eq != null) {
                    eq.setBandLevel((short) arg, (short) value);
                }
                editor.putInt(key.toString() + arg, value);
                editor.putInt(Key.eq_preset_user_band_level.toString() + arg, value);
                break;
            }
            // The value picks the source of the levels. With 10 engine presets, 3 reads engine
            // preset 3, 10 reads the extreme curve, and 11 or more reads the user levels.
            case eq_current_preset: {
                Equalizer eq = sEqualizers.get(audioSession);
                int numBands = sp.getInt(Key.eq_num_bands.toString(), 0);
                int numPresets = sp.getInt(Key.eq_num_presets.toString(), 0);
                for (short b = 0; b < numBands; b++) {
                    String levelKey;
                    if (value < numPresets) {
                        levelKey = Key.eq_preset_opensl_es_band_level.toString() + value + "_" + b;
                    } else if (value == numPresets) {
                        levelKey = Key.eq_preset_ci_extreme_band_level.toString() + b;
                    } else {
                        levelKey = Key.eq_preset_user_band_level.toString() + b;
                    }
                    int level = sp.getInt(levelKey, 0);
                    if (eq != null) {
                        // Extreme and user curves are set band by band. An engine preset is
                        // applied once, through usePreset on band 0, and every band's level is
                        // then read back so the stored levels match what the engine applies.
                        if (value >= numPresets) {
                            eq.setBandLevel(b, (short) level);
                        } else if (b == 0) {
                            eq.usePreset((short) value);
                        }
                        level = eq.getBandLevel(b);
                    }
                    // Without a live equaliser the chosen curve's stored levels are copied into
                    // eq_band_level unchanged.
                    editor.putInt(Key.eq_band_level.toString() + b, level);
                }
                editor.putInt(key.toString(), value);
                break;
            }
            case virt_strength: {
                Virtualizer virt = sVirtualizers.get(audioSession);
                if (virt != null) {
                    virt.setStrength((short) value);
                    // The engine may not support every strength, so the rounded value it actually
                    // uses is what gets stored.
                    value = virt.getRoundedStrength();
                }
                editor.putInt(key.toString(), value);
                break;
            }
            case bb_strength: {
                BassBoost bb = sBassBoosts.get(audioSession);
                if (bb != null) {
                    bb.setStrength((short) value);
                    value = bb.getRoundedStrength();
                }
                editor.putInt(key.toString(), value);
                break;
            }
            case pr_current_preset: {
                PresetReverb pr = sPresetReverbs.get(audioSession);
                if (pr != null) {
                    pr.setPreset((short) value);
                }
                editor.putInt(key.toString(), value);
                break;
            }
            default:
                // Through the five-argument overload arg is -1, so a plain key is written; a
                // non-negative arg selects the indexed key.
                editor.putInt(arg < 0 ? key.toString() : key.toString() + arg, value);
                break;
        }
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    /** The session's effect of the given type, created on first use; null when it cannot be made. */
    private static <T extends AudioEffect> T getEffect(Map<Integer, T> effects, Class<T> type, int audioSession) {
        // Uses the (priority, session) constructor that all four effect classes share. A failed
        // creation is logged and leaves no map entry, so the next applyAll tries again.
        T effect = effects.get(audioSession);
        if (effect == null) {
            try {
                effect = type.getConstructor(int.class, int.class).newInstance(PRIORITY, audioSession);
                effects.put(audioSession, effect);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "no " + type.getSimpleName() + " for session " + audioSession, e);
            }
        }
        return effect;
    }
}
