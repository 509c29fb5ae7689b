/*
 * Serializable file entry pairing a path with a last-edited value, plus two UI flags that start
 * false; the no-argument constructor leaves the path null and last_Edited at 0.
 */
package com.bramerel.vault.calculator.model;

import java.io.Serializable;

public class All_Files_Model implements Serializable {

    public long last_Edited;
    public String file_Path;
    public boolean isEditable = false;
    public boolean isSelected = false;


    public All_Files_Model(){

    }

    public All_Files_Model(String file_Path, long last_Edited) {
        this.file_Path = file_Path;
        this.last_Edited = last_Edited;
    }
}
