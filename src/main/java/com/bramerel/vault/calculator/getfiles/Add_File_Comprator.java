package com.bramerel.vault.calculator.getfiles;

import java.io.File;
import java.util.Comparator;

public class Add_File_Comprator implements Comparator<File> {
    @Override
    public int compare(File obj1, File obj2) {
        // Sorts newest first, since comparing obj2 to obj1 orders lastModified descending.
        return Long.valueOf(obj2.lastModified()).compareTo(obj1.lastModified());
    }
}
