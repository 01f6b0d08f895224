/*
 * Stand-in for Huawei HMS Core's com.huawei.hms.common.ApiException (HMS Push is not served and
 * needs HMS Core on the device). Only what the app uses.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
