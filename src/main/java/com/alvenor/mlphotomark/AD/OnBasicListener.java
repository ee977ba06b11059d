/*
 * Callback carrying a success flag and a string result.
 */
package com.alvenor.mlphotomark.AD;

public interface OnBasicListener {
    void result(boolean isSuccess, String result);
}
