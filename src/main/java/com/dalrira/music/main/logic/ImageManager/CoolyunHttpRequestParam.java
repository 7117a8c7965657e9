package com.dalrira.music.main.logic.ImageManager;

/**
 * The request handed back to an HttpListener. The app's online parts are empty, so it carries
 * nothing.
 */
public class CoolyunHttpRequestParam {
}
