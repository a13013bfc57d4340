/*
 * Stand-in for AndroidUtilCode's FileUtils: file listing and existence.
 */
package com.blankj.utilcode.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** Files under dir, at any depth, whose names end with suffix (ignoring case). */
    public static List<File> listFilesInDirWithFilter(File dir, String suffix) {
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    list.addAll(listFilesInDirWithFilter(file, suffix));
                } else if (file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public static boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }
}
