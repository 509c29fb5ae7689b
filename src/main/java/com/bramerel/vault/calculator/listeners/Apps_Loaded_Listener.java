/*
 * Callback interface handing apps_list and apps_user_list, two lists of All_Apps_Model entries,
 * over in one call.
 */
package com.bramerel.vault.calculator.listeners;

import com.bramerel.vault.calculator.model.All_Apps_Model;

import java.util.ArrayList;

public interface Apps_Loaded_Listener {

    void onFilesLoaded(ArrayList<All_Apps_Model> apps_list,ArrayList<All_Apps_Model> apps_user_list);

}
