/*
 * Reports how one load ended: success, a failure message, or an error message.
 */
package com.norrinix.wrapper;

/**
 * 广告加载监听器
 */
public interface AdLoadCallback2 {

    void onSuccess();

    void onFailure(String msg);

    void onError(String msg);
}
