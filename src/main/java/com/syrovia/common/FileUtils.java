/*
 * Path-string and file helpers built on java.io and Android's TextUtils. They split paths into
 * folder, name and extension, read and write whole files as bytes or UTF-8 text, copy files and
 * delete by wildcard. readFile is the base for readText, readLines and copyFile, and failures come
 * back as false, null or 0 rather than as exceptions. getPath turns a Uri into a file path,
 * copying content into the cache through the context that DzApplication keeps.
 */
package com.syrovia.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class FileUtils
{
    public static boolean fileExists(String path)
    {
        // A null or empty path is false without touching the file system, and a folder is false
        // too.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileReadable(File file)
    {
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * The name after the last separator.
     */
    public static String getFileName(String path)
    {
        // lastIndexOf gives -1 for a bare name, so + 1 keeps the whole string; "/a/b.txt" gives
        // "b.txt".
        return path == null ? "" : path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The extension with its dot, such as ".xls"; "" when the name has none.
     */
    public static String getExtension(String path)
    {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the name is searched, so a dot in a folder name is never taken; "a.tar.gz" gives
        // ".gz" and ".profile" gives the whole name.
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The file name without its folder and extension.
     */
    public static String getBaseName(String path)
    {
        String name = getFileName(path);
        // The extension's length is cut from the end, so "b.txt" less ".txt" leaves "b".
        return name.substring(0, name.length() - getExtension(name).length());
    }

    /**
     * The path with ext added to its end.
     */
    public static String withExtName(String path, String ext)
    {
        return path + ext;
    }

    /**
     * "" for an empty folder, otherwise the folder with a separator at its end.
     */
    public static String normalizeDir(String dir)
    {
        if (TextUtils.isEmpty(dir))
        {
            return "";
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static boolean ensureDir(String dir)
    {
        File file = new File(dir);
        // mkdirs also creates missing parent folders; false when the path is a file or creation
        // fails.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * A file counts as text when its start holds no zero byte.
     */
    public static boolean isTextFile(String path)
    {
        byte[] head = new byte[4096];
        try (InputStream in = new FileInputStream(path))
        {
            // A single read of up to 4096 bytes is checked; an empty file reads -1, skips the loop
            // and counts as text.
            int count = in.read(head);
            for (int i = 0; i < count; i++)
            {
                if (head[i] == 0)
                {
                    return false;
                }
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFile(String path)
    {
        try (InputStream in = new FileInputStream(path))
        {
            // The buffer is sized from the file's length, and the loop reads until it is full
            // because one read may return fewer bytes.
            byte[] buffer = new byte[(int) new File(path).length()];
            int count = 0;
            while (count < buffer.length)
            {
                int n = in.read(buffer, count, buffer.length - count);
                if (n < 0)
                {
                    // When the file ends before the buffer is full, the loop stops and the rest of
                    // buffer stays zero.
                    break;
                }
                count += n;
            }
            return buffer;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * UTF-8 text, or null when the file cannot be read.
     */
    public static String readText(File file)
    {
        byte[] bytes = readFile(file.getPath());
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The file's lines, without the empty ones unless keepEmpty; null when it cannot be read.
     */
    public static ArrayList<String> readLines(String path, boolean keepEmpty)
    {
        String text = readText(new File(path));
        if (text == null)
        {
            return null;
        }

        ArrayList<String> lines = new ArrayList<>();
        // Both \n and \r\n line ends split; String.split drops trailing empty strings, so empty
        // lines at the end are gone even with keepEmpty.
        for (String line : text.split("\r?\n"))
        {
            if (keepEmpty || !line.isEmpty())
            {
                lines.add(line);
            }
        }
        return lines;
    }

    public static boolean writeText(String path, String text)
    {
        try (OutputStream out = new FileOutputStream(path))
        {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * The folder part of path with its separator at the end; "" for a bare name.
     */
    public static String getDirectory(String path)
    {
        return path == null ? "" : path.substring(0, path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The file's size in bytes; 0 when it does not exist.
     */
    public static long getFileSize(String path)
    {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /**
     * Writes bytes to path, replacing an existing file only when overwrite.
     */
    public static boolean writeFile(String path, byte[] bytes, boolean overwrite)
    {
        if (!overwrite && new File(path).exists())
        {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path))
        {
            out.write(bytes);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean copyFile(String from, String to)
    {
        byte[] bytes = readFile(from);
        // The whole source is held in memory, to is always overwritten, and nothing is written
        // when from cannot be read.
        return bytes != null && writeFile(to, bytes, true);
    }

    /**
     * A file path for uri: a file Uri's own path, or for content a copy in the app's cache.
     */
    public static String getPath(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return uri.getPath();
        }

        Context context = DzApplication.getContext();
        // The name joins a millisecond time with the extension of the Uri's last segment, so a
        // segment with no dot, or a null one, gives a file without an extension.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + getExtension(uri.getLastPathSegment()));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy))
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        }
        catch (IOException | RuntimeException e)
        {
            // RuntimeException is caught too, so a refused permission or a null stream from the
            // resolver also ends in null.
            return null;
        }
    }

    /**
     * Deletes the files in folder whose names match pattern, where '*' stands for any characters
     * and '?' for one; gives how many went.
     */
    public static int processFiles(String folder, String pattern)
    {
        // The pattern is quoted with \Q..\E, and each wildcard closes the quote, inserts . or .*,
        // and reopens it, so "a*.txt" becomes \Qa\E.*\Q.txt\E and dots stay literal.
        String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        // An empty folder means the current directory; listFiles gives null for a missing or
        // unreadable folder, which the loop treats as no files.
        File[] files = new File(TextUtils.isEmpty(folder) ? "." : folder).listFiles();
        int count = 0;
        for (File file : files == null ? new File[0] : files)
        {
            // Folders are never deleted, matches needs the whole name to fit the pattern, and a
            // file that fails to delete is not counted.
            if (file.isFile() && file.getName().matches(regex) && file.delete())
            {
                count++;
            }
        }
        return count;
    }
}
