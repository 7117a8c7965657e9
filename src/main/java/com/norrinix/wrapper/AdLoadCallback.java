package com.norrinix.wrapper;

/**
 * Receives the one response of a wrapper's load attempt.
 */
public interface AdLoadCallback {
    /**
     * ReaperApi ignores every response after the first for the same attempt.
     */
    void onResponse(AdResponse response);
}
