/*
 * Lets an object round-trip through a cache string and report a size.
 */
package com.dalrira.music.common;

public interface Cacheable {

    public String buildCacheData();

    public Cacheable parseCacheData(String cache);

    public boolean isCacheable();

    public long calculateMemSize();
    
}
