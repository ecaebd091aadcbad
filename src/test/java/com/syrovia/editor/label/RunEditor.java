/*
 * Launches EditorActivity under Robolectric on a 400 by 700 dp extra-high-density screen,
 * optionally with a label file named by a system property. It then draws the activity's decor view
 * into a bitmap and writes that bitmap out as a PNG.
 */
package com.syrovia.editor.label;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app here: the editor opens the label file named by -Dlabel under Robolectric, and
 * its screen is written to target/editor.png. The normal test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class RunEditor {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        String label = System.getProperty("label");
        // Without the property, the intent carries no data and the activity starts with no file; a
        // given path is made absolute before it becomes a file URI.
        if (label != null) intent.setData(Uri.fromFile(new File(label).getAbsoluteFile()));
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup() and visible(); createBitmap rejects
        // a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist
        // for the stream to open.
        File out = new File("target/editor.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
