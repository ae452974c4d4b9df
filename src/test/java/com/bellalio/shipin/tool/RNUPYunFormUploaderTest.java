/*
 * Builds the app's main activity under Robolectric and takes the RNUPYunFormUploader module from
 * the application's React host by name. It then checks that formUpload calls back with the save
 * path for an existing file, which is written under the upyun.dir folder, and with an empty string
 * for a missing file.
 */
package com.bellalio.shipin.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellalio.shipin.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNUPYunFormUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsTheFileAndCallsBackItsUrlOrEmpty() throws Exception {
        // The host fills its module map only in onHostCreate, when an activity is created, so the
        // activity is set up before the module is looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        RNUPYunFormUploader uploader = (RNUPYunFormUploader) host.getNativeModule("RNUPYunFormUploader");
        File stored = tmp.newFolder();
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<Object> urls = new ArrayList<>();
        System.setProperty("upyun.dir", stored.getPath());
        try {
            uploader.formUpload("file://" + photo.getPath(), "/avatars/me.jpg", args -> urls.add(args[0]));
            // A plain path to a file that was never created, so this call should answer with an
            // empty string.
            uploader.formUpload(new File(tmp.getRoot(), "none.jpg").getPath(), "/avatars/none.jpg", args -> urls.add(args[0]));
            // Runs what was posted to the main looper, so both callbacks have fired before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in the finally so the property does not leak into other tests, even when an
            // upload throws.
            System.clearProperty("upyun.dir");
        }
        assertEquals(Arrays.asList("/avatars/me.jpg", ""), urls);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(stored, "your-bucket/avatars/me.jpg").toPath()));
    }
}
