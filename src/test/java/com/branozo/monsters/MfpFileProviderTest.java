/*
 * Checks the app's FileProvider. A file in the files directory gets a content URI under the
 * package's fileprovider authority, and reading that URI through the ContentResolver returns the
 * file's bytes.
 */
package com.branozo.monsters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MfpFileProviderTest {

    @Test
    public void givesAContentUriForAFileUnderFilePathsAndServesItsBytes() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("bytes".getBytes(StandardCharsets.UTF_8));
        }
        // The "files" segment is the path name that the provider's configuration gives to
        // getFilesDir(), and the file's name follows it.
        Uri uri = FileProvider.getUriForFile(app, "com.branozo.monsters.fileprovider", file);
        assertEquals("content://com.branozo.monsters.fileprovider/files/update.apk", uri.toString());

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[64];
            // read returns -1 at the end of the stream, which ends the loop. A 5-byte file fits in
            // one pass of the 64-byte buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
        }
        assertEquals("bytes", read.toString("UTF-8"));
    }
}
