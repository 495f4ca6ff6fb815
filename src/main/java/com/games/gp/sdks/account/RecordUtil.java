/*
 * Stores and reads string and long values in private SharedPreferences files, with the file name
 * and key given on each call. Each public method forwards to a private helper that opens the named
 * file every time. Writes and removals use apply, which saves in the background. Two more helpers
 * load and save java Properties files.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

public class RecordUtil
{
    /**
     * There are two overloads: a String value is stored with putString and a long with putLong, so
     * the stored type decides which read method can fetch the value later.
     */
    public static void writeRecord(Context context, String recordFileName, String recordKey, String recordValue)
    {
        writeSharedPreferences(context, recordFileName, recordKey, recordValue);
    }

    public static void writeRecord(Context context, String recordFileName, String recordKey, long recordValue)
    {
        writeSharedPreferences(context, recordFileName, recordKey, recordValue);
    }

    public static void removeRecord(Context context, String recordFileName, String recordKey)
    {
        removeSharedPreferences(context, recordFileName, recordKey);
    }

    /**
     * Returns null when the key is absent, and a key written as a long makes getString throw
     * ClassCastException.
     */
    public static String readRecord(Context context, String recordFileName, String recordKey)
    {
        return readSharedPreferences(context, recordFileName, recordKey);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
     */
    public static long readLong(Context context, String recordFileName, String recordKey)
    {
        return readSharedPreferencesLong(context, recordFileName, recordKey);
    }

    public static HashMap<String, String> readAllRecord(Context context, String recordFileName)
    {
        // The map is cast unchecked: a file holding long values returns a map whose values are not
        // Strings, which fails only when a value is read. It returns null on error.
        return readAllSharedPreferences(context, recordFileName);
    }

    private static HashMap<String, String> readAllSharedPreferences(Context context, String spName)
    {
        try
        {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

            return (HashMap<String, String>) sp.getAll();
        }
        catch (Exception ex)
        {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    private static String readSharedPreferences(Context context, String spName, String spKey)
    {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

        return sp.getString(spKey, null);
    }

    private static long readSharedPreferencesLong(Context context, String spName, String spKey)
    {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getLong(spKey, -1);
    }

    /**
     * Removing a key that does not exist leaves the file unchanged.
     */
    private static void removeSharedPreferences(Context context, String spName, String spKey)
    {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(spKey);
        editor.apply();
    }

    private static void writeSharedPreferences(Context context, String spName, String spKey, String spValue)
    {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(spKey, spValue);
        editor.apply();
    }

    private static void writeSharedPreferences(Context context, String spName, String spKey, long spValue)
    {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(spKey, spValue);
        editor.apply();
    }

    /**
     * Returns null when the file is null, missing or cannot be loaded; otherwise returns the
     * loaded properties.
     */
    private static Properties getPropertiesFromFile(File file)
    {
        try
        {
            if(file != null && file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                Properties properties = new Properties();
                properties.load(fis);
                fis.close();
                return properties;
            }
        }
        catch(Exception ex)
        {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Replaces the file's contents with the properties; failures are logged and not reported to
     * the caller.
     */
    private static void savePropertiesToFile(Properties properties, File file)
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            properties.store(fos, null);
            fos.close();
        }
        catch(Exception ex)
        {
            Logger.printStackTrace(ex);
        }

    }


}
