/*
 * Tests PermissionHelper against a real Robolectric activity. The listener only collects result
 * codes, so each test checks which answers arrived and in what order. It also checks what
 * checkPermission filters out and that requestPermission passes the request code 1224.
 */
package com.branozo.onesdk.platform.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> answers = new ArrayList<>();
    /**
     * Only the result codes are kept; resultInfo is dropped.
     */
    private final PermissionHelper helper = new PermissionHelper(activity, (resultCode, resultInfo) -> answers.add(resultCode));

    @Test
    public void checkPermissionReturnsOnlyWhatIsNotGrantedAndAsksForIt() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> missing = helper.checkPermission(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), missing);

        helper.requestPermission(missing);
        assertEquals(PermissionHelper.REQUEST_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A non-empty request answers nothing until onRequestPermissionsResult is called.
        assertEquals(0, answers.size());
    }

    @Test
    public void answersOnlyItsOwnRequestAndARefusalForGoodOutweighsOneThatMayBeAskedAgain() {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Only CAMERA may be asked for again. Its refusal sets askAgain, then RECORD_AUDIO at
        // index 1 has no rationale, so the loop returns 200 at once and 301 is never sent.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        // A foreign request code returns before looking at the results, so the listener hears
        // nothing.
        helper.onRequestPermissionsResult(1225, both, denied);
        assertEquals(0, answers.size());
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_CODE, both, denied);
        assertEquals(Arrays.asList(200), answers);
    }
}
