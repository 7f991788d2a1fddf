/*
 * File helpers: one writes a bitmap as a JPEG at a full path, creating missing parent folders, and
 * the others delete a file under the app's private files directory. All failures end up as a
 * return value or a printed stack trace, never a thrown exception.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static void saveBitmapAsJpeg(String externalStoragePath, Bitmap bitmap) {

        try {

            // The text before the last separator is taken as the folder. For example,
            // "/a/b/img.jpg" gives the folder "/a/b". A path with no separator writes nothing.
            int lastIndexOfFileSeperator = externalStoragePath.lastIndexOf(File.separator);

            if (lastIndexOfFileSeperator == -1) {

                BKUtilLogger.showErrorLog("bk_test", "File doesn't exists with given externalStoratePath :" + externalStoragePath);

            } else {

                String dirPath = externalStoragePath.substring(0, lastIndexOfFileSeperator);

                File directory = new File(dirPath);

                if (!directory.exists() || !directory.isDirectory()) {
                    directory.mkdirs();
                }

                FileOutputStream out = new FileOutputStream(externalStoragePath);

                try {
                    // JPEG at quality 90 overwrites any existing file at that path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public static boolean deleteFileInDir(Context context, String directoryName, String fileName) {
        final File filesDir = new File(context.getFilesDir(), directoryName);
        File fileToDelete = new File(filesDir, fileName);
        // Returns false both when the file is absent and when deletion fails.
        return fileToDelete.exists() && fileToDelete.delete();
    }

    public static boolean deleteFile(Context context, String fileName) {
        final File filesDir = context.getFilesDir();
        File fileToDelete = new File(filesDir, fileName);
        return fileToDelete.exists() && fileToDelete.delete();
    }
}
