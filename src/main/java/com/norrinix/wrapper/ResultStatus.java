/*
 * Pairs a success flag with a message; both fields are public and mutable.
 */
package com.norrinix.wrapper;

/**
 * api 返回值状态
 */

public class ResultStatus {
    public boolean success ;
    public String message;

    public ResultStatus(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
