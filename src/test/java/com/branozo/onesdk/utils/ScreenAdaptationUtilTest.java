/*
 * Checks ScreenAdaptationUtil's notch checks on a plain Robolectric device. Every check is false
 * at first. After the two vendor system features and the display_notch_status secure setting are
 * set, the three checks that take a context turn true.
 */
package com.branozo.onesdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdaptationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notchChecksFollowTheSystemFeaturesAndSetting() {
        // On a device with no vendor features, all six checks are false, the three that take no
        // context included.
        assertFalse(ScreenAdaptationUtil.isOppoSupport(app));
        assertFalse(ScreenAdaptationUtil.isZTESupport(app));
        assertFalse(ScreenAdaptationUtil.isDisplayNotchStatus(app));
        assertFalse(ScreenAdaptationUtil.isVivoSupport());
        assertFalse(ScreenAdaptationUtil.isVivoRound());
        assertFalse(ScreenAdaptationUtil.isHuaweiSupport());

        // Only the feature flags and the setting change, so the checks are shown to follow these
        // values alone.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        shadowOf(app.getPackageManager()).setSystemFeature("com.zte.hardware.display.camera_notch", true);
        Settings.Secure.putInt(app.getContentResolver(), "display_notch_status", 1);
        assertTrue(ScreenAdaptationUtil.isOppoSupport(app));
        assertTrue(ScreenAdaptationUtil.isZTESupport(app));
        assertTrue(ScreenAdaptationUtil.isDisplayNotchStatus(app));
    }
}
