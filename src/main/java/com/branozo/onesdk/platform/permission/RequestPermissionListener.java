/*
 * Receives the answer to a PermissionHelper request: 100 when every permission was granted, 301
 * when one was refused but may still be asked for, 200 when one was refused for good.
 */
package com.branozo.onesdk.platform.permission;

public interface RequestPermissionListener {
    void requestComplete(int resultCode, String resultInfo);
}
