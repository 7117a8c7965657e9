/*
 * Serializable holder for a search suggestion's ID and title text.
 */
package com.dalrira.music.discovery.common;

import java.io.Serializable;

public class SearchSuggestionBean implements Serializable {
    private static final long serialVersionUID = 4400969751322494495L;

    public String mId;
    public String mTitle;
}
