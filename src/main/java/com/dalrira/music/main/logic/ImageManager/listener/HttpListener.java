/*
 * Callback that receives a completed CoolyunHttpRequestParam response.
 */
package com.dalrira.music.main.logic.ImageManager.listener;

import com.dalrira.music.main.logic.ImageManager.CoolyunHttpRequestParam;

public interface HttpListener {
    public void handle(CoolyunHttpRequestParam response);
}
