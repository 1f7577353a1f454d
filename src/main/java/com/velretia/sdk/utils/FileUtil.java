/*
 * File helpers for UTF-8 text: delete a file if it exists, overwrite a file with a string, and
 * read a whole file. Failures are printed rather than thrown.
 */
package com.velretia.sdk.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void writeFile(String content, String path) {
        try {
            // Creates the file or replaces its content. A missing parent directory raises an
            // IOException, which is only printed.
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** "" when the file is absent. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
