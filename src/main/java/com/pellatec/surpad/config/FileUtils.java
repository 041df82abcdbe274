/*
 * Small file helpers: copyFile copies one file's bytes into another, createFile makes an empty
 * file when it is missing, and refreshFile hands a path to StringResources.scanFile. copyFile also
 * calls scanFile, but only when it has to create its target.
 */
package com.pellatec.surpad.config;

import com.pellatec.base.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String fileSeparator = System.getProperty("file.separator");

    // copy file
    public static void copyFile(String fromFile, String toFile) throws IOException {
        File sourceFile = new File(fromFile);
        File targetFile = new File(toFile);
        // A newly created target is passed to scanFile before any bytes are copied; an existing
        // target is not passed.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
            StringResources.scanFile(toFile);
        }

        // If the source cannot be opened, this throws before the try is entered, and by then the
        // target may already have been created.
        FileInputStream fis = new FileInputStream(sourceFile);
        // Opening without append truncates an existing target, so the copy replaces its content
        // rather than adding to it.
        FileOutputStream fos = new FileOutputStream(targetFile);
        int len = -1;
        final int size = 10 * 1024;
        byte[] buf = new byte[size];


        try {
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                fis.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void refreshFile(String path) {
        StringResources.scanFile(path);
    }

    /**
     * Any exception is ignored, so the returned File may not exist on disk. It is null only if the
     * File constructor itself threw, as it does for a null path.
     */
    public static File createFile(String path) {
        File file = null;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
        return file;
    }
}
