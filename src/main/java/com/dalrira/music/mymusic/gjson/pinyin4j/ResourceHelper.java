/*
 * Opens a classpath resource, resolved relative to this class, and wraps it in a buffered stream.
 */
package com.dalrira.music.mymusic.gjson.pinyin4j;

import java.io.BufferedInputStream;

class ResourceHelper {
        	
	static BufferedInputStream getResourceInputStream(String resource){

		return new BufferedInputStream(ResourceHelper.class.getResourceAsStream(resource));

	}

}
