/*
 * Bitmap helpers on top of Android's BitmapFactory and Bitmap. They load from a file path or from
 * a resource through the context that DzApplication keeps, save as PNG, and scale to an exact size
 * and pixel config. Direction maps quarter turns to indexes and back.
 */
package com.syrovia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public final class DzBitmap
{
    /**
     * A quarter-turn direction; the index counts quarter turns clockwise.
     */
    public enum Direction
    {
        Normal,
        Right90,
        Rotate180,
        Left90;

        public int getIndex()
        {
            return ordinal();
        }

        /**
         * Any whole number, taken modulo 4: 5 and -3 give Right90.
         */
        public static Direction fromIndex(int index)
        {
            // Java's % keeps the sign of index, so -3 % 4 is -3; adding 4 and taking % 4 again
            // brings it into 0..3, here 1.
            return values()[((index % 4) + 4) % 4];
        }
    }

    /**
     * The image in the file, or null when there is none.
     */
    public static Bitmap fromFile(String path)
    {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap fromResource(int id)
    {
        return BitmapFactory.decodeResource(DzApplication.getContext().getResources(), id);
    }

    /**
     * Writes bitmap as PNG.
     */
    public static boolean save(Bitmap bitmap, String path)
    {
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // The quality of 100 has no effect on PNG, which is lossless; false comes from
            // compress failing or from the file not opening.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * bitmap drawn at width x height in config; bitmap itself when it already has that size.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height, Bitmap.Config config)
    {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height)
        {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // A copy in config is made only when the scaled bitmap has another config, while the
        // same-size case above returns bitmap whatever its config.
        return scaled.getConfig() == config ? scaled : scaled.copy(config, false);
    }
}
