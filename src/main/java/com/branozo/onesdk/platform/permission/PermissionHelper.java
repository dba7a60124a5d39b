/*
 * Checks and requests runtime permissions for an activity and reports the answer to its
 * RequestPermissionListener. The activity hands its onRequestPermissionsResult and
 * onActivityResult calls on to this class.
 */
package com.branozo.onesdk.platform.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static final int REQUEST_PERMISSION_CODE = 1224;

    private final Activity _activity;
    private final RequestPermissionListener _listener;

    public PermissionHelper(Activity activity, RequestPermissionListener listener) {
        _activity = activity;
        _listener = listener;
    }

    /**
     * Returns a new list of the given permissions that are not granted yet.
     */
    public List<String> checkPermission(List<String> permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        return notGranted;
    }

    /**
     * Asks for the permissions; the answer comes back through onRequestPermissionsResult. With
     * none left to ask for, it answers at once that all are granted.
     */
    public void requestPermission(List<String> permissions) {
        if (permissions.isEmpty()) {
            _listener.requestComplete(100, "");
            return;
        }
        AndroidUtil.requestPermissions4ActivityCompat(_activity, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        String askAgain = null;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[i])) {
                _listener.requestComplete(200, permissions[i]);
                return;
            }
            askAgain = permissions[i];
        }
        if (askAgain != null) {
            _listener.requestComplete(301, askAgain);
        } else {
            _listener.requestComplete(100, "");
        }
    }

    /**
     * This helper starts no activity, so there is no result to act on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
