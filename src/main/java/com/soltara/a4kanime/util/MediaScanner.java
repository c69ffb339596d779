/*
 * Describes a saved file for MediaStore and inserts one row for it: the file name gives title and
 * display name, the file length gives the size, and the current time gives the added date.
 */
package com.soltara.a4kanime.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Adds a saved wallpaper to MediaStore so the downloads screen, which queries MediaStore, lists
 * it.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    public static void scanFile(ContentResolver resolver, Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // The title drops the last extension, so "wall.jpg" gives "wall"; a name with no dot, or
        // whose only dot comes first as in ".jpg", is used whole.
        values.put(MediaStore.Images.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // MediaStore keeps DATE_ADDED in seconds, hence the division of the millisecond clock by
        // 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
