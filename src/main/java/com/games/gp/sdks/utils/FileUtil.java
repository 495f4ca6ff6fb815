package com.games.gp.sdks.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files the SDK keeps: JSON records (null when the file is absent or unreadable), copies and zips.
 */
public class FileUtil {

    private static String readText(File file) {
        // A null or missing file gives null rather than an exception.
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // to the end: length() may be that of a file replaced since
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            copy(in, data);
            // Decoded as UTF-8, the same encoding writeText uses.
            return new String(data.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Writes a file beside the target and renames it over the target, so that a reader sees the
     * old text or the new one, never a part.
     */
    private static void writeText(String path, String text) {
        File file = new File(path).getAbsoluteFile();
        // getAbsoluteFile makes getParentFile non-null even for a bare file name.
        file.getParentFile().mkdirs();
        try {
            // The temporary file sits in the target's folder, so the rename stays within one file
            // system.
            File tmp = File.createTempFile("tmp", "." + file.getName(), file.getParentFile());
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // renameTo reports failure by returning false; the temporary file is then removed and
            // the target keeps its old text.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                Logger.e("cannot write " + path);
            }
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static JSONArray readJSONArray(File file) {
        String text = readText(file);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static void writeJSONArray(String path, JSONArray array) {
        // A null array is written as "[]", so reading it back gives an empty array, not null.
        writeText(path, array == null ? "[]" : array.toString());
    }

    public static JSONObject readJSONObject(File file) {
        String text = readText(file);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static void writeJSONObject(String path, JSONObject json) {
        writeText(path, json == null ? "{}" : json.toString());
    }

    /**
     * Copies a file, creating the target's folders.
     */
    public static void copy(String src, String dst) {
        File in = new File(src);
        if (!in.exists()) {
            return;
        }
        File out = new File(dst);
        // A bare file name has no parent folder to create.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // The target is truncated first, so a failure partway can leave it partly written.
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Copies what is left of a stream to another (neither is closed).
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Stops at end of stream (-1); read gives 0 only for an empty buffer, which buf never is.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Zips the files of a folder (entries named by their path inside it).
     */
    public static void ZipFolder(String dir, String zipPath) {
        File root = new File(dir);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(zos, root, "");
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String name) throws Exception {
        // listFiles gives null for a plain file or an unreadable folder; those add nothing, so
        // zipping a plain file gives an empty zip.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Entry names always use "/": dir/a/b.txt is stored as a/b.txt.
            String entry = name.isEmpty() ? child.getName() : name + "/" + child.getName();
            // Folders get no entry of their own, so empty folders are left out.
            if (child.isDirectory()) {
                addToZip(zos, child, entry);
                continue;
            }
            zos.putNextEntry(new ZipEntry(entry));
            try (InputStream in = new FileInputStream(child)) {
                copy(in, zos);
            }
            zos.closeEntry();
        }
    }
}
