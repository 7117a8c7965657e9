package com.dalrira.music.mymusic.utils.Extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions, lower case with the dot, that the scanner takes for audio when the software
 * decoder is on.
 */
public class Extensions {
	/**
	 * Entries are lower case with the dot, so callers must lower-case the extension before a
	 * lookup. The set throws on any change.
	 */
	public static final Set<String> AUDIO = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			".mp3", ".wma", ".wav", ".ogg", ".oga", ".opus", ".aac", ".m4a", ".flac", ".ape", ".amr",
			".awb", ".mid", ".midi", ".mp2", ".3gpp", ".mka", ".ac3")));
}
