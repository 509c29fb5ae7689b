/*
 * Sorts file models newest first: comparing obj2's last_Edited to obj1's puts 200 before 100.
 */
package com.bramerel.vault.calculator.getfiles;

import com.bramerel.vault.calculator.model.All_Files_Model;

import java.util.Comparator;

public class File_Comprator implements Comparator<All_Files_Model> {
    @Override
    public int compare(All_Files_Model obj1, All_Files_Model obj2) {
        return Long.valueOf(obj2.last_Edited).compareTo(obj1.last_Edited);
    }
}
