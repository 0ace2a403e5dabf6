/*
 * A single test that renders the editor once for viewing. It builds the imagePath intent, sets the
 * activity up, idles, captures the whole window and saves it as a PNG, asserting nothing.
 */
package com.veltanex.pipphoto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.veltanex.pipphoto.camera.utils.ViewCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app, doing the host's part only. Robolectric creates Global from the manifest; this
 * mounts the host's external storage, starts the editor on the picture named by -Dimage, as the
 * program that sends a picture to this editor does, and writes the screen to target/screen.png.
 * Run: mvn -B -ntp test -Dtest=Launch -Dimage=/path/to/picture.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no -Dimage property, getProperty returns null and new File(null) throws
        // NullPointerException before the activity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyStickersActivity.class)
                .putExtra("imagePath", new File(System.getProperty("image")).getAbsolutePath());
        ApplyStickersActivity activity = Robolectric.buildActivity(ApplyStickersActivity.class, intent)
                .setup().get();
        // Idles so posted layout and image work is done before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view covers the whole window, toolbar included, not just the picture
        // container.
        Bitmap shot = ViewCapture.captureView(activity.getWindow().getDecorView());
        // The path is relative to the working directory, so target must already exist, as it does
        // in a Maven build.
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Prints the absolute path so the caller can find the file.
        System.out.println(out);
    }
}
