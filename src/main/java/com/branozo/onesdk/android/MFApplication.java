/*
 * The SDK's Application base class; the game's application class extends it and calls its
 * onCreate before its own setup.
 */
package com.branozo.onesdk.android;

import android.app.Application;

public class MFApplication extends Application {
}
