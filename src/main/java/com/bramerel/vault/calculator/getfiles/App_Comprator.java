/*
 * Sorts app models by name in ascending, case-sensitive order, and a null name compares as the
 * text "null".
 */
package com.bramerel.vault.calculator.getfiles;

import com.bramerel.vault.calculator.model.All_Apps_Model;

import java.util.Comparator;

public class App_Comprator implements Comparator<All_Apps_Model> {
    @Override
    public int compare(All_Apps_Model obj1, All_Apps_Model obj2) {
        return -String.valueOf(obj2.app_name).compareTo(String.valueOf(obj1.app_name));
    }

}
