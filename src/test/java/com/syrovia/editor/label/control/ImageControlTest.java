/*
 * Tests how LogoControl handles images: loading an image and sizing the control from it, drawing
 * it in colour and in black and white, and saving and loading the label with its image. It also
 * covers how image files are named and copied into the label's folder, the embedded form of an
 * image, and the logo panel that picks an image through a content chooser. setUp gives each test a
 * manager whose document lives in a fresh labels folder, because bare image names are looked up in
 * that folder and outside files are copied there.
 */
package com.syrovia.editor.label.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.editor.label.Panels;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.editor.label.logo.LogoContentProperty;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.manager.StyleManager;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.image.PropertyImageMode;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    LabelManager manager;
    File folder;

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("labels");
        manager = new LabelManager(true);
        manager.setDocument(new LabelDocument(manager, new File(folder, "logo.wdfx").getPath()));
    }

    /** A PNG of width x height, red, or noise that does not compress. */
    static File png(File file, int width, int height, boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (noise) {
            int[] pixels = new int[width * height];
            Random random = new Random(1);
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } else {
            bitmap.eraseColor(Color.RED);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void logoLoadsDrawsSavesAndLoadsBack() throws Exception {
        LabelControl label = new LabelControl(manager);
        LogoControl logo = new LogoControl(manager);
        ImageInfo image = logo.loadImage(png(new File(folder, "red.png"), 320, 160, false).getPath());
        assertEquals("red.png", image.name);
        // loadImage(path) gives an ImageInfo and loadImage(info) sets it on the logo, whose size
        // then follows from the bitmap: 320 by 160 pixels become 20 by 10 mm here.
        assertTrue(logo.loadImage(image));
        assertEquals(20f, logo.getWidth(), 0.001);
        assertEquals(10f, logo.getHeight(), 0.001);
        logo.setX(2);
        label.addChild(logo);

        Bitmap print = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(print), true);
        // Point (12, 5) mm is the logo's centre, since it spans x 2 to 22 and y 0 to 10.
        assertEquals(Color.RED, print.getPixel((int) manager.mmToPixels(12), (int) manager.mmToPixels(5)));
        logo.setColorMode(ImageControl.ColorMode.BlackWhite);
        label.draw(new Canvas(print), true);
        // In black-and-white mode the red pixel must come out as pure black or pure white; the
        // test does not fix which.
        int bw = print.getPixel((int) manager.mmToPixels(12), (int) manager.mmToPixels(5));
        assertTrue(bw == Color.BLACK || bw == Color.WHITE);

        assertTrue(label.save());
        // The label is loaded into a new manager from the document's path, and the image comes
        // back with its name and its full 320-pixel width.
        LabelControl loaded = LabelControl.load(manager.getDocument().getLabelName(), new LabelManager(true));
        LogoControl back = (LogoControl) loaded.getChildAt(0);
        ImageInfo backImage = (ImageInfo) back.getImageContent();
        assertEquals("red.png", backImage.name);
        assertEquals(320, backImage.bitmap.getWidth());
        assertEquals(ImageControl.ColorMode.BlackWhite, back.getColorMode());
        assertEquals(20f, back.getWidth(), 0.001);
    }

    @Test
    public void imageFilesComeIntoTheLabelFolder() throws Exception {
        LogoControl logo = new LogoControl(manager);
        png(new File(folder, "a.png"), 4, 4, false);
        // b.png_dtmp sits beside b.png with a different size, to show which of the two
        // loadImageFile picks.
        png(new File(folder, "b.png_dtmp"), 6, 6, false);
        png(new File(folder, "b.png"), 4, 4, false);
        assertEquals("a.png", logo.loadImageFile("a.png", null).name);
        ImageInfo b = logo.loadImageFile("b.png", "key");
        // Asking for b.png gives the _dtmp file (6 pixels wide) and keeps the key passed in. For
        // an ImageInfo without a stored key, getImageKey gives the path of the file in the folder
        // with _dtmp dropped.
        assertEquals("b.png_dtmp", b.name);
        assertEquals(6, b.bitmap.getWidth());
        assertEquals("key", logo.getImageKey(b));
        assertEquals(new File(folder, "b.png").getPath(), logo.getImageKey(new ImageInfo(null, "b.png_dtmp", null)));
        // A full path inside the folder gives the same result as the bare name.
        assertEquals("a.png", logo.loadImageFile(new File(folder, "a.png").getPath(), null).name);

        // A small outside file is copied in, a large one scaled down first
        File outside = tmp.newFolder("outside");
        ImageInfo small = logo.loadImageFile(png(new File(outside, "small.png"), 8, 8, false).getPath(), null);
        // An outside file is copied into the label folder. Here the small copy is named
        // small_dtmp, while the scaled large copy below keeps .png before _dtmp.
        assertEquals("small_dtmp", small.name);
        assertTrue(new File(folder, "small_dtmp").isFile());
        ImageInfo large = logo.loadImageFile(png(new File(outside, "large.png"), 1600, 1200, true).getPath(), null);
        assertTrue(large.name.endsWith(".png_dtmp"));
        // The large image is scaled to 923 pixels wide both in memory and in the file written to
        // the folder, so the stored copy is the scaled one.
        assertEquals(923, large.bitmap.getWidth());
        assertEquals(923, BitmapFactory.decodeFile(new File(folder, large.name).getPath()).getWidth());

        // An empty file, a file holding text, and an empty path each give null.
        assertNull(logo.loadImageFile(tmp.newFile("empty.png").getPath(), null));
        File text = tmp.newFile("text.png");
        Files.write(text.toPath(), "no image".getBytes());
        assertNull(logo.loadImageFile(text.getPath(), null));
        assertNull(logo.loadImageFile("", null));

        // The embedded form and back
        String embedded = BaseControl.encodeImage(new File(folder, "a.png").getPath(), "../x/e.png");
        assertTrue(embedded.startsWith("../x/e.png*****"));
        logo.setValue(ImageControl.imageContentProp, embedded);
        // Extracting writes the image bytes into the label folder as e.png_dtmp, equal byte for
        // byte to a.png, and leaves only the bare name e.png as the content, without the directory
        // part.
        assertTrue(logo.extractEmbeddedImage(ImageControl.imageContentProp, true));
        assertEquals("e.png", logo.getImageContent());
        assertArrayEquals(Files.readAllBytes(new File(folder, "a.png").toPath()), Files.readAllBytes(new File(folder, "e.png_dtmp").toPath()));
        File other = tmp.newFolder("other");
        // The value is set again because extraction replaced it; the export then writes the image
        // beside the given label path under its bare name.
        logo.setValue(ImageControl.imageContentProp, embedded);
        assertTrue(logo.exportEmbeddedImage(ImageControl.imageContentProp, new File(other, "t.wdfx").getPath()));
        assertTrue(new File(other, "e.png").isFile());
        logo.setValue(ImageControl.imageContentProp, "plain.png");
        // A plain name with no embedded data is not extracted, and the call returns false.
        assertFalse(logo.extractEmbeddedImage(ImageControl.imageContentProp, true));
        assertNull(BaseControl.encodeImage(new File(folder, "none.png").getPath(), "n"));
    }

    @Test
    public void logoPanelPicksAnImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.getStyleManager().setActivity(activity);
        manager.getSelection().setMode(SelectionManager.SelectionMode.Multiple);
        LabelControl label = new LabelControl(manager);
        LogoControl a = new LogoControl(manager), b = new LogoControl(manager);
        label.addChild(a);
        label.addChild(b);
        // Both logos are selected and a builds the list, so an image picked through a's panel must
        // reach b as well.
        manager.getSelection().setSelection(Arrays.asList((BaseControl) a, b));
        PropertyList list = new PropertyList(manager.getSelection().getSelectedList().toList());
        a.buildPropertyList(list);
        activity.setContentView(list.createView(activity));

        View row = list.findItem(LogoContentProperty.class).item.getView(activity);
        // The row's second child is the value text, which shows the "none" string until an image
        // is picked.
        TextView value = (TextView) ((ViewGroup) row).getChildAt(1);
        assertEquals(ResourceUtils.getString(R.string.DzLabelEditor_imageContent_none), value.getText().toString());
        row.performClick();
        // The click starts an ACTION_GET_CONTENT request for images and waits for a result; the
        // test feeds that result back by hand below.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        assertEquals("image/*", intent.getType());

        File picked = png(new File(tmp.newFolder("gallery"), "pick.png"), 4, 2, false);
        // A request code other than PICK_IMAGE is not handled and gives false. The PICK_IMAGE
        // result with a file URI loads the picked file as pick_dtmp into a, b shares the same
        // object, and the row shows its key.
        assertFalse(manager.getStyleManager().onActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(manager.getStyleManager().onActivityResult(StyleManager.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
        assertEquals("pick_dtmp", ((ImageInfo) a.getImageContent()).name);
        assertSame(a.getImageContent(), b.getImageContent());
        assertEquals(a.getImageKey((ImageInfo) a.getImageContent()), value.getText().toString());

        // The colour mode choice sets every selected image
        list.findItem(PropertyImageMode.class).item.getView(activity).performClick();
        // Entry 1 of the colour mode list is Gray, and it is checked on b, the control that did
        // not build the list.
        Panels.choose(1);
        assertEquals(ImageControl.ColorMode.Gray, b.getColorMode());
    }
}
