/*
 * Adds nothing to the androidx FileProvider; it exists only as a separate provider class.
 */
package com.branozo.monsters;

import androidx.core.content.FileProvider;

public class MfpFileProvider extends FileProvider {
}
