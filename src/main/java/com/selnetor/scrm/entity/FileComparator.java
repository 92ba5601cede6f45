/*
 * Sorts directories before files, then by lowercased name.
 */
package com.selnetor.scrm.entity;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        final int directory = f1.isDirectory() ? 1 : 0;
        // A directory f1 against a file f2 gives 0 - 1 = -1, so f1 sorts first.
        final int difference = (f2.isDirectory() ? 1 : 0) - directory;
        if (difference == 0) return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
        return difference;
    }
}
